/*
 * Reports the display cutout insets to a callback and returns the display's real size in pixels.
 * The inset read is posted to the decor view so it runs on the UI thread after the view is
 * attached, when root insets can exist.
 */
package com.fenrelia.thds.display;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/** The display's notch insets and its full size in pixels. */
public class DisplayInfoUtils {

    public interface OnNotchListener {
        void onNotch(int[] notchParams);
    }

    /** Tells the listener the safe insets [top, bottom, left, right], read on the UI thread. */
    public static void notchsupport(Activity activity, final OnNotchListener listener) {
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                int[] params = new int[4];
                WindowInsets insets = decor.getRootWindowInsets();
                // The array stays all zero before Android P, when insets are not yet available, or
                // when there is no cutout, so the listener always gets four values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets != null
                        && insets.getDisplayCutout() != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    params[0] = cutout.getSafeInsetTop();
                    params[1] = cutout.getSafeInsetBottom();
                    params[2] = cutout.getSafeInsetLeft();
                    params[3] = cutout.getSafeInsetRight();
                }
                listener.onNotch(params);
            }
        });
    }

    public static int[] getDisplaySize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the system bars too, so a 1080x2400 screen in portrait gives
        // {1080, 2400} even while the navigation bar is shown.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
