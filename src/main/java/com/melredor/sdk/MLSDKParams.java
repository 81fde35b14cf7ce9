package com.melredor.sdk;

import com.lorrato.sdk.SLSDKParams;

import java.io.IOException;
import java.io.InputStream;

/** The ML SDK's settings, read from the asset "MLSDKParams" (key=value lines). */
public class MLSDKParams extends SLSDKParams {
    public MLSDKParams(InputStream in) throws IOException {
        super(in);
    }

    public boolean contains(String key) {
        return getString(key) != null;
    }
}
