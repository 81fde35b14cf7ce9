/* Stand-in for the TouTiao analytics SDK's game events (see AppLog): recorded in AppLog.events. */
package com.bytedance.applog;

public class GameReportHelper {
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.record("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + success + " " + amount);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.record("register " + method + " " + success);
    }
}
