/*
 * Answers success() immediately, ignoring its input and doing nothing else.
 */
package com.fenrelia.handlers.notify0300;

import com.fenrelia.handlers.H0000;

public class UnRegisterNotify_0301 extends H0000 {

    @Override
    protected String tick(String jsonStr) {
        return success();
    }
}
