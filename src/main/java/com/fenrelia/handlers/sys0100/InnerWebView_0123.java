/*
 * Opens the in-app web view activity with a url and state taken from the request, then answers
 * success() without waiting. When str2Json returns null, the whole raw string is used as the url
 * and state stays "1".
 */
package com.fenrelia.handlers.sys0100;

import android.content.Intent;

import com.fenrelia.activity.FenreliaRequestPermissionActivity;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

public class InnerWebView_0123 extends H0000 {
    @Override
    protected String tick(String jsonStr) {
        JSONObject param =  str2Json(jsonStr);
        String url = jsonStr;
        String state = "1";
        if(null != param) {
            // A missing url falls back to a fixed default address, and a missing state keeps "1".
            url = getJValue(param, "url", "www.baidu.com");
            state = getJValue(param, "state", state);
        }
        Intent intent=new Intent(getContext(), FenreliaRequestPermissionActivity.KKWAN_WebviewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("state",state);
        getActivity().startActivity(intent);
        return success();
    }
}
