/*
 * Tries to log in again with the refresh token kept in the SDK cache, without showing the login
 * screen. The POST to /RefreshLogin runs on this thread, and the answer is then handled on the UI
 * thread, where the shared MelreDor state is touched.
 */
package com.syvador.account;

import android.app.Activity;

import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.SLHttpUtils;
import com.syvador.utils.HttpProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Logs in with the cached refresh token. Success caches the new token and tells the listener; an
 * expired token is dropped and the login screen opens.
 */
final class RequestLoginThread extends Thread {
    RequestLoginThread(Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("refreshToken", SLSDK.getInstance().getCache("SLRefreshToken"));
        Map<String, String> header = SLHttpUtils.getHeaderParams();
        header.put("X-App-Sign", SLHttpUtils.Sign(params, header, SLSDK.getInstance().getAppKey()));
        // Stays null when the POST fails or its text is not valid JSON, and both cases fall
        // through to the login screen.
        JSONObject answer = null;
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/RefreshLogin", params, header)) {
            try {
                answer = new JSONObject(HttpProxy.getResult());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final JSONObject result = answer;
        // The dialog, the listener and the activity start must run on the UI thread, so the parsed
        // answer is handed over here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The auto-login flag and the loading dialog are cleared before either branch, so
                // they end whatever the outcome.
                MelreDor.isAutoLogining = false;
                if (MelreDor.loadingDialog != null && MelreDor.loadingDialog.isShowing()) {
                    MelreDor.loadingDialog.dismiss();
                }
                // Only result 200 counts as success; a missing or other code opens the login
                // screen.
                if (result != null && result.optInt("result") == 200) {
                    JSONObject data = result.optJSONObject("data");
                    // Each successful refresh replaces the cached token with the one the server
                    // returned.
                    SLSDK.getInstance().setCache("SLRefreshToken", data.optString("refreshToken"));
                    if (MelreDor.getLoginCallback() != null) {
                        MelreDor.getLoginCallback().onSuccess(data);
                    }
                    return;
                }
                // The cached token is blanked before the login screen opens.
                SLSDK.getInstance().setCache("SLRefreshToken", "");
                MelreDor.startActivity(activity);
            }
        });
    }

    final Activity activity;
}
