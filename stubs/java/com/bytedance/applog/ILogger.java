/* Stand-in for the TouTiao analytics SDK (com.bytedance.applog), an analytics and ad service that
 * can't be had here: it records what it is given in AppLog.events. */
package com.bytedance.applog;

public interface ILogger {
    void log(String s, Throwable throwable);
}
