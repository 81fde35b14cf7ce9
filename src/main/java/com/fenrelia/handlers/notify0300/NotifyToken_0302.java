/*
 * Answers with an empty string for every request, ignoring its input.
 */
package com.fenrelia.handlers.notify0300;

import com.fenrelia.handlers.H0000;

public class NotifyToken_0302 extends H0000 {
    @Override
    protected String tick(String jsonStr) {
        return "";
    }
}
