/*
 * Drives the clipart tools of MainActivity through clicks and synthetic touches, and checks
 * PhotoSortrView's entities directly. withHat opens the hat menu and places one hat for the later
 * steps to change. The tests cover placing, dragging and baking the hat into the picture, a
 * two-finger scale and turn with its effect on hit-testing, and moving the entity between the
 * layer and the redo list.
 */
package com.zaltenia.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipartTest {
    private static MainActivity withHat() throws Exception {
        MainActivity main = Screens.editor();
        main.findViewById(R.id.ivClipart).performClick();
        main.findViewById(R.id.ivHatsclipart).performClick();
        assertEquals(View.VISIBLE, main.hatclipartll.getVisibility());
        main.findViewById(R.id.ivhat2).performClick();
        // Runs work posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void hatIsPlacedDraggedAndBakedIn() throws Exception {
        MainActivity main = withHat();
        PhotoSortrView sorter = main.photoSorter;
        assertEquals(1, sorter.mImages.size());
        MultiTouchEntity hat = sorter.mImages.get(0);
        assertSame(main.getResources().getDrawable(R.drawable.hat2).getConstantState(), hat.drawable.getConstantState());
        assertEquals(sorter.getWidth() / 2f, hat.centerX, 0);
        assertEquals(sorter.getHeight() / 2f, hat.centerY, 0);

        // One drag step from the hat's centre hits it and moves it by exactly 30 and 10.
        Screens.drag(sorter, hat.centerX, hat.centerY, hat.centerX + 30, hat.centerY + 10);
        assertEquals(sorter.getWidth() / 2f + 30, hat.centerX, 0);
        assertEquals(sorter.getHeight() / 2f + 10, hat.centerY, 0);
        // a drag off every entity moves none
        Screens.drag(sorter, 1, 1, 50, 50);
        assertEquals(sorter.getWidth() / 2f + 30, hat.centerX, 0);

        Bitmap before = MainActivity.src;
        // Leaving the clipart screen publishes a new MainActivity.src and returns to the smudge
        // view.
        main.findViewById(R.id.ivBacktomain).performClick();
        assertNotSame(before, MainActivity.src);
        assertTrue(main.parentLayout.getChildAt(0) instanceof SampleView);
        assertTrue(MainActivity.smudgeBtnclick);
        assertEquals(View.VISIBLE, main.Mainll.getVisibility());
    }

    @Test
    public void twoFingersScaleAndTurnWhatIsTouched() throws Exception {
        PhotoSortrView sorter = withHat().photoSorter;
        MultiTouchEntity hat = sorter.mImages.get(0);
        float cx = hat.centerX, cy = hat.centerY;
        Screens.twoFingersDown(sorter, cx, cy);
        // The fingers go from 20 apart and level to 40 apart and upright, so the scale doubles and
        // 90 degrees are added.
        sorter.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_MOVE, cx, cy - 20, cx, cy + 20));
        sorter.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_UP, cx, cy + 20));
        assertEquals(2, hat.scale, 0.001f);
        assertEquals(90, hat.angle, 0.001f);

        // turned upright and doubled, the hat reaches further up and down than to the sides
        float half = hat.drawable.getIntrinsicWidth();
        // This touch is 5 inside the hat's upright reach but lies across its width, so it misses
        // as long as the drawable is more than 5 pixels wider than tall.
        Screens.drag(sorter, cx + half - 5, cy, cx + half, cy);
        assertEquals(cx, hat.centerX, 0);
        // Along the turned hat's length the same offset is inside, so the hat moves 5 to the
        // right.
        Screens.drag(sorter, cx, cy + half - 5, cx + 5, cy + half - 5);
        assertEquals(cx + 5, hat.centerX, 0);
    }

    @Test
    public void undoAndRedoMoveTheNewestEntity() throws Exception {
        MainActivity main = withHat();
        MultiTouchEntity hat = main.photoSorter.mImages.get(0);
        // The first click moves the hat from the layer to mImagesRedo; a second click with the
        // layer empty leaves one entity in mImagesRedo.
        main.findViewById(R.id.ivPaintcolor).performClick();
        assertEquals(0, main.photoSorter.mImages.size());
        main.findViewById(R.id.ivPaintcolor).performClick();
        assertEquals(1, main.mImagesRedo.size());
        // ivEdittext puts that same entity back and empties the redo list.
        main.findViewById(R.id.ivEdittext).performClick();
        assertSame(hat, main.photoSorter.mImages.get(0));
        assertEquals(0, main.mImagesRedo.size());
    }
}
