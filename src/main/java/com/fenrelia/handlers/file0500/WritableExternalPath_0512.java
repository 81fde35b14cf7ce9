/*
 * Returns KYPlatform's external writable app path as the answer, ignoring the params.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

public class WritableExternalPath_0512 extends H0000 {
    @Override
    protected String tick(String params) {
        return KYPlatform.stream().getAppExternalWriteablePath();
    }
}
