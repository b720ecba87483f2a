/*
 * Tests the Zoom screen. The rotate buttons must turn the picked 240 by 180 picture and show it.
 * Set must write screentest.jpg and hand its path to MainActivity, or stay open with a toast when
 * the write fails. The TouchImageView must keep its zoom between the fitted scale and the max
 * zoom, and keep its pan within the picture. scale and shown read the image matrix to measure
 * this.
 */
package com.zaltenia.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZoomTest {
    private Zoom zoom() throws Exception {
        Uri uri = Uri.fromFile(Screens.picture("pick.png", 240, 180));
        // Robolectric's MediaStore decodes no file: it hands back a bitmap of the size hinted here
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, 240, 180);
        Intent intent = new Intent().putExtra("uri", uri);
        // visible() attaches the window so the view is laid out; the zoom checks need its non-zero
        // width and height.
        return Robolectric.buildActivity(Zoom.class, intent).setup().visible().get();
    }

    @Test
    public void rotatesAndSetsTheImage() throws Exception {
        Zoom zoom = zoom();
        // Left turns 240x180 into 180x240. The two right turns then give a net quarter turn right,
        // so the picture is back to 180 wide.
        zoom.findViewById(R.id.btnleft).performClick();
        assertEquals(180, zoom.mBitmap.getWidth());
        assertEquals(240, zoom.mBitmap.getHeight());
        assertSame(zoom.mBitmap, ((BitmapDrawable) zoom.Zoomimg.getDrawable()).getBitmap());
        zoom.findViewById(R.id.btnright).performClick();
        zoom.findViewById(R.id.btnright).performClick();
        assertEquals(180, zoom.mBitmap.getWidth());
        assertSame(zoom.mBitmap, ((BitmapDrawable) zoom.Zoomimg.getDrawable()).getBitmap());

        // a picture that can't be written keeps the screen open and says so
        File saved = new File(Environment.getExternalStorageDirectory(), "screentest.jpg");
        // A directory at the file's path makes the write fail.
        assertTrue(saved.mkdir());
        zoom.findViewById(R.id.btnSetimage).performClick();
        assertNull(shadowOf(zoom).getNextStartedActivity());
        assertFalse(zoom.isFinishing());
        assertEquals("The picture could not be saved", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.delete());

        zoom.findViewById(R.id.btnSetimage).performClick();
        assertTrue(saved.length() > 0);
        Intent next = shadowOf(zoom).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), next.getStringExtra("imagePath"));
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void zoomStaysBetweenOneAndTheMaxAndPanStaysInside() throws Exception {
        TouchImageView view = zoom().Zoomimg;
        // fit is the scale that fits the picture in the view, and the zoom values below are
        // multiples of it.
        float fit = scale(view);
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        Screens.twoFingersDown(view, cx, cy);
        view.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_MOVE, cx - 30, cy, cx + 30, cy));
        assertEquals(3 * fit, scale(view), 0.001f);
        // A spread far wider than the last one is capped at 4 times fit, the max zoom in force
        // before setMaxZoom is called.
        view.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_MOVE, cx - 150, cy, cx + 150, cy));
        assertEquals(4 * fit, scale(view), 0.001f);
        view.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_MOVE, cx - 1, cy, cx + 1, cy));
        assertEquals(fit, scale(view), 0.001f);
        view.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_UP, cx, cy));

        // at zoom 1 the fitted picture stays centred; zoomed, it keeps covering the view
        Screens.drag(view, cx, cy, cx + 500, cy + 500);
        // Fitted at zoom 1, the picture spans the full width and is centred vertically, however
        // far the drag went. For example, a 480 by 800 view gives fit = 2 and a top of (800 - 360)
        // / 2 = 220.
        assertEquals(new RectF(0, (view.getHeight() - 180 * fit) / 2, view.getWidth(), (view.getHeight() + 180 * fit) / 2), shown(view));
        // Lowering the cap to 2 makes the 200 px spread stop at 2 times fit.
        view.setMaxZoom(2);
        Screens.twoFingersDown(view, cx, cy);
        view.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_MOVE, cx - 100, cy, cx + 100, cy));
        assertEquals(2 * fit, scale(view), 0.001f);
        // Dragged far right and down, the picture's top-left edge stops at the view's top-left
        // corner, leaving no gap.
        Screens.drag(view, cx, cy, cx + 2000, cy + 2000);
        RectF shown = shown(view);
        assertEquals(0, shown.left, 0.001f);
        assertEquals(0, shown.top, 0.001f);
    }

    /**
     * MSCALE_X of the image matrix is the horizontal scale that the tests compare with multiples
     * of fit.
     */
    private static float scale(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static RectF shown(TouchImageView view) {
        // Maps the 240 by 180 picture bounds through the image matrix, giving where it is drawn in
        // view coordinates.
        RectF rect = new RectF(0, 0, 240, 180);
        view.getImageMatrix().mapRect(rect);
        return rect;
    }
}
