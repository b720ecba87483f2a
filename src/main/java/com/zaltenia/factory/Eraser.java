/*
 * ImageView that shows a source bitmap under an editable copy of an overlay and paints circles
 * with the given transfer mode where the user touches. Touch points are scaled by ratio from the
 * square on-screen size to bitmap coordinates. onDraw paints the circle into the overlay and draws
 * both layers scaled down to the square. On finger-up the two layers are flattened into a new
 * bitmap stored in MainActivity.src.
 */
package com.zaltenia.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

class Eraser extends ImageView {
    Paint pTouch, eTouch;
    /**
     * X and Y start at -100, so the circle painted before any touch falls outside the bitmap.
     * ratio stays 1 unless the view is narrower than the bitmap.
     */
    float X = -100, Y = -100, ratio = 1;
    Bitmap bgr,overlay, overlayDefault;
    Canvas c2;
    Rect srcRect;
    private Rect dstRect;

    int canvassize;
    int value;

    public Eraser(Context context, Bitmap src, Bitmap bmOut, PorterDuff.Mode mode, int value, int size) {
        super(context);
        bgr = src;
        // The view is a square of the requested size, capped at the bitmap width. With width 800,
        // size 1080 gives 800 and ratio 1, while size 400 gives ratio 2.
        canvassize = (size > bgr.getWidth()) ? bgr.getWidth() : size;
        srcRect = new Rect(0, 0, bgr.getWidth(), bgr.getHeight());
        dstRect = new Rect(0, 0, canvassize, canvassize);
        if (canvassize < src.getWidth())
            ratio = (float) src.getWidth() / (float) canvassize;
        this.value = value;
        overlayDefault = bmOut;
        // Painting works on a mutable ARGB_8888 copy, so bmOut itself, kept as overlayDefault, is
        // not drawn on.
        overlay = bmOut.copy(Bitmap.Config.ARGB_8888, true);

        c2 = new Canvas(overlay);
        pTouch = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The caller's mode decides what each circle does to overlay pixels; the paint colour is
        // transparent.
        pTouch.setXfermode(new PorterDuffXfermode(mode));
        pTouch.setColor(Color.TRANSPARENT);
        pTouch.setAntiAlias(true);
    }

    /**
     * This constructor leaves bgr, overlay, c2 and the paints unset, and onDraw and onMeasure rely
     * on all of them.
     */
    public Eraser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                X = ev.getX()*ratio;
                Y = ev.getY()*ratio;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                X = ev.getX()*ratio;
                Y = ev.getY()*ratio;
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Finger-up flattens the background and the edited overlay at full bitmap
                // resolution and hands the result to MainActivity.src.
                Bitmap Image = Bitmap.createBitmap(bgr.getWidth(), bgr.getHeight(),Bitmap.Config.ARGB_8888);
                Canvas Draw = new Canvas(Image);
                Draw.drawBitmap(bgr, 0, 0, null);
                Draw.drawBitmap(overlay, 0, 0, null);
                MainActivity.src=Image;
                break;
        }
        return true;
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bgr, srcRect,dstRect,null);
        // The circle is painted during drawing, so every redraw stamps at the latest touch point;
        // a drag leaves a trail of circles.
        c2.drawCircle(X, Y, value, pTouch);
        canvas.drawBitmap(overlay, srcRect,dstRect, null);
    }

    void setRadius(int val){
        value=val;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always measures as the canvassize square, whatever the parent offers.
        setMeasuredDimension(canvassize,canvassize);
    }
}
