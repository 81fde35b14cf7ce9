/*
 * Wraps a Properties table loaded from a UTF-8 stream of key=value lines, and closes the stream
 * even if loading fails.
 */
package com.lorrato.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/** The SDK's settings, read from the asset "SLSDKParams" (key=value lines). */
public class SLSDKParams {
    private final Properties properties = new Properties();

    public SLSDKParams(InputStream in) throws IOException {
        try {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }

    public int getInt(String key) {
        // An absent key counts as "0", and surrounding spaces are trimmed, so " 12 " gives 12.
        return Integer.parseInt(properties.getProperty(key, "0").trim());
    }
}
