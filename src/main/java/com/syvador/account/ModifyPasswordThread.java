/*
 * Sends a password change to the account server from a background thread and reports to
 * MotifyPassword through postMessage. Both the old and the new password are RSA-encrypted with the
 * same public key, and the request is signed into X-App-Sign before the POST to /ModifyPassword.
 */
package com.syvador.account;

import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;
import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/** Changes a password; the answer is message 17. */
final class ModifyPasswordThread extends Thread {
    ModifyPasswordThread(MotifyPassword activity, String userName, String oldPassword, String newPassword) {
        this.activity = activity;
        this.userName = userName;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public final void run() {
        // The key is read once and used for both encryptions.
        String key = SLSDK.getInstance().getPublicKey();
        Map<String, String> params = new HashMap<>();
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("userName", userName);
        params.put("password", RSAUtils.encrypt(oldPassword, key, "utf-8"));
        // The server takes the old password as "password" and the new one as "npassword".
        params.put("npassword", RSAUtils.encrypt(newPassword, key, "utf-8"));
        Map<String, String> header = SLHttpUtils.getHeaderParams();
        header.put("X-App-Sign", SLHttpUtils.Sign(params, header, SLSDK.getInstance().getAppKey()));
        // Unlike LoginThread, message 11 carries a text here, and it is posted only once the
        // signed request is built.
        activity.postMessage(11, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_9")));
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/ModifyPassword", params, header)) {
            activity.postMessage(17, HttpProxy.getResult());
        } else {
            activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_10")));
        }
        // Posted after 17 or 10 in every case, so 12 always comes last.
        activity.postMessage(12, null);
    }

    private final String userName;
    private final String oldPassword;
    private final String newPassword;
    final MotifyPassword activity;
}
