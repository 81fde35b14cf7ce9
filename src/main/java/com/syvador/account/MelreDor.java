/*
 * Decides how a login starts. Login ignores calls while an auto-login is running, while the Login
 * screen is on top, or within a second of the previous call. Otherwise it stores the callback and
 * runs autoLogin when a cached refresh token longer than five characters exists, or opens the
 * login screen if not. Both paths post their work to the activity's UI thread.
 */
package com.syvador.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.lorrato.sdk.SLSDK;

public class MelreDor {

	private static long lastClickTime = 0;
	static OnLoginListener loginCallBack;
	static boolean isAutoLogining;
	static Dialog loadingDialog;

	private static MelreDor instance;

	public static MelreDor getInstance() {
		if (instance == null)
			instance = new MelreDor();
		return instance;
	}

	public static OnLoginListener getLoginCallback() {
		return loginCallBack;
	}

	/**
	 * Returns true when called within 1000 ms of the previous call. The stored time updates on
	 * every call, so steady tapping keeps returning true.
	 */
	public static boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		boolean isAllowFastClick;
		if (currentTime - lastClickTime < 1000) {
			isAllowFastClick = true;
		} else {
			isAllowFastClick = false;
		}
		lastClickTime = currentTime;
		return isAllowFastClick;
	}

	// 是否在最上面
	private boolean isTopActivity() {
		if (SLSDK.getInstance().getContext() == null)
			return false;
		ActivityManager am = (ActivityManager) SLSDK.getInstance().getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is checked, by a substring match on its top activity's class name.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		Log.d("classname", "isTopActivity = " + cn.getClassName());
		boolean isResult = cn.getClassName()
				.contains("com.syvador.account.Login");
		Log.d("classname", "isTop = " + isResult);
		return isResult;
	}

	// 登入：有緩存的 refreshToken 時自動登入，否則打開登入頁面
	public void Login(Activity act, OnLoginListener callBack) {
		if (act == null) {
			Log.e("MLSDK", "MGame login activity is null");
			return;
		}
		if (isAutoLogining)
			return;
		if (isTopActivity())
			return;
		if (!isFastClick()) {
			MelreDor.loginCallBack = callBack;
			String token = SLSDK.getInstance().getCache("SLRefreshToken");
			Log.d("MLSDK", "MLRefreshToken:" + (token == null ? "null" : "***"));
			// A null token, or one of five characters or fewer such as "abc", opens the login
			// screen instead of auto-login.
			if (token == null || token.length() <= 5) {
				autoLogin = false;
				startActivity(act);
				return;
			}

			autoLogin = true;
			autoLogin(act);
			return;
		}
	}

	static void requestLogin(final Activity act) {
		new RequestLoginThread(act).start();
	}

	static boolean autoLogin;

	public static void autoLogin(Activity act) {
		isAutoLogining = false;

		act.runOnUiThread(new AutoLoginUiTask(act));
	}

	static void startActivity(final Activity act) {
		act.runOnUiThread(new StartLoginUiTask(act));
	}

}
