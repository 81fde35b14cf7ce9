/* Stand-in for the TouTiao analytics SDK (com.bytedance.applog.AppLog), an analytics and ad
 * service that can't be had here: every call is recorded in events, in order. */
package com.bytedance.applog;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    private static InitConfig config;

    static void record(String event) {
        events.add(event);
        if (config != null && config.logger != null) {
            config.logger.log(event, null);
        }
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init " + initConfig.appId + " " + initConfig.channel);
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID " + id);
    }
}
