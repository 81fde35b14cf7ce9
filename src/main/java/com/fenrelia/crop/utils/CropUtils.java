/*
 * Cuts a bitmap into pieces and writes them to files. split makes one ImagePiece per Rectangle,
 * numbered in list order. save writes each piece and recycles its bitmap, so the pieces cannot be
 * drawn after save.
 */
package com.fenrelia.crop.utils;

import android.graphics.Bitmap;

import com.fenrelia.crop.model.ImagePiece;
import com.fenrelia.crop.model.Rectangle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Cuts a bitmap into rectangles and saves the pieces beside the source image. */
public class CropUtils {

    /** Edges are rounded to whole pixels, so neighbouring pieces neither overlap nor leave a gap. */
    public static ArrayList<ImagePiece> split(Bitmap bitmap, ArrayList<Rectangle> rectangles) {
        ArrayList<ImagePiece> pieces = new ArrayList<>();
        for (Rectangle r : rectangles) {
            // With a 120 px wide image, x 0 and width 60.4 give right 60, and x 60.4 and width
            // 59.6 give left 60 and right 120. Right and bottom are clipped to the bitmap, but
            // left and top are not. A rectangle that rounds to zero width or height makes
            // createBitmap throw.
            int left = (int) Math.round(r.x);
            int top = (int) Math.round(r.y);
            int right = Math.min((int) Math.round(r.x + r.width), bitmap.getWidth());
            int bottom = Math.min((int) Math.round(r.y + r.height), bitmap.getHeight());
            pieces.add(new ImagePiece(pieces.size(),
                    Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)));
        }
        return pieces;
    }

    /** Saves piece i of "dir/name.ext" as "dir/name_i.ext", in the source's format. */
    public static String[] save(String srcPath, ArrayList<ImagePiece> pieces) throws IOException {
        File src = new File(srcPath);
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        // A name without a dot gets ".png" and PNG data. ".jpg" or ".jpeg", in any case, gives
        // JPEG. Any other extension is kept, but the data written is PNG.
        String ext = dot < 0 ? ".png" : name.substring(dot);
        Bitmap.CompressFormat format = ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        String[] paths = new String[pieces.size()];
        for (ImagePiece piece : pieces) {
            File out = new File(src.getParentFile(), base + "_" + piece.index + ext);
            FileOutputStream stream = new FileOutputStream(out);
            try {
                piece.bitmap.compress(format, 100, stream);
            } finally {
                // The stream is closed even when compress throws.
                stream.close();
            }
            piece.bitmap.recycle();
            // Paths are stored by piece.index, which must run from 0 to size - 1, as split numbers
            // them.
            paths[piece.index] = out.getAbsolutePath();
        }
        return paths;
    }
}
