package com.lorrato.sdk;

import android.content.Context;
import android.content.res.Configuration;

/** A channel's part of the application's lifecycle, named in the settings. */
public interface SLApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
