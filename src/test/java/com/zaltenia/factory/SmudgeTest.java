/*
 * Checks the editor's mesh smudge view (SampleView) and its two Eraser views, each reached by
 * clicking toolbar buttons in the activity from Screens.editor(). verts holds x,y pairs of a 21 by
 * 21 mesh row by row, so point (row r, column c) has its x at (r * 21 + c) * 2 and its y right
 * after it. Every finished gesture must leave a new bitmap in MainActivity.src.
 */
package com.zaltenia.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmudgeTest {
    @Test
    public void dragSmearsNearMeshPointsAndReleasePublishes() throws Exception {
        MainActivity main = Screens.editor();
        // back from paint, the smudge view takes the paint view's place
        main.findViewById(R.id.ivPaint).performClick();
        main.findViewById(R.id.ivSmudge).performClick();
        assertEquals(1, main.parentLayout.getChildCount());
        SampleView smudge = (SampleView) main.parentLayout.getChildAt(0);
        // The copy is needed because the drag changes verts in place.
        float[] start = smudge.verts.clone();
        Bitmap before = MainActivity.src;
        float c = MainActivity.canvassize / 2f;
        Screens.drag(smudge, c, c, c + 20, c);

        // centre = (10 * 21 + 10) * 2 = 440, the x of the middle point. near = 442, the x of its
        // right-hand neighbour. corner = 0, the top-left x.
        int centre = (10 * 21 + 10) * 2, near = centre + 2, corner = 0;
        assertEquals(start[centre] + 20, smudge.verts[centre], 0.01f);
        assertEquals(start[centre + 1], smudge.verts[centre + 1], 0.01f);
        // the nearer point is pulled the more
        float pulled = smudge.verts[near] - start[near];
        assertTrue(pulled > 0 && pulled < 20);
        // A delta of 0 shows that the far corner does not move at all.
        assertEquals(start[corner], smudge.verts[corner], 0);
        assertEquals(start[corner + 1], smudge.verts[corner + 1], 0);

        assertNotSame(before, MainActivity.src);
        assertEquals(MainActivity.canvassize, MainActivity.src.getWidth());
        assertEquals(MainActivity.canvassize, MainActivity.src.getHeight());

        // drags near two corners: the border points stay on the border, the inner points are pulled
        float[] inside = smudge.verts.clone();
        float end = smudge.canvassize, width = smudge.bitmap.getWidth(), height = smudge.bitmap.getHeight();
        Screens.drag(smudge, 2, 2, 22, 22);
        Screens.drag(smudge, end - 2, end - 2, end - 22, end - 22);
        // For k = 3, the left x at 126 must be 0 and the right x at 166 the bitmap width. The top
        // y at 7 must be 0 and the bottom y at 847 the height. A delta of 0 demands pinned border
        // values, not merely close ones.
        for (int k = 0; k <= 20; k++) {
            assertEquals(0, smudge.verts[k * 21 * 2], 0);
            assertEquals(width, smudge.verts[(k * 21 + 20) * 2], 0);
            assertEquals(0, smudge.verts[k * 2 + 1], 0);
            assertEquals(height, smudge.verts[(20 * 21 + k) * 2 + 1], 0);
        }
        // These are row 1 column 1 (index 44) and row 19 column 19 (index 836), the inner points
        // nearest each dragged corner. Each must move along its drag.
        int topLeft = (21 + 1) * 2, bottomRight = (19 * 21 + 19) * 2;
        assertTrue(smudge.verts[topLeft] > inside[topLeft] && smudge.verts[topLeft + 1] > inside[topLeft + 1]);
        assertTrue(smudge.verts[bottomRight] < inside[bottomRight] && smudge.verts[bottomRight + 1] < inside[bottomRight + 1]);
    }

    @Test
    public void eachEraserWorksOverItsPicture() throws Exception {
        MainActivity main = Screens.editor();
        main.findViewById(R.id.ivEdittext).performClick();
        Eraser first = (Eraser) main.parentLayout.getChildAt(0);
        // assertSame requires each eraser to work on the very bitmap object the activity holds:
        // back for one button, bmpbase for the other.
        assertSame(main.back, first.bgr);
        Bitmap before = MainActivity.src;
        first.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_DOWN, 30, 30));
        first.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_UP, 30, 30));
        assertNotSame(before, MainActivity.src);

        main.findViewById(R.id.ivaddtext).performClick();
        Eraser second = (Eraser) main.parentLayout.getChildAt(0);
        assertSame(main.bmpbase, second.bgr);
        before = MainActivity.src;
        second.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_DOWN, 30, 30));
        second.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_UP, 30, 30));
        assertNotSame(before, MainActivity.src);
    }
}
