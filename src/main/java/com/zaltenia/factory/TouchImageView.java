/*
 * Keeps all of the picture's placement in one Matrix and hands it to the view after every change.
 * fit resets the matrix when the picture or the view's size changes, and touches then compose onto
 * it. A pinch scales about the fingers' midpoint, a drag translates, and keepInside ends each move
 * by shifting the picture back into bounds. saveScale tracks the zoom on top of the fitted size,
 * so the pinch limits are checked against it.
 */
package com.zaltenia.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the picture fitted to the view at zoom 1. Two fingers pinch the zoom between 1 and
 * maxScale; one finger pans the zoomed picture, which is kept covering the view (or centred on an
 * axis where it is smaller than the view). The image matrix holds zoom and pan, so drawing the
 * view shows what the user sees.
 */
public class TouchImageView extends ImageView {
    Matrix matrix = new Matrix();
    float saveScale = 1f, maxScale = 3f;
    float lastX, lastY, lastDist;
    /**
     * Set when a second finger lands and cleared only by the next touch down.
     */
    boolean zooming;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setMaxZoom(float x) {
        maxScale = x;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * Back to zoom 1: the whole picture centred in the view.
     */
    private void fit() {
        Drawable d = getDrawable();
        // Before layout, or without a picture, there is nothing to fit; onSizeChanged and
        // setImageBitmap try again later.
        if (d == null || getWidth() == 0 || getHeight() == 0)
            return;
        // Example: a 240 x 180 picture in a 400 x 400 view is scaled by 5/3 to 400 x 300 and moved
        // down 50.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        saveScale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getDrawable() == null)
            return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDist = spacing(ev);
                zooming = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && ev.getPointerCount() > 1) {
                    float dist = spacing(ev);
                    // Example: at zoom 2.5 with fingers going from 100 to 150 apart, 3.75 is
                    // clamped to 3 and the matrix is scaled by 3 / 2.5 = 1.2, since it already
                    // holds zoom 2.5.
                    float scale = Math.max(1f, Math.min(maxScale, saveScale * dist / lastDist));
                    matrix.postScale(scale / saveScale, scale / saveScale,
                            (ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
                    saveScale = scale;
                    lastDist = dist;
                } else if (!zooming) {
                    matrix.postTranslate(ev.getX() - lastX, ev.getY() - lastY);
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                // after a pinch, the finger left behind pans nothing until the next touch
                keepInside();
                setImageMatrix(matrix);
                break;
        }
        return true;
    }

    private void keepInside() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        // Each axis is shifted on its own by shift, based on the picture's on-screen rectangle.
        matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
    }

    private static float shift(float start, float end, int size) {
        // Example for a view 400 wide: a picture from 50 to 350 is already centred and gets 0; one
        // from 20 to 820 gets -20; one from -500 to 300 gets 100.
        if (end - start <= size)
            return (size - (end - start)) / 2 - start;
        if (start > 0)
            return -start;
        return end < size ? size - end : 0;
    }

    static float spacing(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }
}
