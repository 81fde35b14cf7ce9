package com.syvador.utils;

import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.Map;

/** The account server's requests; each thread reads back the answer of its own last POST. */
public class HttpProxy {
    private static final ThreadLocal<String> result = new ThreadLocal<>();

    public static String getLoginUrl() {
        return SLSDK.getInstance().getSDKParams().getString("SL_LoginURL");
    }

    @SuppressWarnings("unchecked")
    public static boolean sendPost(String url, Map params, Map headers) {
        String answer = SLHttpUtils.sendPost(url, params, headers);
        result.set(answer);
        return answer != null;
    }

    public static String getResult() {
        return result.get();
    }
}
