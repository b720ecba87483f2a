/*
 * Drives the paint tool through MainActivity and checks the MyTouchEventView's parallel lists and
 * the published MainActivity.src. One test follows a stroke's colour and width, its publishing,
 * and undo down to an empty list. The other shows that a width change reaches only strokes drawn
 * after it.
 */
package com.zaltenia.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaintTest {
    @Test
    public void strokeTakesThePickedColourAndUndoDropsIt() throws Exception {
        MainActivity main = Screens.editor();
        main.findViewById(R.id.ivPaint).performClick();
        MyTouchEventView paint = (MyTouchEventView) main.parentLayout.getChildAt(0);
        main.findViewById(R.id.ivPaintcolor).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ColorPickerDialog);
        // Called directly, as the dialog would on a pick.
        main.onColorChanged(Color.RED);

        Bitmap before = MainActivity.src;
        Screens.drag(paint, 10, 10, 60, 40);
        assertEquals(1, paint.paint_arr.size());
        assertEquals(Color.RED, paint.paint_arr.get(0).getColor());
        assertEquals(MainActivity.sendwidth, paint.paint_arr.get(0).getStrokeWidth(), 0);
        Bitmap painted = MainActivity.src;
        assertNotSame(before, painted);
        // The published copy keeps the source's size.
        assertEquals(before.getWidth(), painted.getWidth());

        main.findViewById(R.id.ivEdittext).performClick();
        assertEquals(0, paint.path_arr.size());
        Bitmap undone = MainActivity.src;
        assertNotSame(painted, undone);
        main.findViewById(R.id.ivEdittext).performClick();
        // Undo with no stroke left publishes nothing, so src is the same object.
        assertSame(undone, MainActivity.src);
    }

    @Test
    public void seekBarWidthReachesOnlyLaterStrokes() throws Exception {
        MainActivity main = Screens.editor();
        main.findViewById(R.id.ivPaint).performClick();
        MyTouchEventView paint = (MyTouchEventView) main.parentLayout.getChildAt(0);
        Screens.drag(paint, 10, 10, 60, 40);
        int width = MainActivity.sendwidth + 7;
        SeekBar seek = main.findViewById(R.id.seek);
        seek.setProgress(width);
        // setProgress does not fire onStopTrackingTouch, so the test calls it as a released thumb
        // would.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        Screens.drag(paint, 20, 20, 70, 50);
        // The first stroke's paint was copied at release, so it keeps the old width.
        assertEquals(width - 7, paint.paint_arr.get(0).getStrokeWidth(), 0);
        assertEquals(width, paint.paint_arr.get(1).getStrokeWidth(), 0);
    }
}
