/*
 * Answers success() immediately; no registration work is done and input is ignored.
 */
package com.fenrelia.handlers.notify0300;

import com.fenrelia.handlers.H0000;

/**
 * 注册推送
 */

public class RegisterNotify_0300 extends H0000 {
    @Override
    protected String tick(String jsonStr) {
        return success();
    }

}
