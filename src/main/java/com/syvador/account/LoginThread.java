/*
 * Runs one login request off the UI thread and reports each stage to the Login activity through
 * postMessage. It sends the channel id, the name and the RSA-encrypted password, puts a signature
 * made with the app key into the X-App-Sign header, and posts to the /Login path of the login
 * server.
 */
package com.syvador.account;

import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;
import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/** Logs in with a name and password; the answer reaches Login as message 13. */
class LoginThread extends Thread {
    LoginThread(Login activity, String userName, String password) {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
    }

    public void run() {
        activity.postMessage(11, null);
        Map<String, String> params = new HashMap<>();
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("userName", userName);
        params.put("password", RSAUtils.encrypt(password, SLSDK.getInstance().getPublicKey(), "utf-8"));
        Map<String, String> header = SLHttpUtils.getHeaderParams();
        header.put("X-App-Sign", SLHttpUtils.Sign(params, header, SLSDK.getInstance().getAppKey()));
        // HttpProxy keeps the answer per thread, so getResult here returns this thread's own POST;
        // message 13 carries that raw text unparsed.
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Login", params, header)) {
            activity.postMessage(13, HttpProxy.getResult());
        } else {
            activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_10")));
        }
        // Posted after 13 or 10 in every case, so 12 always ends the sequence that 11 began.
        activity.postMessage(12, null);
    }

    private final String userName;
    private final String password;
    final Login activity;
}
