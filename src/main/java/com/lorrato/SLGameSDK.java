/*
 * Gives the game one entry point over SLSDK: init, the listener, main-thread posting and channel
 * lookups are passed straight through. Each activity lifecycle method hands the event to every
 * registered SLActivityCallbackAdapter in the order they were registered. The loop runs over a
 * copy of the list, so a callback that registers another during dispatch does not disturb it.
 * Events reach the plug-ins only when the game activity calls the matching method here.
 */
package com.lorrato;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.lorrato.sdk.SLActivityCallbackAdapter;
import com.lorrato.sdk.SLGameListener;
import com.lorrato.sdk.SLSDK;

/** The game's entry to the SL SDK: set-up, listener, and the activity's events for the plug-ins. */
public class SLGameSDK {
    private static SLGameSDK instance;

    public static SLGameSDK getInstance() {
        if (instance == null) {
            instance = new SLGameSDK();
        }
        return instance;
    }

    /**
     * Must run before the user and pay calls are used, since SLSDK.init creates the plug-ins they
     * go to.
     */
    public void init(Activity activity) {
        SLSDK.getInstance().init(activity);
    }

    public void setSDKListener(SLGameListener listener) {
        SLSDK.getInstance().setSDKListener(listener);
    }

    public void runOnMainThread(Runnable runnable) {
        SLSDK.getInstance().runOnMainThread(runnable);
    }

    public int getCurrChannel() {
        return SLSDK.getInstance().getCurrChannel();
    }

    /**
     * Reads SL_Bid from the settings as text, so the result is null when the key is absent.
     */
    public String getCurrChannelBid() {
        return SLSDK.getInstance().getSDKParams().getString("SL_Bid");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getActivityCallbacks returns a fresh copy, so callbacks added while this loop runs are
        // not called this time.
        for (SLActivityCallbackAdapter c : SLSDK.getInstance().getActivityCallbacks()) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        for (SLActivityCallbackAdapter c : SLSDK.getInstance().getActivityCallbacks()) {
            c.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SLActivityCallbackAdapter c : SLSDK.getInstance().getActivityCallbacks()) {
            c.onConfigurationChanged(newConfig);
        }
    }

    public void onCreate() {
        for (SLActivityCallbackAdapter c : SLSDK.getInstance().getActivityCallbacks()) {
            c.onCreate();
        }
    }

    public void onDestroy() {
        for (SLActivityCallbackAdapter c : SLSDK.getInstance().getActivityCallbacks()) {
            c.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (SLActivityCallbackAdapter c : SLSDK.getInstance().getActivityCallbacks()) {
            c.onNewIntent(intent);
        }
    }

    public void onPause() {
        for (SLActivityCallbackAdapter c : SLSDK.getInstance().getActivityCallbacks()) {
            c.onPause();
        }
    }

    /**
     * Every callback receives the same permissions and grantResults array objects.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SLActivityCallbackAdapter c : SLSDK.getInstance().getActivityCallbacks()) {
            c.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        for (SLActivityCallbackAdapter c : SLSDK.getInstance().getActivityCallbacks()) {
            c.onRestart();
        }
    }

    public void onResume() {
        for (SLActivityCallbackAdapter c : SLSDK.getInstance().getActivityCallbacks()) {
            c.onResume();
        }
    }

    public void onStart() {
        for (SLActivityCallbackAdapter c : SLSDK.getInstance().getActivityCallbacks()) {
            c.onStart();
        }
    }

    public void onStop() {
        for (SLActivityCallbackAdapter c : SLSDK.getInstance().getActivityCallbacks()) {
            c.onStop();
        }
    }
}
