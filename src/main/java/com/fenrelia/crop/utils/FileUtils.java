package com.fenrelia.crop.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenrelia.KYPlatform;

import java.io.File;
import java.io.IOException;

/** The file behind a picked Uri. */
public class FileUtils {

    /**
     * A file Uri gives its path; a content Uri its media path, or else a copy of its content in
     * the cache folder.
     */
    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        KYPlatform.stream().copy(context.getContentResolver().openInputStream(uri), copy);
        return copy.getAbsolutePath();
    }
}
