/*
 * Tests the launch screen, the ad screen and the exit grid against a local MockWebServer. The
 * server is either driven by the AdServer dispatcher, which serves files from stubs/ads, or fed a
 * queued response. Endpoints are written into the activities' API fields before setup(), so
 * requests made while the activities come up already reach the test server. Each next screen is
 * built by hand from the intent its predecessor started. withoutMarketApp makes market links
 * unresolvable so that the web fallbacks can be checked.
 */
package com.zaltenia.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets its own server, and
     * stopServer shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * The endpoint is set before setup() runs the lifecycle, so work started during creation
     * already uses it.
     */
    private StartActivity start(String endpoint) {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class);
        controller.get().ADSAPI = endpoint;
        return controller.setup().get();
    }

    @Test
    public void pickedPictureGoesToZoom() throws Exception {
        StartActivity start = start(AdServer.start(server));
        start.findViewById(R.id.btnPick).performClick();
        // The pick is started for a result, so the chosen picture can be handed back through
        // receiveResult below, which matches its request code.
        Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent zoom = shadowOf(start).getNextStartedActivity();
        assertEquals(Zoom.class.getName(), zoom.getComponent().getClassName());
        assertEquals(picked, zoom.getParcelableExtra("uri"));
    }

    @Test
    public void startAdIsSavedAndShown() throws Exception {
        StartActivity start = start(AdServer.start(server));
        // Start.next waits while the ad list and picture are fetched. It gives up with an
        // AssertionError after 200 rounds.
        Intent ad = Start.next(start);
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=com.zaltenia.factory", ad.getStringExtra("package"));
        // The file sits in the app's private files dir, named after the package plus "myAdImage".
        // It must match ad.png byte for byte.
        byte[] saved = Files.readAllBytes(start.getFileStreamPath(start.getPackageName() + "myAdImage").toPath());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/ads/ad.png")), saved);
    }

    @Test
    public void emptyAdListOpensNothing() throws Exception {
        // Without a dispatcher the server answers from this queue, so its one request gets an
        // empty JSON list.
        server.enqueue(new MockResponse().setBody("[]"));
        server.start();
        StartActivity start = start(server.url("/").toString().replaceAll("/$", ""));
        // Waits up to 5 s for the request, then idles once so the reply can be acted on before
        // checking that nothing started.
        server.takeRequest(5, TimeUnit.SECONDS);
        Start.idle();
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void adTapOpensItsLinkAndCloseFinishes() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // Writes the ad picture under the same name and folder that startAdIsSavedAndShown checks
        // StartActivity saves it to.
        try (FileOutputStream out = app.openFileOutput(app.getPackageName() + "myAdImage", Activity.MODE_PRIVATE)) {
            out.write(Files.readAllBytes(Paths.get("stubs/ads/ad.png")));
        }
        AdActivity play = ad("https://play.google.com/store/apps/details?id=com.example.game");
        play.findViewById(R.id.imageAd).performClick();
        // A Play Store web link is opened through the market scheme with the same id, and the tap
        // finishes the ad.
        assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(play).getNextStartedActivity().getData());
        assertTrue(play.isFinishing());

        // with no app for market links, the tap opens the store's web page of the same package
        withoutMarketApp();
        AdActivity web = ad("https://play.google.com/store/apps/details?id=com.example.game");
        web.findViewById(R.id.imageAd).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"), shadowOf(web).getNextStartedActivity().getData());

        AdActivity affiliate = ad("https://example.com/offer?id=3");
        affiliate.findViewById(R.id.imageAd).performClick();
        assertEquals(Uri.parse("https://example.com/offer?id=3"), shadowOf(affiliate).getNextStartedActivity().getData());

        AdActivity closed = ad("https://example.com/offer?id=3");
        closed.findViewById(R.id.imgClose).performClick();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    /**
     * Leaves only a browser to open links, so a market link finds no app.
     */
    private static void withoutMarketApp() {
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // for an intent that no activity resolves. Only https gets a handler here, so market links
        // fail. The setting stays in force for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity intents carry CATEGORY_DEFAULT, so the filter must list it in
        // order to match.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    private static AdActivity ad(String link) {
        // The link goes in the "package" extra, the key StartActivity fills with the ad's link.
        return Robolectric.buildActivity(AdActivity.class, new Intent().putExtra("package", link)).setup().get();
    }

    @Test
    public void backShowsTheExitGrid() throws Exception {
        String endpoint = AdServer.start(server);
        StartActivity start = start(endpoint);
        // the start ad opens first, once its list and picture are served
        assertEquals(AdActivity.class.getName(), Start.next(start).getComponent().getClassName());
        // Back must finish the launcher and start the exit grid. That intent is reused for both
        // grid instances below.
        start.onBackPressed();
        assertTrue(start.isFinishing());
        Intent exitIntent = shadowOf(start).getNextStartedActivity();
        ExitGridListAdapter.ICONSAPI = endpoint;
        ExitGridActivity exit = exitGrid(exitIntent, endpoint);
        RecyclerView grid = exit.findViewById(R.id.app_exit_applist);
        assertEquals(2, grid.getAdapter().getItemCount());
        // after the start ad's two requests and the exit list, the grid asks the ad server for an icon
        for (int i = 0; i < 3; i++)
            server.takeRequest();
        // The untimed takeRequest calls above block until each earlier request has come in. This
        // one waits at most 5 s and gives null if no icon request arrives.
        assertEquals("/ad.png", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first tile opens its store link through the market scheme. Once withoutMarketApp is
        // in force, the same tap falls back to the https page.
        grid.getChildAt(0).performClick();
        assertEquals(Uri.parse("market://details?id=com.zaltenia.factory"), shadowOf(exit).getNextStartedActivity().getData());
        withoutMarketApp();
        grid.getChildAt(0).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.zaltenia.factory"), shadowOf(exit).getNextStartedActivity().getData());
        exit.findViewById(R.id.app_img_exit).performClick();
        assertTrue(exit.isFinishing());

        // A second grid built from the same intent checks the cancel button, which restarts the
        // launcher and finishes.
        ExitGridActivity cancelled = exitGrid(exitIntent, endpoint);
        cancelled.findViewById(R.id.app_exit_img_cancel).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(cancelled).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cancelled.isFinishing());
    }

    /**
     * LISTADSAPI is set before setup() so the list request reaches the test server. The loop idles
     * up to 100 times, about 20 s, until the RecyclerView has laid out two tiles, which the clicks
     * on getChildAt(0) need.
     */
    private ExitGridActivity exitGrid(Intent intent, String endpoint) throws Exception {
        ActivityController<ExitGridActivity> controller = Robolectric.buildActivity(ExitGridActivity.class, intent);
        controller.get().LISTADSAPI = endpoint;
        ExitGridActivity exit = controller.setup().get();
        RecyclerView grid = exit.findViewById(R.id.app_exit_applist);
        for (int i = 0; i < 100 && grid.getChildCount() < 2; i++) {
            Start.idle();
        }
        return exit;
    }
}
