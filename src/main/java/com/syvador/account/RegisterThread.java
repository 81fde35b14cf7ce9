/*
 * Registers a new account in a background thread and reports to AccountRegist through showMessage.
 * It sends the channel, the name, the RSA-encrypted password and the code the user received, signs
 * the set into X-App-Sign, and posts to /RegisterByCode.
 */
package com.syvador.account;

import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;
import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/** Registers an account with a code; the answer is message 15. */
final class RegisterThread extends Thread {
    RegisterThread(AccountRegist activity, String userName, String password, String vcode) {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
        this.vcode = vcode;
    }

    public final void run() {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("userName", userName);
        params.put("password", RSAUtils.encrypt(password, SLSDK.getInstance().getPublicKey(), "utf-8"));
        // Only the password is encrypted; the code goes as typed.
        params.put("vcode", vcode);
        Map<String, String> header = SLHttpUtils.getHeaderParams();
        // The signature is made from params as they stand here, so every field must be put before
        // this line.
        header.put("X-App-Sign", SLHttpUtils.Sign(params, header, SLSDK.getInstance().getAppKey()));
        // Messages go 11 with a text, then 15 with the raw answer or 10 with the failure text,
        // then 12.
        activity.showMessage(11, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_9")));
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/RegisterByCode", params, header)) {
            activity.showMessage(15, HttpProxy.getResult());
        } else {
            activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_10")));
        }
        activity.showMessage(12, null);
    }

    private final String userName;
    private final String password;
    private final String vcode;
    final AccountRegist activity;
}
