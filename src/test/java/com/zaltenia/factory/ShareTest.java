/*
 * Drives the Share activity under Robolectric. Every share button must open a chooser around an
 * image send intent for a freshly written copy of the picture. A failed write must hide the
 * progress bar and start nothing, and a rating dialog must show from the second visit on until it
 * is accepted. Waits go through Start.next and Start.idle, which sleep and then drain the main
 * looper so that work finishing later is seen before the asserts.
 */
package com.zaltenia.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * setup() runs the activity from create through resume. Each call makes a new instance, so
     * anything that counts visits has to outlive the activity.
     */
    private static Share visit() throws Exception {
        Intent intent = new Intent().putExtra("picture", Screens.picture("saved.png", 120, 120).getAbsolutePath());
        return Robolectric.buildActivity(Share.class, intent).setup().get();
    }

    @Test
    public void eachButtonSharesThePicture() throws Exception {
        Share share = visit();
        File shared = new File(Environment.getExternalStorageDirectory(), "FaceFactoryTemp/FaceFactoryShare.png");
        // Buttons and expected packages pair up by index. A null package means the send intent
        // names no app, so any app that takes images may answer it.
        int[] buttons = {R.id.share, R.id.whatsapp, R.id.insta};
        String[] packages = {null, "com.whatsapp", "com.instagram.android"};
        for (int i = 0; i < buttons.length; i++) {
            // Deleting the file first makes the width check read the copy written for this click,
            // not one left over from the button before.
            shared.delete();
            share.findViewById(buttons[i]).performClick();
            Intent chooser = Start.next(share);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(packages[i], send.getPackage());
            assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(120, BitmapFactory.decodeFile(shared.getPath()).getWidth());
        }

        // where the picture can't be written, the button shares nothing and the bar goes away
        shared.delete();
        shared.getParentFile().delete();
        // Once the folder is replaced by a plain file of the same name, the picture has nowhere to
        // be written.
        assertTrue(shared.getParentFile().createNewFile());
        View progress = share.findViewById(R.id.effects_progressBar);
        share.findViewById(R.id.share).performClick();
        // This runs at most 50 rounds of Start.idle, which is about 10 s given idle's 200 ms
        // sleep.
        for (int i = 0; i < 50 && progress.getVisibility() == View.VISIBLE; i++)
            Start.idle();
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void secondVisitAsksForARatingUntilRated() throws Exception {
        visit();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Share second = visit();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rate);
        assertEquals("Rate Us", shadowOf(rate).getTitle());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.zaltenia.factory"), shadowOf(second).getNextStartedActivity().getData());
        visit();
        visit();
        // The same instance after visits three and four shows that no further dialog was made once
        // the positive button had been pressed.
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }
}
