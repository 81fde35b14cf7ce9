package com.melredor.sdk.utils;

import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.Map;

/** The ML SDK's requests, made the same way as the SL SDK's. */
public class MLHttpUtils {
    public static String sendPost(String url, Map<String, String> params, Map<String, String> headers) {
        return SLHttpUtils.sendPost(url, params, headers);
    }

    public static Map<String, String> getHeaderParams() {
        return SLHttpUtils.getHeaderParams();
    }

    public static String Sign(Map<String, String> params, Map<String, String> headers, String appKey) {
        return SLHttpUtils.Sign(params, headers, appKey);
    }
}
