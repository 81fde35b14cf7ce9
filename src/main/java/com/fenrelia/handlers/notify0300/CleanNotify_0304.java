/*
 * Answers success() without reading its input or doing any other work.
 */
package com.fenrelia.handlers.notify0300;

import com.fenrelia.handlers.H0000;

public class CleanNotify_0304 extends H0000 {
    @Override
    protected String tick(String jsonStr) {
        return success();
    }
}
