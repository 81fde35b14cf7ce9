/*
 * Asks the account server, from a background thread, to send a registration code to the given
 * recipient, and reports to AccountRegist through showMessage. It posts the channel, the recipient
 * and sysType "Register", signed into X-App-Sign, to /SendVerifyCode.
 */
package com.syvador.account;

import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.SLHttpUtils;
import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/** Asks the account server to send a registration code; the answer is message 16. */
final class RegisterVcodeThread extends Thread {
    RegisterVcodeThread(AccountRegist activity, String recipient) {
        this.activity = activity;
        this.recipient = recipient;
    }

    public final void run() {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("sendTo", recipient);
        params.put("sysType", "Register");
        Map<String, String> header = SLHttpUtils.getHeaderParams();
        header.put("X-App-Sign", SLHttpUtils.Sign(params, header, SLSDK.getInstance().getAppKey()));
        activity.showMessage(11, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_18")));
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/SendVerifyCode", params, header)) {
            activity.showMessage(16, HttpProxy.getResult());
        } else {
            activity.showMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_19")));
            // When the request fails, leftSeconds drops to 1. If a VcodeCountdownThread is
            // looping, its next pass takes this to 0, posts 14 with "0" and ends.
            activity.leftSeconds = 1;
        }
        // Posted after 16 or 10 in either case.
        activity.showMessage(12, null);
    }

    private final String recipient;
    final AccountRegist activity;
}
