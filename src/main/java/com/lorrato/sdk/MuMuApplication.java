/*
 * Forwards application lifecycle hooks from the SLSDK proxy to the external Api, always passing it
 * the SDK's Application object, and installs MultiDex while the base context is attached.
 */
package com.lorrato.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.netease.yofun.external.Api;

public class MuMuApplication implements SLApplicationListener {
    @Override
    public void onProxyCreate() {
        Api.getInstance().applicationCreate(SLSDK.getInstance().getApplication());
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        Api.getInstance().applicationAttach(SLSDK.getInstance().getApplication());
        // MultiDex is installed after the Api attach, and any exception it throws is swallowed so
        // attaching still completes.
        try
        {
            MultiDex.install(base);
        } catch (Exception ignored) {

        }
    }

    /**
     * Configuration changes are not forwarded to the Api.
     */
    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
