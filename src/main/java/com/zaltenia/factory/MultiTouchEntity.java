/*
 * Keeps one drawable's placement, and uses the same transform both to draw it and to hit-test it.
 * draw moves, turns and scales the canvas around the centre. containsPoint undoes those steps on a
 * touch point before comparing it with the drawable's size.
 */
package com.zaltenia.factory;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * One clipart on the PhotoSortrView: its drawable, centre, scale and angle (degrees).
 */
public class MultiTouchEntity {
    Drawable drawable;
    float centerX, centerY, scale = 1, angle;
    /**
     * False until the entity has a centre; the view centres it once it is laid out.
     */
    boolean placed;

    public MultiTouchEntity(Drawable drawable) {
        this.drawable = drawable;
    }

    void setPos(float x, float y) {
        centerX = x;
        centerY = y;
        placed = true;
    }

    void draw(Canvas canvas) {
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        // Bounds are centred on the origin so the transform pivots on the middle; w - w / 2 keeps
        // the full size for odd sizes, e.g. w = 5 gives -2 to 3.
        drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Whether the point lies on the drawable as it is turned and scaled.
     */
    boolean containsPoint(float x, float y) {
        // Example: width 40, height 20, scale 2, angle 90; a touch 30 right of the centre maps to
        // ly = -15, beyond the half height of 10, so it misses.
        double a = Math.toRadians(-angle);
        float dx = x - centerX, dy = y - centerY;
        double lx = (dx * Math.cos(a) - dy * Math.sin(a)) / scale;
        double ly = (dx * Math.sin(a) + dy * Math.cos(a)) / scale;
        return Math.abs(lx) <= drawable.getIntrinsicWidth() / 2.0
                && Math.abs(ly) <= drawable.getIntrinsicHeight() / 2.0;
    }
}
