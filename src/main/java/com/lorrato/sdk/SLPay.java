/*
 * The pay plug-in that SLSDK builds from SL_PayPlugin; SLGamePay calls toChannelPayExt, and it
 * calls pay once an order exists.
 */
package com.lorrato.sdk;

import android.app.Activity;

import java.util.Map;

/** A channel's pay plug-in. */
public interface SLPay {
    boolean isSupportMethod(String methodName);

    void pay(SLPayParams data);

    void toChannelPayExt(Activity activity, SLPayParams data, Map<String, String> resultMap);
}
