package com.zaltenia.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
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

        Screens.drag(sorter, hat.centerX, hat.centerY, hat.centerX + 30, hat.centerY + 10);
        assertEquals(sorter.getWidth() / 2f + 30, hat.centerX, 0);
        assertEquals(sorter.getHeight() / 2f + 10, hat.centerY, 0);
        // a drag off every entity moves none
        Screens.drag(sorter, 1, 1, 50, 50);
        assertEquals(sorter.getWidth() / 2f + 30, hat.centerX, 0);

        Bitmap before = MainActivity.src;
        main.findViewById(R.id.ivBacktomain).performClick();
        assertNotSame(before, MainActivity.src);
        assertTrue(main.parentLayout.getChildAt(0) instanceof SampleView);
        assertTrue(MainActivity.smudgeBtnclick);
        assertEquals(View.VISIBLE, main.Mainll.getVisibility());
    }

    @Test
    public void undoAndRedoMoveTheNewestEntity() throws Exception {
        MainActivity main = withHat();
        MultiTouchEntity hat = main.photoSorter.mImages.get(0);
        main.findViewById(R.id.ivPaintcolor).performClick();
        assertEquals(0, main.photoSorter.mImages.size());
        main.findViewById(R.id.ivPaintcolor).performClick();
        assertEquals(1, main.mImagesRedo.size());
        main.findViewById(R.id.ivEdittext).performClick();
        assertSame(hat, main.photoSorter.mImages.get(0));
        assertEquals(0, main.mImagesRedo.size());
    }
}
