package com.lorrato.sdk.utils;

import com.lorrato.sdk.SLSDK;

import java.util.Map;

/** Sends the channel's behaviour report (login and logout) as JSON. */
public class MuMuHttpTask {
    public static final String PATH = "/api/v1/cp/behavior/collection/loginout";

    public static String post(Map<String, String> headers, String body) {
        String url = SLSDK.getInstance().getSDKParams().getString("YOFUN_REPORT_URL") + PATH;
        return SLHttpUtils.post(url, body, "application/json", headers);
    }
}
