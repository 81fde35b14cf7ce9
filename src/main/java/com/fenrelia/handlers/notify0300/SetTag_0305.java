/*
 * Answers success() at once; the input is never read here.
 */
package com.fenrelia.handlers.notify0300;

import com.fenrelia.handlers.H0000;

public class SetTag_0305 extends H0000 {
    @Override
    protected String tick(String jsonStr) {
        return success();
    }
}
