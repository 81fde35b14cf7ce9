package com.melredor.sdk.plugin;

import com.bytedance.applog.AppLog;

/** The ML SDK's analytics. */
public class MLAnalytics {
    private static MLAnalytics instance;

    public static MLAnalytics getInstance() {
        if (instance == null) {
            instance = new MLAnalytics();
        }
        return instance;
    }

    /** Events after a logout belong to no user. */
    public void logout() {
        AppLog.setUserUniqueID(null);
    }
}
