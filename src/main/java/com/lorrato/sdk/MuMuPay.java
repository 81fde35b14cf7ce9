/*
 * Adapts the SLPay interface to the MuMuSDK singleton: payments and channel order requests go
 * straight to it, and every method name is reported as supported.
 */
package com.lorrato.sdk;

import android.app.Activity;

import java.util.Map;

public class MuMuPay implements SLPay {

    /**
     * The activity argument is not kept.
     */
    public MuMuPay(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {

        return true;
    }

    @Override
    public void pay(SLPayParams data) {
        MuMuSDK.getInstance().pay(data);
    }

    @Override
    public void toChannelPayExt(Activity activity, SLPayParams data, Map<String, String> resultMap) {
        MuMuSDK.getInstance().toChannelPayExt(activity, data, resultMap);
    }

}
