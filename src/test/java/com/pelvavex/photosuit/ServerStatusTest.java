/*
 * Checks how the editor reacts to the status JSON a local stub server hands back, and that
 * MyAdapter's pages load their images from that server. Each status test goes through answer,
 * which seeds two preference flags, writes the JSON into the temporary folder, starts the stub
 * server on port 8765 with that folder as its root, registers listener and opens the editor.
 * listener copies the broadcast's splash-data extra into got, and answer compares it with the JSON
 * it wrote. stop runs after every test and is also called between the cases of one test, so each
 * answer call starts with no server, editor, receiver or received value.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvavex.adapter.MyAdapter;
import com.pelvavex.photosuit.utils.Constants;
import com.pelvavex.photosuit.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import static com.pelvavex.photosuit.Editor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server's status answer as the editor receives it, and MyAdapter's pages. */
@RunWith(RobolectricTestRunner.class)
public class ServerStatusTest {

    /**
     * Root folder handed to the stub server; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Set only while a stub server runs; stop clears it so a second stop call does nothing to it.
     */
    HttpServer server;
    ActivityController<DashActivity> editor;
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Listener only counts broadcasts under this package-derived action, so the status tests pass
     * only if the editor sends exactly this name.
     */
    String action = app.getPackageName() + ".UPDATE_ACTION";
    /**
     * Slot 0 holds the last splash-data extra received; null means no broadcast has arrived since
     * the last stop.
     */
    String[] got = new String[1];
    BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            got[0] = intent.getStringExtra(app.getPackageName() + ".SPLASH_DATA");
        }
    };

    /**
     * Every step checks or tolerates an editor or server that was never started, because the
     * no-server case and the adapter test leave one of them null.
     */
    @After
    public void stop() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(listener);
        if (editor != null) editor.destroy();
        if (server != null) server.stop(0);
        server = null;
        // Cleared so the next answer call cannot pass its waitFor on a broadcast left from an
        // earlier case.
        got[0] = null;
    }

    /**
     * Creates parent folders first, so nested names such as main/cat/1.png land where the server
     * root expects them.
     */
    void write(String name, byte[] body) throws Exception {
        File file = new File(dir.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
    }

    /**
     * With the not-responding flag set to before and the ad-disabled one to !before, opens the editor while
     * the server answers json (no server when null); returns it once the answer is handled.
     */
    DashActivity answer(String json, boolean before) throws Exception {
        // The two flags start opposite to each other, so every assertion can tell which one the
        // answer changed: before = true gives not-responding on and ads enabled.
        Utils.setPref(app, Constants.Preference_Service_Not_Responding, before);
        Utils.setPref(app, Constants.PERF_AD_DISABLED, !before);
        if (json != null) {
            write("app_status.json", json.getBytes());
            server = stub.StubServer.start(8765, dir.getRoot());
        }
        // Registered before the editor opens, so a broadcast sent during its start-up is not
        // missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, new IntentFilter(action));
        editor = Editor.open(Editor.photo(40, 40, Color.GRAY));
        if (json != null) {
            // Exact equality with the written JSON shows the editor passes the body on without
            // changing it.
            waitFor(() -> got[0] != null);
            assertEquals(json, got[0]);
        } else {
            // With no server nothing is broadcast, so a fixed half-second pause and an idle main
            // looper give the editor's request time to end before the flags are read.
            Thread.sleep(500);
            Editor.idle();
        }
        return editor.get();
    }

    boolean pref(String key) {
        return Utils.getPref(app, key, false);
    }

    @Test
    public void disabledAdTurnsAdsOffAndHidesTheBanner() throws Exception {
        // statuscode 1 with disabled_ad 1, starting from not-responding on and ads enabled: the
        // asserts show the answer cleared one flag and set the other, and raised no dialog.
        DashActivity a = answer("{\"statuscode\":1,\"disabled_ad\":1}", true);
        assertFalse(pref(Constants.Preference_Service_Not_Responding));
        assertTrue(pref(Constants.PERF_AD_DISABLED));
        assertEquals(View.GONE, a.findViewById(R.id.adLayout).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aHigherVersionCodeBringsTheUpdatePrompt() throws Exception {
        // statuscode 2 asks for an update to version code 2, which is above the app's own 1, so
        // the prompt must appear while the ad banner stays visible.
        DashActivity a = answer("{\"statuscode\":2,\"disabled_ad\":0,\"meta_values\":{\"update_app\":1,"
                + "\"update_url\":\"http://127.0.0.1:8765/app\",\"current_version_code\":2}}", false);
        assertFalse(pref(Constants.PERF_AD_DISABLED));
        assertEquals(View.VISIBLE, a.findViewById(R.id.adLayout).getVisibility());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Update", shadowOf(prompt).getTitle());
        // The positive button must start an ACTION_VIEW intent whose data is exactly update_url.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Editor.idle();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8765/app", view.getDataString());
    }

    @Test
    public void statusThreeShowsTheNoServiceAlert() throws Exception {
        // statuscode 3 sets the not-responding flag and shows the no-service message; its positive
        // button finishes the editor.
        DashActivity a = answer("{\"statuscode\":3}", false);
        assertTrue(pref(Constants.Preference_Service_Not_Responding));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.no_service_available), shadowOf(alert).getMessage());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Editor.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void otherAnswersAndNoServerChangeNothing() throws Exception {
        // Version code not above the app's (1): no prompt.
        answer("{\"statuscode\":1,\"meta_values\":{\"update_app\":2,\"current_version_code\":1}}", true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(pref(Constants.Preference_Service_Not_Responding));
        // Resets server, editor, receiver and got; answer sets the flags again itself.
        stop();
        // An unknown status code leaves the flags as they were.
        answer("{\"statuscode\":4,\"disabled_ad\":1}", true);
        // Both flags still hold the values answer seeded with before = true, so status 4 changed
        // neither, even with disabled_ad 1.
        assertTrue(pref(Constants.Preference_Service_Not_Responding) && !pref(Constants.PERF_AD_DISABLED));
        stop();
        // No server: nothing is sent.
        answer(null, true);
        // No server means no broadcast, so got stays null.
        assertNull(got[0]);
        assertTrue(pref(Constants.Preference_Service_Not_Responding) && !pref(Constants.PERF_AD_DISABLED));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pagesShowTheirImagesFromTheServer() throws Exception {
        // Two 8x8 single-colour PNGs under main/cat, the folder and category passed to MyAdapter,
        // so each page's first pixel shows which file it loaded.
        write("main/cat/1.png", Files.readAllBytes(Paths.get(Editor.photo(8, 8, Color.RED))));
        write("main/cat/2.png", Files.readAllBytes(Paths.get(Editor.photo(8, 8, Color.BLUE))));
        server = stub.StubServer.start(8765, dir.getRoot());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        // ImageLoader is a process-wide singleton; init is called only when no earlier test has
        // configured it.
        if (!ImageLoader.getInstance().isInited()) ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        pager.setAdapter(new MyAdapter(activity, "main", "cat", ImageLoader.getInstance(), new ArrayList<>(Arrays.asList("1.png", "2.png"))));
        // Passes once both pages exist with red on page 0 and blue on page 1, which shows the
        // adapter keeps the list's order.
        waitFor(() -> pager.getChildCount() == 2 && color(pager, 0) == Color.RED && color(pager, 1) == Color.BLUE);
    }

    /**
     * Colour of page n's top-left pixel, or 0 while its image is missing or not a bitmap, which
     * keeps waitFor polling.
     */
    static int color(ViewPager pager, int n) {
        Drawable image = ((ImageView) pager.getChildAt(n).findViewById(R.id.img_category)).getDrawable();
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getPixel(0, 0) : 0;
    }
}
