/*
 * Always answers with the fixed string xgAppKey, whatever the request contains.
 */
package com.fenrelia.handlers.notify0300;

import com.fenrelia.handlers.H0000;

/**
 * 推送AppKey
 */
public class NotifyAppKey_0308 extends H0000 {
    @Override
    protected String tick(String jsonStr) {
        return "xgAppKey";
    }
}
