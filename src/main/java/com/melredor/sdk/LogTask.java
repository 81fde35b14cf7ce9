/*
 * Posts the map given at construction to the ML server's /log/event path off the main thread,
 * unsigned and with no extra headers. doInBackground's result is the response body, or null on any
 * failure.
 */
package com.melredor.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

/** Posts one pay or register event to the ML server's log. */
class LogTask extends AsyncTask<Void, Void, String> {
    private final Map<String, String> data;

    LogTask(Context context, Map<String, String> data) {
        this.data = data;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL() + "/log/event", data, new HashMap<String, String>());
    }
}
