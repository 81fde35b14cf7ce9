/*
 * Hands the application's start-up and configuration changes to SLSDK, which relays them to the
 * channel's application listener when one is configured.
 */
package com.lorrato.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/** The application class: hands its lifecycle to the channel's SLApplicationListener. */
public class SLApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context is attached; SLSDK loads its settings here, before
        // onCreate, so the listener already exists when onCreate runs.
        SLSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SLSDK.getInstance().onAppCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SLSDK.getInstance().onAppConfigurationChanged(newConfig);
    }
}
