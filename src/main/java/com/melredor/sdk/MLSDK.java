/*
 * Keeps the ML SDK's state in a lazily created singleton. That state is the game activity and
 * listener given to init, the settings loaded from the asset, the access token from the last login
 * check, and the registered activity callbacks. init must run before the getters, since they read
 * params and context. onLoginResult checks the token with the ML server on a worker thread and
 * reports back on the main thread. The lifecycle methods pass each event to every registered
 * callback in registration order.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.lorrato.sdk.SLGameListener;
import com.melredor.MelreDorSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The ML SDK's core: the game sets it up with its activity and its listener; settings come from
 * the asset "MLSDKParams"; the game's activity events go to the registered callbacks.
 */
public class MLSDK {
    private static final String TAG = "MLSDK";
    private static MLSDK instance;

    /**
     * setActivityCallback only adds, so an adapter registered twice receives each event twice.
     */
    private final List<MLActivityCallbackAdapter> activityCallbacks = new ArrayList<>();
    private Activity context;
    private MLSDKParams params;
    private SLGameListener listener;
    /**
     * Set by a successful onLoginResult, cleared by onLogout, and read by MelreDorPay when it
     * orders.
     */
    private String accessToken;

    public static MLSDK getInstance() {
        if (instance == null) {
            instance = new MLSDK();
        }
        return instance;
    }

    public void init(Activity activity, SLGameListener listener) {
        this.context = activity;
        this.listener = listener;
        try {
            // If the asset is missing or unreadable, params stays null and initSDK receives null.
            // The getters below that read params then throw NullPointerException.
            params = new MLSDKParams(activity.getAssets().open("MLSDKParams"));
        } catch (Exception e) {
            Log.e(TAG, "no MLSDKParams", e);
        }
        SLMLSDK.getInstance().initSDK(params);
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        // Needs init first, since context is null before it.
        return context.getApplication();
    }

    public MLSDKParams getSDKParams() {
        return params;
    }

    public String getBid() {
        return params.getString("ML_Bid");
    }

    public String getMainURL() {
        return params.getString("ML_MainURL");
    }

    public int getCurrChannel() {
        return params.getInt("ML_Channel");
    }

    public String getAppKey() {
        return params.getString("ML_AppKey");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setActivityCallback(MLActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    /**
     * Posts to the main thread, so worker threads may call it, and the listener always receives
     * the code and message there. The shown callers use code 5 for login and 11 for orders.
     */
    public void onResult(final int code, final String msg) {
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, msg);
            }
        });
    }

    public void onLogout() {
        // The token is cleared before the listener runs, so getAccessToken already returns null
        // inside the listener's onLogout. Unlike onResult, this method and the next ones run on
        // the caller's thread.
        accessToken = null;
        listener.onLogout();
    }

    public void onCustomData(String data) {
        listener.onCustomData(data);
    }

    public void onSwitchAccount(Map<String, String> outMap) {
        listener.onSwitchAccount(outMap);
    }

    public void onSwitchAccount() {
        listener.onSwitchAccount();
    }

    /**
     * The SL login's "userToken" is checked with the ML server; its answer (userId, regFlag,
     * accessToken) goes to SLMLSDK.loginResponse and, with the token, to the game's listener.
     */
    public void onLoginResult(final Map<String, String> result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends every field of the SL login result plus channelId, signed the same way as
                // orders.
                Map<String, String> request = new HashMap<>(result);
                request.put("channelId", Integer.toString(getCurrChannel()));
                Map<String, String> headers = MLHttpUtils.getHeaderParams();
                headers.put("X-App-Sign", MLHttpUtils.Sign(request, headers, getAppKey()));
                final String answer = MLHttpUtils.sendPost(getMainURL() + "/user/token/check", request, headers);
                // The game gets the SL result's fields with userId added, while the accessToken
                // stays inside the SDK.
                final Map<String, String> out = new HashMap<>(result);
                try {
                    JSONObject json = new JSONObject(answer);
                    // Each of these ends with code 5 and no call to the listener's onLoginResult:
                    // a null answer from a failed request, a body that is not JSON, a result other
                    // than 200, or a missing accessToken or userId.
                    if (json.optInt("result") != 200) {
                        onResult(5, "login fail:" + json.optString("msg"));
                        return;
                    }
                    // Written on the worker thread, before the main-thread hand-off below.
                    accessToken = json.getString("accessToken");
                    out.put("userId", json.getString("userId"));
                } catch (Exception e) {
                    onResult(5, "login fail");
                    return;
                }
                MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // SLMLSDK receives the raw answer text before the game's listener is
                        // called.
                        SLMLSDK.getInstance().loginResponse(answer);
                        listener.onLoginResult(out);
                    }
                });
            }
        }).start();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterating a copy lets a callback register another one during dispatch without a
        // ConcurrentModificationException. A callback added that way first hears the next event.
        for (MLActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        for (MLActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) {
            c.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (MLActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) {
            c.onConfigurationChanged(newConfig);
        }
    }

    public void onCreate() {
        for (MLActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) {
            c.onCreate();
        }
    }

    public void onDestroy() {
        for (MLActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) {
            c.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (MLActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) {
            c.onNewIntent(intent);
        }
    }

    public void onPause() {
        for (MLActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) {
            c.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (MLActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) {
            c.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        for (MLActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) {
            c.onRestart();
        }
    }

    public void onResume() {
        for (MLActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) {
            c.onResume();
        }
    }

    public void onStart() {
        for (MLActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) {
            c.onStart();
        }
    }

    public void onStop() {
        for (MLActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) {
            c.onStop();
        }
    }
}
