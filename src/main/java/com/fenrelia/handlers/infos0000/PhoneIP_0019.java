/*
 * Always answers with an empty string, ignoring its input.
 */
package com.fenrelia.handlers.infos0000;

import com.fenrelia.handlers.H0000;

public class PhoneIP_0019 extends H0000 {
    @Override
    protected String tick(String jsonStr) {
        return "";
    }
}
