/*
 * Helpers shared by the Robolectric tests: a solid-colour PNG on external storage, MainActivity
 * opened on it, and synthetic MotionEvents with any number of pointers. Drags and two-finger
 * presses are built from those events, and answering the latest AlertDialog is also covered.
 * Starting the editor and each dialog step idle the main looper, so posted work finishes before a
 * test checks anything.
 */
package com.zaltenia.factory;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Shared steps of the tests: pictures, the editor as the program opens it, touches and dialogs.
 */
final class Screens {
    static File picture(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid fill, so the picture is not transparent.
        bitmap.eraseColor(Color.rgb(200, 150, 120));
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * MainActivity as Zoom opens it, with its window focused so the canvas is sized.
     */
    static MainActivity editor() throws IOException {
        // The editor gets the picture's path in the imagePath extra.
        Intent intent = new Intent().putExtra("imagePath", picture("edit.png", 240, 180).getAbsolutePath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * A touch event with one pointer for each x, y pair.
     */
    static MotionEvent touch(int action, float... xy) {
        // Each pointer takes two values; an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids follow the order of the pairs, so pointer index and id agree.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button states, device id, edge flags and flags are zero, and x and y
        // precision are one.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Puts two fingers down on the view, 10 pixels either side of (x, y).
     */
    static void twoFingersDown(View view, float x, float y) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 10, y));
        // Pointer index 1 is shifted into the action; getActionMasked strips it back to
        // ACTION_POINTER_DOWN.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y));
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        // A single move, so the whole distance arrives as one step.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x0, y0));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x1, y1));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x1, y1));
    }

    /**
     * Types the text into the open dialog's field and presses its OK button.
     */
    static void answer(String text) {
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles the main looper so work the click posted is done before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
