/*
 * Always answers with the fixed string xgAppid, whatever the request contains.
 */
package com.fenrelia.handlers.notify0300;

import com.fenrelia.handlers.H0000;

/**
 * 推送AppId
 */
public class NotifyAppId_0307 extends H0000 {
    @Override
    protected String tick(String jsonStr) {
        return "xgAppid";
    }
}
