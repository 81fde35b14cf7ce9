/*
 * Connects a host game to numbered handlers. The host calls init with its activity and a callback,
 * then calls call(id, json). The handler class in HANDLERS whose simple name ends in "_" plus id
 * is created on first use and cached by id. Its immediate answer is returned, and results that
 * come later go to the callback. init also builds the helpers that handlers and other helpers
 * reach through the static accessors on the single instance. Of the lifecycle hooks, permission
 * and activity results go to PermissionUtils and ObtainPictureUtils, and window focus goes to
 * handler 0181; the others return their input or null.
 */
package com.fenrelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fenrelia.handlers.H0000;
import com.fenrelia.handlers.file0500.WritableExternalPath_0512;
import com.fenrelia.handlers.image0800.CropPictureFromScale_0802;
import com.fenrelia.handlers.infos0000.Imei_0014;
import com.fenrelia.handlers.infos0000.PhoneIP_0019;
import com.fenrelia.handlers.infos0000.Simulator_0017;
import com.fenrelia.handlers.infos0000.getGUID_0018;
import com.fenrelia.handlers.lifecycle0170.OnWindowFocusChanged_0181;
import com.fenrelia.handlers.notify0300.CleanNotify_0304;
import com.fenrelia.handlers.notify0300.DelTag_0306;
import com.fenrelia.handlers.notify0300.NotifyAppId_0307;
import com.fenrelia.handlers.notify0300.NotifyAppKey_0308;
import com.fenrelia.handlers.notify0300.NotifyToken_0302;
import com.fenrelia.handlers.notify0300.RegisterNotify_0300;
import com.fenrelia.handlers.notify0300.SetNotify_0303;
import com.fenrelia.handlers.notify0300.SetTag_0305;
import com.fenrelia.handlers.notify0300.UnRegisterNotify_0301;
import com.fenrelia.handlers.sdk2000.ConfigValue_2079;
import com.fenrelia.handlers.sys0100.GetScreenSafearea_0115;
import com.fenrelia.handlers.sys0100.InnerWebView_0123;
import com.fenrelia.handlers.sys0100.RequestPermission_0117;
import com.fenrelia.handlers.sys0100.RestartGame_0114;
import com.fenrelia.inter.IKYLifeCycle;
import com.fenrelia.thds.FenreliaConfigUtils;
import com.fenrelia.thds.FenreliaInfo;
import com.fenrelia.thds.HubUtils;
import com.fenrelia.thds.ObtainPictureUtils;
import com.fenrelia.thds.PermissionUtils;
import com.fenrelia.thds.StreamUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host's entry: it is set up with the host activity and a callback, runs handler
 * {@code <Name>_<id>} for a numbered call, and receives the host activity's lifecycle through
 * {@link IKYLifeCycle}.
 */
public class KYPlatform implements IKYLifeCycle {

    /**
     * Receives results that come after call has returned: the handler's id and its result string.
     */
    public interface Callback {
        void onCallback(String id, String result);
    }

    /**
     * Only classes listed here can be found by call, so a new handler needs an entry here and a
     * simple name ending in "_" plus its id. The search does not stop at the first match, so if
     * two classes match, the later one is kept.
     */
    private static final Class<?>[] HANDLERS = {
            Imei_0014.class, Simulator_0017.class, getGUID_0018.class, PhoneIP_0019.class,
            GetScreenSafearea_0115.class, InnerWebView_0123.class, RequestPermission_0117.class,
            RestartGame_0114.class, OnWindowFocusChanged_0181.class,
            RegisterNotify_0300.class, UnRegisterNotify_0301.class, NotifyToken_0302.class,
            SetNotify_0303.class, CleanNotify_0304.class, SetTag_0305.class, DelTag_0306.class,
            NotifyAppId_0307.class, NotifyAppKey_0308.class,
            WritableExternalPath_0512.class, CropPictureFromScale_0802.class, ConfigValue_2079.class
    };

    /**
     * Created by the first getInstance call and held in a static field; init can be called on it
     * again.
     */
    private static KYPlatform instance;

    /**
     * Handler instances by id. init clears it, so handlers are created afresh after a second init.
     */
    private final Map<String, H0000> handlers = new HashMap<>();
    private Activity activity;
    private Callback callback;
    private FenreliaInfo info;
    private FenreliaConfigUtils config;
    private PermissionUtils permission;
    private StreamUtils stream;
    private HubUtils hub;
    private ObtainPictureUtils picture;

    public static KYPlatform getInstance() {
        if (instance == null) {
            instance = new KYPlatform();
        }
        return instance;
    }

    /**
     * A repeat call drops the cached handlers and replaces every helper, so state held by the old
     * helpers, such as a permission listener, is lost.
     */
    public void init(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        handlers.clear();
        info = new FenreliaInfo();
        stream = new StreamUtils();
        permission = new PermissionUtils();
        hub = new HubUtils();
        picture = new ObtainPictureUtils();
        config = new FenreliaConfigUtils();
    }

    public Activity getActivity() {
        return activity;
    }

    /** Runs the handler whose class name ends in "_" + id and returns its answer. */
    public String call(String id, String jsonStr) {
        // On the first call("0014", "") the cache misses, and the scan finds Imei_0014, creates it
        // and caches it. The next call with that id skips the scan.
        H0000 handler = handlers.get(id);
        if (handler == null) {
            for (Class<?> c : HANDLERS) {
                if (c.getSimpleName().endsWith("_" + id)) {
                    try {
                        // newInstance needs an accessible no-argument constructor; on failure the
                        // error is printed and call returns null with nothing cached.
                        handler = (H0000) c.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    handlers.put(id, handler);
                }
            }
        }
        // An unknown id is logged and gives null. Nothing is cached, so each such call scans
        // again.
        if (handler == null) {
            print("no handler for " + id);
            return null;
        }
        // H0000.call stores the id on the handler before running tick; callback later uses that id
        // to tag results.
        return handler.call(id, jsonStr);
    }

    public void callback(String id, String result) {
        // Results are dropped when init has not supplied a callback.
        if (callback != null) {
            callback.onCallback(id, result);
        }
    }

    public void runOnThread(Runnable runnable) {
        // Each call starts a new thread, so the runnable runs off the main thread and any UI work
        // inside it must be posted back.
        new Thread(runnable).start();
    }

    /**
     * Empty or null input, and text that is not a JSON object, all give null, so callers check for
     * null.
     */
    public JSONObject str2Json(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The value of key converted to the type of def; def when it is missing or of another type. */
    @SuppressWarnings("unchecked")
    public <T> T getJValue(JSONObject json, String key, T def) {
        // isNull is true both for a missing key and for JSON null. The type of def picks the
        // getter: with def 0 and {"n":"5"}, getInt converts the string and 5 comes back, while
        // with {"n":"x"} it throws and def is returned.
        if (json == null || key == null || json.isNull(key)) {
            return def;
        }
        try {
            if (def instanceof String) return (T) json.getString(key);
            if (def instanceof Integer) return (T) Integer.valueOf(json.getInt(key));
            if (def instanceof Double) return (T) Double.valueOf(json.getDouble(key));
            if (def instanceof Boolean) return (T) Boolean.valueOf(json.getBoolean(key));
            if (def instanceof JSONObject) return (T) json.getJSONObject(key);
            if (def instanceof JSONArray) return (T) json.getJSONArray(key);
            // Any other def, null included, gets the raw value under an unchecked cast, so a type
            // mismatch surfaces only where the caller uses the result.
            return (T) json.get(key);
        } catch (JSONException | ClassCastException e) {
            return def;
        }
    }

    public static void print(String msg) {
        Log.d("KYPlatform", msg);
    }

    /**
     * The static accessors read the singleton's fields, which stay null until init has run.
     */
    public static StreamUtils stream() {
        return getInstance().stream;
    }

    public static PermissionUtils permission() {
        return getInstance().permission;
    }

    public static FenreliaInfo info() {
        return getInstance().info;
    }

    public static FenreliaConfigUtils config() {
        return getInstance().config;
    }

    public static HubUtils hub() {
        return getInstance().hub;
    }

    public static ObtainPictureUtils picture() {
        return getInstance().picture;
    }

    @Override
    public Boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null when the request code is not PermissionUtils.REQUEST_CODE or no listener is set;
        // otherwise true once the result has been passed on.
        return permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the picture helper first. The returned value comes from
        // PermissionUtils and is null unless requestCode is its SETTINGS_CODE.
        picture.onActivityResult(requestCode, resultCode, data);
        return permission.onActivityResult(requestCode);
    }

    /** Handler 0181 gets the focus as its input; true when it ran. */
    @Override
    public Boolean onWindowFocusChanged(boolean hasFocus) {
        // When focus is gained the input is {"hasFocus":true}. Any answer but "1" gives false,
        // including null when no handler is found.
        return "1".equals(call("0181", "{\"hasFocus\":" + hasFocus + "}"));
    }

    // The remaining hooks leave the host's behaviour unchanged.
    @Override
    public Context attachBaseContext(Context context) {
        return context;
    }

    @Override
    public ClassLoader getClassLoader(ClassLoader classLoader) {
        return classLoader;
    }

    @Override
    public Resources getResources(Resources superResources) {
        return superResources;
    }

    @Override
    public Boolean onApplyThemeResource(Resources.Theme theme, int resId, boolean first) {
        return null;
    }

    @Override
    public Boolean onConfigurationChanged(Configuration newConfig) {
        return null;
    }

    @Override
    public Boolean onTitleChanged(CharSequence title, int color) {
        return null;
    }

    @Override
    public Boolean startActivity(Intent intent, Bundle options) {
        return null;
    }

    @Override
    public Boolean onCreate(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public Boolean onResume() {
        return null;
    }

    @Override
    public Boolean onPause() {
        return null;
    }

    @Override
    public Boolean onStop() {
        return null;
    }

    @Override
    public Boolean onRestart() {
        return null;
    }

    @Override
    public Boolean onDestroy() {
        return null;
    }

    @Override
    public Boolean onSaveInstanceState(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public Boolean onRestoreInstanceState(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public Boolean onPostCreate(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public Boolean onStart() {
        return null;
    }

    @Override
    public Boolean finish() {
        return null;
    }

    @Override
    public Boolean onBackPressed() {
        return null;
    }

    @Override
    public Boolean onPostResume() {
        return null;
    }

    @Override
    public Boolean onNewIntent(Intent intent) {
        return null;
    }

    @Override
    public Boolean startActivityForResult(Intent intent, int requestCode) {
        return null;
    }
}
