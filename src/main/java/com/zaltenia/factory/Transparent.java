package com.zaltenia.factory;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

public class Transparent extends View {

    Paint pTouch;

    /**
     * A start of -100 keeps the radius-80 circle out of view until the first touch.
     */
    int X = -100, Y = -100;

    public Transparent(Context context) {
	super(context);

	pTouch = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Mode SRC_OUT = "Show the drawing content OUTSIDE the destination
	// content (where src is not)"
	pTouch.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

	// The drawing-color is not important, as the mode will work based
	// on alpha.
	pTouch.setColor(0);

	// A blur maskfilter for a smooth edge.
	pTouch.setMaskFilter(new BlurMaskFilter(15f,
		BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	// ACTION_UP is not handled, so the circle stays at the last touched point.
	switch (ev.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    X = (int) ev.getX();
	    Y = (int) ev.getY();
	    invalidate();
	    break;
	case MotionEvent.ACTION_MOVE:
	    X = (int) ev.getX();
	    Y = (int) ev.getY();

	    // On touch, cause a redraw
	    invalidate();
	    break;
	}

	return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
	super.onDraw(canvas);

	// Draws into c2, not into the view's canvas, so c2 must be assigned before the first draw.
	c2.drawCircle(X, Y, 80, pTouch);

    }

    Canvas c2;
}
