/*
 * Submits a password reset off the UI thread: channel, user name, code and the new password,
 * RSA-encrypted with the SDK public key under the key npassword, are signed into X-App-Sign and
 * POSTed to /ResetPassword. Message 11 opens the loading dialog, 18 carries the raw reply (or 10 a
 * fixed failure toast), and 12 closes it.
 */
package com.syvador.account;

import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class ResetPasswordThread extends Thread
{
    ResetPasswordThread(FindPassword activity, String userName, String vcode, String newPassword)
    {
        this.activity = activity;
        this.userName = userName;
        this.vcode = vcode;
        this.newPassword = newPassword;
    }

    public final void run()
    {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("userName", userName);
        params.put("vcode", vcode);
        // Only the new password is encrypted; the user name and code are sent as given, and Sign
        // below receives the finished map.
        params.put("npassword", RSAUtils.encrypt(newPassword, SLSDK.getInstance().getPublicKey(), "utf-8"));
        Map<String, String> header = SLHttpUtils.getHeaderParams();
        header.put("X-App-Sign", SLHttpUtils.Sign(params, header, SLSDK.getInstance().getAppKey()));
        activity.showMessage(11, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_9")));
        if(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/ResetPassword", params, header))
        {
            activity.showMessage(18, HttpProxy.getResult());
        } else
        {
            activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_17")));
        }
        activity.showMessage(12, null);
    }

    private final String userName;
    private final String vcode;
    private final String newPassword;
    final FindPassword activity;
}
