/*
 * Hit-tests, moves, scales and turns the entities in mImages from touch events, keeping the touch
 * state in fields between events. Touch down picks the entity to change and records the finger. A
 * second finger records its spacing and angle, and later moves apply the change from the last
 * recorded values, which are then updated. Entities added before layout wait, unplaced, until
 * onSizeChanged centres them.
 */
package com.zaltenia.factory;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Clipart layer. mImages is drawn in order, so the last entity is on top. One finger drags the
 * topmost entity under it; a second finger then scales it (pinch) and turns it (twist).
 */
public class PhotoSortrView extends View {
    ArrayList<MultiTouchEntity> mImages = new ArrayList<MultiTouchEntity>();
    private MultiTouchEntity selected;
    private float lastX, lastY, lastDist, lastAngle;

    public PhotoSortrView(Context context, int drawableId) {
        super(context);
        init(context, drawableId);
    }

    /**
     * Adds one entity of the drawable on top, centred in the view.
     */
    public void init(Context context, int drawableId) {
        MultiTouchEntity entity = new MultiTouchEntity(context.getResources().getDrawable(drawableId));
        // Before the first layout the width is 0, so the entity stays unplaced until
        // onSizeChanged.
        if (getWidth() > 0)
            entity.setPos(getWidth() / 2f, getHeight() / 2f);
        mImages.add(entity);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (MultiTouchEntity entity : mImages) {
            if (!entity.placed)
                entity.setPos(w / 2f, h / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MultiTouchEntity entity : mImages) {
            entity.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                // Searched from the end so the topmost entity wins; a touch on none leaves
                // selected null, and later moves then do nothing.
                for (int i = mImages.size() - 1; i >= 0 && selected == null; i--) {
                    if (mImages.get(i).containsPoint(ev.getX(), ev.getY()))
                        selected = mImages.get(i);
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDist = TouchImageView.spacing(ev);
                lastAngle = angle(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null)
                    break;
                if (ev.getPointerCount() > 1) {
                    float dist = TouchImageView.spacing(ev), angle = angle(ev);
                    // Both changes are relative: fingers going from 20 to 40 apart and from level
                    // to upright double the scale and add 90 degrees.
                    selected.scale *= dist / lastDist;
                    selected.angle += angle - lastAngle;
                    lastDist = dist;
                    lastAngle = angle;
                } else {
                    // The entity moves by the finger's step since the last event, not by the
                    // distance from where the touch began.
                    selected.setPos(selected.centerX + ev.getX() - lastX, selected.centerY + ev.getY() - lastY);
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left behind goes on dragging from where it is
                int keep = ev.getActionIndex() == 0 ? 1 : 0;
                lastX = ev.getX(keep);
                lastY = ev.getY(keep);
                break;
        }
        return true;
    }

    /**
     * Degrees of the line from pointer 0 to pointer 1, from -180 to 180; needs at least two
     * pointers.
     */
    private static float angle(MotionEvent ev) {
        return (float) Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
    }
}
