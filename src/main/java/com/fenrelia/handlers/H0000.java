package com.fenrelia.handlers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenrelia.KYPlatform;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the numbered handlers: KYPlatform runs tick with the call's JSON input; results that
 * come later reach the host through callback, tagged with the handler's id.
 */
public abstract class H0000 {
    private String id;

    protected abstract String tick(String jsonStr);

    public String call(String id, String jsonStr) {
        this.id = id;
        return tick(jsonStr);
    }

    protected void callback(JSONObject result) {
        KYPlatform.getInstance().callback(id, result.toString());
    }

    /** Several values, such as granted permissions, are joined with "|". */
    protected void callback(String... results) {
        KYPlatform.getInstance().callback(id, TextUtils.join("|", results));
    }

    protected String success() {
        return "1";
    }

    protected String error() {
        return "0";
    }

    protected JSONObject str2Json(String str) {
        return KYPlatform.getInstance().str2Json(str);
    }

    protected String getJValue(JSONObject json, String key, String def) {
        return KYPlatform.getInstance().getJValue(json, key, def);
    }

    protected JSONArray getJArray(JSONObject json, String key, JSONArray def) {
        return KYPlatform.getInstance().getJValue(json, key, def);
    }

    protected boolean notNullOrEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    protected void print(String msg) {
        KYPlatform.print(msg);
    }

    protected Activity getActivity() {
        return KYPlatform.getInstance().getActivity();
    }

    protected Context getContext() {
        return getActivity();
    }

    /** The platform once the host has set it up, else null. */
    protected KYPlatform sdk() {
        return getActivity() == null ? null : KYPlatform.getInstance();
    }
}
