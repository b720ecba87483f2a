/*
 * Keeps a 21 by 21 grid of mesh points over the bitmap, bends it on each finger move and draws the
 * bitmap through it, scaled to a square view. Touches are converted to bitmap pixels with ratio.
 * Each move shifts the points within radius of the previous finger position by the finger's step,
 * weighted by nearness. The last position is stored after every event, including touch down.
 */
package com.zaltenia.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Smudge tool: the bitmap is drawn through a mesh, and a moving finger pulls the mesh points near
 * it along its move, the nearer the more, so the picture smears under the finger; the border points
 * stay on the border, so the smear stays inside the picture. On release the warped picture is
 * published to MainActivity.src at the bitmap's full size.
 */
class SampleView extends ImageView {
    private static final int WIDTH = 20, HEIGHT = 20;
    Bitmap bitmap;
    /**
     * x, y pairs of the (WIDTH + 1) x (HEIGHT + 1) mesh points, in bitmap pixels.
     */
    float[] verts = new float[(WIDTH + 1) * (HEIGHT + 1) * 2];
    float X, Y, ratio = 1, radius;
    int canvassize;

    public SampleView(Context context, Bitmap src, int size) {
        super(context);
        bitmap = src;
        // square, and never wider than the bitmap, as Eraser
        canvassize = (size > src.getWidth()) ? src.getWidth() : size;
        if (canvassize < src.getWidth())
            ratio = (float) src.getWidth() / (float) canvassize;
        radius = src.getWidth() / 8f;
        int i = 0;
        for (int y = 0; y <= HEIGHT; y++) {
            for (int x = 0; x <= WIDTH; x++) {
                verts[i++] = src.getWidth() * x / (float) WIDTH;
                verts[i++] = src.getHeight() * y / (float) HEIGHT;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX() * ratio, y = ev.getY() * ratio;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < verts.length; i += 2) {
                    float d = (float) Math.hypot(verts[i] - X, verts[i + 1] - Y);
                    if (d < radius) {
                        // A point 15 pixels away with radius 30 moves half the finger's step; a
                        // point at the radius moves not at all.
                        float pull = 1 - d / radius;
                        // a point on the left or right border keeps its x, on the top or bottom its y
                        int column = i / 2 % (WIDTH + 1), row = i / 2 / (WIDTH + 1);
                        if (column > 0 && column < WIDTH)
                            verts[i] += (x - X) * pull;
                        if (row > 0 && row < HEIGHT)
                            verts[i + 1] += (y - Y) * pull;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                Bitmap image = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // Drawn without the view's scaling, so the mesh points are used directly as bitmap
                // pixels.
                new Canvas(image).drawBitmapMesh(bitmap, WIDTH, HEIGHT, verts, 0, null, 0, null);
                MainActivity.src = image;
                break;
        }
        // Stored for every action, so touch down sets the start point that the first move measures
        // from.
        X = x;
        Y = y;
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Width and height are scaled separately, so the bitmap fills the square view even when it
        // is not square.
        canvas.scale(canvassize / (float) bitmap.getWidth(), canvassize / (float) bitmap.getHeight());
        canvas.drawBitmapMesh(bitmap, WIDTH, HEIGHT, verts, 0, null, 0, null);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(canvassize, canvassize);
    }
}
