/*
 * Registers a new account off the UI thread by POSTing channel, user name and RSA-encrypted
 * password, signed into the X-App-Sign header, to the login server's /Register path. It reports
 * through activity.postMessage: 11 opens the loading dialog before the request, then 15 or 10,
 * then 12 closes it.
 */
package com.syvador.account;

import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class RegisterThread2 extends Thread
{
    RegisterThread2(GeneralRegist activity, String userName, String password)
    {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
    }

    public final void run()
    {
        try
        {
            activity.postMessage(11, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_9")));
            Map<String, String> params = new HashMap<>();
            // The channel comes from activity.channel as stored, unlike the bind and reset
            // threads, which read SLSDK's current channel.
            params.put("channelId", activity.channel);
            params.put("userName", userName);
            params.put("password", RSAUtils.encrypt(password, SLSDK.getInstance().getPublicKey(), "utf-8"));
            Map<String, String> header = SLHttpUtils.getHeaderParams();
            // Sign sees the completed params map, so every parameter must be added before it runs.
            header.put("X-App-Sign", SLHttpUtils.Sign(params, header, SLSDK.getInstance().getAppKey()));
            if(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register", params, header))
            {
                // markRegTypeOne runs on this worker thread, before the result is posted.
                GeneralRegist.markRegTypeOne(activity);
                // Message 15 hands the raw response to handleRegisterResult.
                activity.postMessage(15, HttpProxy.getResult());
            } else
            {
                // Message 10 toasts a fixed failure string.
                activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_10")));
            }
            activity.postMessage(12, null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private final String userName;
    private final String password;
    final GeneralRegist activity;
}
