/*
 * Sends the first map passed to execute() as a form POST to the ML server's /log/report path,
 * unsigned and with no extra headers; the task's result is the body or null.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

/** Posts a report to the ML server. */
class HttpReportTask extends AsyncTask<Map<String, String>, Void, String> {
    @Override
    protected String doInBackground(Map<String, String>... data) {
        return MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL() + "/log/report", data[0], new HashMap<String, String>());
    }
}
