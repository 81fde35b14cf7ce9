/*
 * Reports KYPlatform's emulator check as the string "true" or "false".
 */
package com.fenrelia.handlers.infos0000;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

public class Simulator_0017 extends H0000 {
    @Override
    protected String tick(String jsonStr) {
        return KYPlatform.info().isEmulator() ? "true" : "false";
    }
}
