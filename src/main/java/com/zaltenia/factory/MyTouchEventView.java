/*
 * Collects finger strokes as paths over a fixed base bitmap and renders them in one place, draw,
 * which serves both the screen and publishing. A stroke begins on touch down, grows on each move
 * and becomes permanent on release, when its paint is snapshotted; undo pops both lists together.
 * src itself is never changed, so every publish and every undo rebuilds the picture from the
 * unedited base.
 */
package com.zaltenia.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Paint tool: a finger draws a freehand stroke over src with the current colour and width. The two
 * lists are parallel: index i holds one kept stroke and its paint. Each kept stroke, and each
 * undo, publishes src with all kept strokes to MainActivity.src.
 */
public class MyTouchEventView extends ImageView {
	Bitmap src;
	private Paint paint = new Paint();
	private Path path;

	ArrayList<Path> path_arr = new ArrayList<Path>();
	ArrayList<Paint> paint_arr = new ArrayList<Paint>();

	public MyTouchEventView(Context context, Bitmap src) {
		super(context);
		this.src = src;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setcolor(int color) {
		paint.setColor(color);
	}

	public void setstroke(int width) {
		paint.setStrokeWidth(width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		draw(canvas, true);
	}

	/**
	 * current is false when publishing, so a stroke still under the finger is left out of the
	 * saved picture.
	 */
	private void draw(Canvas canvas, boolean current) {
		canvas.drawBitmap(src, 0, 0, null);
		for (int i = 0; i < path_arr.size(); i++) {
			canvas.drawPath(path_arr.get(i), paint_arr.get(i));
		}
		if (current && path != null)
			canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path = new Path();
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				path_arr.add(path);
				// A copy is kept so later colour and width changes only reach later strokes.
				paint_arr.add(new Paint(paint));
				path = null;
				publish();
				break;
		}
		invalidate();
		return true;
	}

	/**
	 * Drops the newest stroke and publishes again. With no stroke it does nothing.
	 */
	void undo() {
		if (path_arr.size() != 0) {
			path_arr.remove(path_arr.size() - 1);
			paint_arr.remove(paint_arr.size() - 1);
			publish();
			invalidate();
		}
	}

	private void publish() {
		// The new bitmap has src's size, and strokes are drawn at the same pixel coordinates they
		// had in the view, so any part of a stroke outside src is cut off.
		Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
		draw(new Canvas(bmp), false);
		MainActivity.src = bmp;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is always a square of MainActivity.size, whatever the layout asks for.
		setMeasuredDimension(MainActivity.size, MainActivity.size);
	}
}
