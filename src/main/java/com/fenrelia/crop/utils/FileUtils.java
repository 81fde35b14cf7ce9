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
     * A file Uri gives its path; a content Uri its media path when it has one that can be read, or
     * else a copy of its content in the cache folder.
     */
    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.moveToFirst()) {
                    String path = cursor.getString(column);
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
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
