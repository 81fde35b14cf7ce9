/* Stand-in for the TouTiao analytics SDK's settings (see AppLog). */
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * This setter and the two below ignore their arguments in this stub, while the real SDK's
     * InitConfig keeps each setting for AppLog.init to use.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
