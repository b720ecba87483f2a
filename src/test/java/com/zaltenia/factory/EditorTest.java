/*
 * Checks three editor flows through MainActivity's buttons and dialogs. The first is the text
 * tool, with its rule for blank input, adding a line and undoing it. The others are saving to a
 * file that is then shared, and the confirmation shown on back.
 */
package com.zaltenia.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Test
    public void textIsPutOnTheCanvasAddedAndUndone() throws Exception {
        MainActivity main = Screens.editor();
        main.findViewById(R.id.ivText).performClick();
        // Whitespace alone counts as empty: a toast appears and the smudge view stays.
        Screens.answer("  ");
        assertEquals("Null value can't be inserted", ShadowToast.getTextOfLatestToast());
        assertTrue(main.parentLayout.getChildAt(0) instanceof SampleView);

        Bitmap before = MainActivity.src;
        main.findViewById(R.id.ivText).performClick();
        Screens.answer("Hello");
        // The text view replaces the smudge view as the first child.
        Text text = (Text) main.parentLayout.getChildAt(0);
        assertEquals(Arrays.asList("Hello"), text.text_arr);
        // Placing text publishes a new MainActivity.src.
        assertNotSame(before, MainActivity.src);

        main.findViewById(R.id.ivaddtext).performClick();
        Screens.answer("World");
        assertEquals(Arrays.asList("Hello", "World"), text.text_arr);
        // ivEdittext removes only the newest line.
        main.findViewById(R.id.ivEdittext).performClick();
        assertEquals(Arrays.asList("Hello"), text.text_arr);
    }

    @Test
    public void saveWritesThePictureAndOpensShare() throws Exception {
        MainActivity main = Screens.editor();
        main.findViewById(R.id.ivSave).performClick();
        // share is the intent started after saving; its picture extra holds the file's path.
        Intent share = Start.next(main);
        assertEquals(Share.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("picture"));
        // The file is saved as Face followed by digits and .jpg, in FaceFactory on external
        // storage, and is not empty.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "FaceFactory"), saved.getParentFile());
        assertTrue(saved.getName().matches("Face\\d+\\.jpg"));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity main = Screens.editor();
        main.onBackPressed();
        assertEquals("Are you Sure", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The negative button dismisses the dialog and keeps the editor; the positive one finishes
        // it.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
