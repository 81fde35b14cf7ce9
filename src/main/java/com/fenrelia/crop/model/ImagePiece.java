package com.fenrelia.crop.model;

import android.graphics.Bitmap;

/** One cut piece of an image and its place in the cut order. */
public class ImagePiece {
    public final int index;
    public final Bitmap bitmap;

    public ImagePiece(int index, Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
    }
}
