/*
 * Looks up the "key" parameter (default "0") in KYPlatform's config, with "" as the fallback
 * value. Answers null when sdk() returns null.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 根据key读取配置信息
 */
public class ConfigValue_2079 extends H0000 {

    @Override
    protected String tick(String params) {
        JSONObject jsonObject = str2Json(params);
        String key = getJValue(jsonObject, "key", "0");
        String result = null;
        if (sdk() != null) {
            result = KYPlatform.config().getString(key, "");
        }
        return result;
    }
}
