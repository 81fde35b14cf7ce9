/*
 * Holds the SDK's shared state: the settings from the SLSDKParams asset, the user and pay plug-ins
 * built by reflection from class names in those settings, the game's listener and the registered
 * activity callbacks. The application hooks run first and load the settings and an optional
 * application listener before any activity exists. init then binds the game activity and creates
 * the plug-ins, reusing the settings if they are already loaded. The login check runs on a new
 * thread and reports back through runOnMainThread, and a SharedPreferences file named SLCache
 * backs the small cache.
 */
package com.lorrato.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorrato.sdk.utils.SLHttpUtils;
import com.lorrato.sdk.verify.SLGameToken;
import com.syvador.utils.SLSdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The SL SDK's core: its settings (asset "SLSDKParams"), the channel's plug-ins named there, the
 * game's listener, a small cache, and the login check with the SL server.
 */
public class SLSDK {
    private static final String TAG = "SLSDK";
    private static SLSDK instance;

    /**
     * Bound to the main looper, so runnables posted from worker threads run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the registered activity callbacks in order; outside callers only ever get copies
     * through getActivityCallbacks.
     */
    private final List<SLActivityCallbackAdapter> activityCallbacks = new ArrayList<>();
    private Application application;
    /**
     * The game activity given to init; onBitmap reads its window.
     */
    private Activity context;
    private SLSDKParams params;
    private SLGameListener listener;
    private SLApplicationListener applicationListener;
    private SLUserAdapter user;
    private SLPay pay;

    public static SLSDK getInstance() {
        if (instance == null) {
            instance = new SLSDK();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        application = app;
        loadParams(base);
        // With no settings asset or no key, no application listener is created, and onAppCreate
        // and onAppConfigurationChanged then do nothing.
        String name = params == null ? null : params.getString("SL_ApplicationListener");
        if (name != null && name.length() > 0) {
            try {
                // The named class needs a public no-argument constructor; any failure to load or
                // build it is only logged, and the app goes on without the listener.
                applicationListener = (SLApplicationListener) Class.forName(name).newInstance();
                applicationListener.onProxyAttachBaseContext(base);
            } catch (Exception e) {
                Log.e(TAG, "application listener " + name, e);
            }
        }
    }

    public void onAppCreate() {
        if (applicationListener != null) {
            applicationListener.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Configuration newConfig) {
        if (applicationListener != null) {
            applicationListener.onProxyConfigurationChanged(newConfig);
        }
    }

    private void loadParams(Context context) {
        try {
            // Any failure, such as a missing asset or unreadable text, leaves params as it was
            // (null on the first load) and is only logged.
            params = new SLSDKParams(context.getAssets().open("SLSDKParams"));
        } catch (Exception e) {
            Log.e(TAG, "no SLSDKParams", e);
        }
    }

    /** Sets up the SDK on the game's activity and creates the channel's user and pay plug-ins. */
    public void init(Activity activity) {
        context = activity;
        // When the application hooks never ran, the application and the settings are taken from
        // the activity instead.
        if (application == null) {
            application = activity.getApplication();
        }
        if (params == null) {
            loadParams(activity);
        }
        user = (SLUserAdapter) createPlugin("SL_UserPlugin", activity);
        pay = (SLPay) createPlugin("SL_PayPlugin", activity);
    }

    /**
     * Looks up the class named under key, which needs a public constructor taking an Activity; on
     * failure the game gets onResult code 2 and null is returned.
     */
    private Object createPlugin(String key, Activity activity) {
        String name = params.getString(key);
        try {
            return Class.forName(name).getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Log.e(TAG, "plug-in " + name, e);
            onResult(2, "no plug-in " + name);
            return null;
        }
    }

    public SLUserAdapter getUser() {
        return user;
    }

    public SLPay getPay() {
        return pay;
    }

    public void setSDKListener(SLGameListener listener) {
        this.listener = listener;
    }

    /**
     * Duplicates are kept, so an adapter registered twice receives every event twice.
     */
    public void setActivityCallback(SLActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    public List<SLActivityCallbackAdapter> getActivityCallbacks() {
        // Returns a copy, so callers can iterate over it while new callbacks are being added.
        return new ArrayList<>(activityCallbacks);
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public SLSDKParams getSDKParams() {
        return params;
    }

    /**
     * Can be called from a worker thread: delivery always happens on the main thread, and nothing
     * is delivered when no listener is set.
     */
    public void onResult(final int code, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(code, msg);
                }
            }
        });
    }

    /**
     * Unlike onResult, this calls the listener on the caller's own thread.
     */
    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * The channel's login ("user_id", "channel_token") is checked with the SL server; its answer
     * reaches the listener as an SLGameToken.
     */
    public void onLoginResult(final Map<String, String> channelResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // channelId is put after the copy, so it overrides any entry of the same name from
                // the channel.
                Map<String, String> request = new HashMap<>(channelResult);
                request.put("channelId", Integer.toString(getCurrChannel()));
                Map<String, String> headers = SLHttpUtils.getHeaderParams();
                headers.put("X-App-Sign", SLHttpUtils.Sign(request, headers, getAppKey()));
                String result = SLHttpUtils.sendPost(getMainURL() + "/v2/User/LoginCheck", request, headers);
                // Starts as a failed token, so the listener always gets an SLGameToken, holding
                // false and null after any failure.
                SLGameToken token = new SLGameToken(false, null);
                try {
                    JSONObject json = new JSONObject(result);
                    // Any result other than 200, including a missing one read as 0, reports code 5
                    // with the server's message.
                    if (json.optInt("result") == 200) {
                        token = new SLGameToken(true, json.getJSONObject("data").getString("token"));
                    } else {
                        onResult(5, json.optString("msg"));
                    }
                } catch (Exception e) {
                    onResult(5, "login check failed");
                }
                // Copied into a final local so the inner Runnable can capture it.
                final SLGameToken authResult = token;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAuthResult(authResult);
                        }
                    }
                });
            }
        }).start();
    }

    public String getMainURL() {
        return params.getString("SL_MainURL");
    }

    public int getCurrChannel() {
        // A missing SL_Channel gives 0, while a value that is not a number throws
        // NumberFormatException.
        return params.getInt("SL_Channel");
    }

    public String getAppKey() {
        return params.getString("SL_AppKey");
    }

    public String getPublicKey() {
        return params.getString("SL_PublicKey");
    }

    /** A stable id of this installation, made once and kept. */
    public String getImei(Context ctx) {
        String id = getCache("SLDeviceId");
        if (id == null) {
            id = UUID.randomUUID().toString();
            setCache("SLDeviceId", id);
        }
        return id;
    }

    public String getCache(String key) {
        // Returns null for an unknown key; application must already be set, by the application
        // hook or by init.
        return application.getSharedPreferences("SLCache", Context.MODE_PRIVATE).getString(key, null);
    }

    public void setCache(String key, String value) {
        // commit writes synchronously, so the value is on disk when this method returns.
        application.getSharedPreferences("SLCache", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** A picture of the game's screen, or null before it is laid out. */
    public Bitmap onBitmap() {
        return SLSdkUtils.getViewBitmap(context.getWindow().getDecorView());
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; on any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
