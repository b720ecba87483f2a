/*
 * Builds a rotation matrix from degrees and draws the whole bitmap through it into a new, filtered
 * bitmap; only degrees differs between subclasses.
 */
package com.zaltenia.factory;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a bitmap 90 degrees counter-clockwise; width and height swap.
 */
public class RotateBit {
    float degrees = -90;

    public Bitmap Rotate(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
