/*
 * Asks the login server's /SendVerifyCode path to send a bind code to recipient, tagging the
 * request with sysType BindUser, and reports back as message 16 with the raw reply or 10 with a
 * fixed toast, between 11 and 12 for the loading dialog.
 */
package com.syvador.account;

import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SendBindCodeThread extends Thread
{
    SendBindCodeThread(BindAccountActivity activity, String recipient)
    {
        this.activity = activity;
        this.recipient = recipient;
    }

    public final void run()
    {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("sendTo", recipient);
        params.put("sysType", "BindUser");
        Map<String, String> header = SLHttpUtils.getHeaderParams();
        header.put("X-App-Sign", SLHttpUtils.Sign(params, header, SLSDK.getInstance().getAppKey()));
        activity.showMessage(11, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_13")));
        if(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/SendVerifyCode", params, header))
        {
            activity.showMessage(16, HttpProxy.getResult());
        } else
        {
            activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_19")));
            // leftSeconds is shared with BindCountdownThread; setting it to 1 makes that loop post
            // 0 on its next pass and stop, so a failed send ends the countdown early.
            activity.leftSeconds = 1;
        }
        activity.showMessage(12, null);
    }

    private final String recipient;
    final BindAccountActivity activity;
}
