/*
 * Sends the bind request on a worker thread: it builds channel, user name, RSA-encrypted password
 * and code parameters, signs them into the X-App-Sign header, and POSTs them to the login server's
 * /BindUser path. Progress and results reach the UI only through activity.showMessage, opening
 * with 11 for the loading dialog and ending with 12 to dismiss it.
 */
package com.syvador.account;

import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class BindUserThread extends Thread
{
    BindUserThread(BindAccountActivity activity, String userName, String password, String vcode)
    {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
        this.vcode = vcode;
    }

    public final void run()
    {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("userName", userName);
        params.put("password", RSAUtils.encrypt(password, SLSDK.getInstance().getPublicKey(), "utf-8"));
        params.put("vcode", vcode);
        Map<String, String> header = SLHttpUtils.getHeaderParams();
        // Sign receives the finished params, including the encrypted password, so every parameter
        // must be in place before this line.
        header.put("X-App-Sign", SLHttpUtils.Sign(params, header, SLSDK.getInstance().getAppKey()));
        activity.showMessage(11, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_9")));
        // On success, the raw server result goes to handleBindResult as message
        // MSG_BINDPHONGUSER. On failure, message 10 toasts a fixed string.
        if(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/BindUser", params, header))
        {
            activity.showMessage(BindAccountActivity.MSG_BINDPHONGUSER, HttpProxy.getResult());
        } else
        {
            activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_btn_t_cancel")));
        }
        activity.showMessage(12, null);
    }

    private final String userName;
    private final String password;
    private final String vcode;
    final BindAccountActivity activity;
}
