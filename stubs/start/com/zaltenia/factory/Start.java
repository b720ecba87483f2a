// Starts the app under Robolectric, its host here (README: the start command). The launcher activity
// runs against the stand-in ad server (AdServer); each activity that the app starts is then built
// from its intent, as Android would, and each screen's activity and the views it shows are printed.
package com.zaltenia.factory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            MockWebServer server = new MockWebServer();
            String endpoint = AdServer.start(server);

            ActivityController<StartActivity> launcher = Robolectric.buildActivity(StartActivity.class);
            launcher.get().ADSAPI = endpoint;
            StartActivity start = show(launcher.setup().get());

            AdActivity ad = show(Robolectric.buildActivity(AdActivity.class, next(start)).setup().get());
            ad.findViewById(R.id.imgClose).performClick();

            start.findViewById(R.id.btnPick).performClick();
            Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
            System.out.println("asks for: " + pick.getAction() + " " + pick.getData());
            File file = Screens.picture("photo.png", 240, 180);
            // On a device the picker app would answer this request; here the file from
            // Screens.picture is handed back directly as a successful result, as if the user had
            // picked it.
            shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

            Zoom zoom = show(Robolectric.buildActivity(Zoom.class, next(start)).setup().get());
            zoom.findViewById(R.id.btnSetimage).performClick();

            // Robolectric's setup() does not give the window focus, as a device does once the
            // activity is shown, so windowFocusChanged(true) is called here explicitly.
            MainActivity main = show(Robolectric.buildActivity(MainActivity.class, next(zoom)).setup().windowFocusChanged(true).get());
            main.findViewById(R.id.ivSave).performClick();

            show(Robolectric.buildActivity(Share.class, next(main)).setup().get());

            start.onBackPressed();
            ActivityController<ExitGridActivity> exit = Robolectric.buildActivity(ExitGridActivity.class, next(start));
            exit.get().LISTADSAPI = endpoint;
            ExitGridListAdapter.ICONSAPI = endpoint;
            exit.setup();
            server.takeRequest();
            show(exit.get());
            server.shutdown();
        }
    }

    /**
     * Idles the main looper, with short waits for background work, until the activity has started
     * another; returns its intent.
     */
    static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null)
                return intent;
            Thread.sleep(50);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
    }

    static void idle() throws InterruptedException {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T show(T activity) throws InterruptedException {
        idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        return activity;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
