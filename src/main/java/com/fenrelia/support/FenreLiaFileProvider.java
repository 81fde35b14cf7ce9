/*
 * Subclasses the support-library FileProvider; its onCreate does nothing beyond calling
 * FileProvider's own onCreate.
 */
package com.fenrelia.support;

import android.support.v4.content.FileProvider;

public class FenreLiaFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        return super.onCreate();
    }
}
