/*
 * Switches the activity's window to edge-to-edge display with the navigation bar hidden, then
 * echoes the request through callback and answers success().
 */
package com.fenrelia.handlers.lifecycle0170;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.fenrelia.handlers.H0000;

public class OnWindowFocusChanged_0181 extends H0000 {
	@Override
	protected String tick(String jsonStr) {

		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// Cutout mode exists only from API 28, so older devices keep their current mode;
		// setAttributes must still run for the changed attributes to apply.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		getActivity().getWindow().setAttributes(lp);

		View decorView = getActivity().getWindow().getDecorView();
		int systemUiVisibility = decorView.getWindowSystemUiVisibility();

		int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		// 当前可见性中缺少这些标志时重新设置
		if ((systemUiVisibility & flags) != flags) {
			// This replaces the whole visibility with exactly these three flags, dropping any
			// others that were set.
			decorView.setSystemUiVisibility(flags);
		}

		this.callback(jsonStr);
		return success();
	}
}
