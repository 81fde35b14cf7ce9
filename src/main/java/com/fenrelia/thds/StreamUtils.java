/*
 * Reads, writes, copies and deletes files, and reports the app's writable directories. Every read
 * and copy funnels through pipe, which moves bytes in 8 KB chunks and closes both streams when
 * done, so callers give up the streams they pass in. loadFileContent and the stream copy catch
 * IOException and only print it, while createFile and the file-to-file copy let it reach the
 * caller.
 */
package com.fenrelia.thds;

import com.fenrelia.KYPlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files and assets: writable paths, reading, writing and copying. */
public class StreamUtils extends BaseUtils {

    /**
     * Returns whatever the platform info object reports as the external files directory.
     */
    public String getAppExternalWriteablePath() {
        return KYPlatform.info().getExternalFilesDir();
    }

    /**
     * Uses the context from BaseUtils, so the returned directory is the app's private files
     * directory.
     */
    public String getAppWritablePath() {
        return getContext().getFilesDir().getAbsolutePath();
    }

    /** An absolute path is read from the file system, any other from the assets; "" on failure. */
    public String loadFileContent(String path) {
        try {
            // A leading slash picks the file system, so "/data/x.json" is opened as a file while
            // "config/x.json" is opened from the APK's assets.
            InputStream in = path.startsWith("/") ? new FileInputStream(path)
                    : getContext().getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pipe(in, out);
            // The bytes are decoded as UTF-8 only after the whole stream is read, so a multi-byte
            // character split across two 8192-byte chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void createFile(String path, String content) throws IOException {
        File file = new File(path);
        // Creates any missing parent directories first, because FileOutputStream cannot create a
        // file in a directory that does not exist.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public void delete(String path) {
        new File(path).delete();
    }

    public void copy(File src, File dst) throws IOException {
        dst.getParentFile().mkdirs();
        pipe(new FileInputStream(src), new FileOutputStream(dst));
    }

    public void copy(InputStream src, File dst) {
        try {
            dst.getParentFile().mkdirs();
            // pipe closes src once the copy ends, so the caller must not reuse it; errors are
            // printed rather than thrown.
            pipe(src, new FileOutputStream(dst));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void pipe(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Stops when read returns -1 at end of stream, and each pass writes only the n bytes
            // just read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
