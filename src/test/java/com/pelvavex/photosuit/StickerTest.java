package com.pelvavex.photosuit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.stickerview.StickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.utils.Common;
import com.pelvavex.photosuit.utils.Constants;
import com.pelvavex.photosuit.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelvavex.photosuit.Editor.idle;
import static com.pelvavex.photosuit.Editor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a bundled sticker, downloading more packs from the stub server, editing and placing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h700dp")
public class StickerTest {
    /**
     * Set only by tests that start a stub server.
     */
    private HttpServer server;
    /**
     * The editor opened by picker; the faded-sticker test counts children of its canvas.
     */
    private DashActivity dash;

    /** The app's folder outlives a test here: each starts without downloaded packs. */
    @Before
    public void clean() throws Exception {
        File stickers = new File(Constants.APP_FOLDER + "stickers");
        if (stickers.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(stickers.toPath())) {
                // Reverse order puts every path after its children, so each folder is already
                // empty when it is deleted.
                all.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The editor on a photo (its first start copies the bundled packs), then its sticker tool. */
    private ActivityController<StickerActivity> picker() throws Exception {
        dash = Editor.open(Editor.photo(60, 40, Color.BLUE)).get();
        // The editor unpacks the bundled packs in the background; waiting for 02_shapes means the
        // picker sees both bundled categories.
        waitFor(() -> new File(Constants.APP_FOLDER + "stickers/02_shapes").isDirectory());
        dash.findViewById(R.id.ll_img_emoji).performClick();
        Intent intent = shadowOf(dash).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the recorded intent, so the picker is built from it here.
        ActivityController<StickerActivity> picker = Robolectric.buildActivity(StickerActivity.class, intent).setup();
        idle();
        return picker;
    }

    private static List<String> labels(StickerActivity picker) {
        RecyclerView strip = picker.findViewById(R.id.rvCat);
        List<String> labels = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, in on-screen order.
        for (int n = 0; n < strip.getChildCount(); n++) {
            labels.add(((TextView) strip.getChildAt(n).findViewById(R.id.sticker_txt_category_1)).getText().toString());
        }
        return labels;
    }

    /**
     * Uses the holder at the adapter position, which is null, and the tap fails, when that item is
     * not laid out.
     */
    private static void tap(StickerActivity picker, int strip, int position) {
        ((RecyclerView) picker.findViewById(strip)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void bundledPacksGiveCategoriesAndATapOpensTheEditor() throws Exception {
        StickerActivity picker = picker().get();
        // The two bundled packs followed by the "More" item.
        assertEquals(Arrays.asList("Animals", "Shapes", "More"), labels(picker));
        assertTrue(stickerOpened(picker, 1).startsWith("file://" + Constants.APP_FOLDER + "stickers/01_animals/"));
        // After the next button the grid lists 02_shapes, and opening a sticker from it finishes
        // the picker.
        picker.findViewById(R.id.sticker_img_next).performClick();
        idle();
        assertTrue(stickerOpened(picker, 2).startsWith("file://" + Constants.APP_FOLDER + "stickers/02_shapes/"));
        assertTrue(picker.isFinishing());
    }

    /** Opened before the editor has unpacked the bundled packs, the picker reads the folder again 3 s on. */
    @Test
    public void packsUnpackedAfterThePickerOpensShowThreeSecondsOn() throws Exception {
        Editor.open(Editor.photo(60, 40, Color.BLUE));
        File stickers = new File(Constants.APP_FOLDER + "stickers"), away = new File(Constants.APP_FOLDER + "stickers_away");
        waitFor(() -> new File(stickers, "02_shapes").isDirectory() && !new File(Constants.APP_FOLDER + "frames.zip").exists());
        // With the folder renamed away the picker opens with an empty strip, not even "More".
        assertTrue(stickers.renameTo(away));
        StickerActivity picker = open();
        assertEquals(0, labels(picker).size());
        assertTrue(away.renameTo(stickers));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("Animals", "Shapes", "More"), labels(picker));
    }

    /** A strip row or grid cell bound again before its earlier thumbnail load ends shows only its own image. */
    @Test
    public void aReboundRowShowsOnlyItsOwnThumbnail() throws Exception {
        StickerActivity picker = picker().get();
        List<String> uris = new ArrayList<>();
        List<ImageLoadingListener> loads = new ArrayList<>();
        // Records each request and reports only its start, so the test chooses when, and in which
        // order, every load completes.
        picker.imageLoader = new ImageLoader() {
            @Override
            public void loadImage(String uri, ImageLoadingListener listener) {
                uris.add(uri);
                loads.add(listener);
                listener.onLoadingStarted(uri, null);
            }
        };
        picker.imageLoader.init(ImageLoaderConfiguration.createDefault(picker));
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), blue = red.copy(Bitmap.Config.ARGB_8888, true);
        red.eraseColor(Color.RED);
        blue.eraseColor(Color.BLUE);

        RecyclerView strip = picker.findViewById(R.id.rvCat);
        // A holder made straight from the adapter, outside the layout, so binding it twice acts
        // like a recycled row.
        RecyclerView.ViewHolder row = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(row, 0);
        strip.getAdapter().bindViewHolder(row, 2);  // "More": its icon at once, no load
        ImageView icon = row.itemView.findViewById(R.id.sticker_img_category);
        Drawable more = icon.getDrawable();
        // Completing the stale load for category 0 after the rebind must leave the "More" icon in
        // place.
        loads.get(0).onLoadingComplete(uris.get(0), null, red);
        assertSame(more, icon.getDrawable());

        RecyclerView grid = picker.findViewById(R.id.rv_grid_sticker);
        RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(cell, 0);
        // Cell bound to position 0 and then 1, producing loads 1 and 2 in the recorder.
        grid.getAdapter().bindViewHolder(cell, 1);
        ImageView image = cell.itemView.findViewById(R.id.image01);
        View spinner = cell.itemView.findViewById(R.id.progressBar01);
        // The first binding's late result is ignored: no image, spinner still showing.
        loads.get(1).onLoadingComplete(uris.get(1), null, red);
        assertNull(image.getDrawable());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Only the load for the current binding sets the image and hides the spinner.
        loads.get(2).onLoadingComplete(uris.get(2), null, blue);
        assertSame(blue, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(View.GONE, spinner.getVisibility());
    }

    /** Taps grid cell n; returns the intent StickerEditActivity is started with. */
    private static Intent opened(StickerActivity picker, int n) {
        tap(picker, R.id.rv_grid_sticker, n);
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(StickerEditActivity.class.getName(), edit.getComponent().getClassName());
        return edit;
    }

    private static String stickerOpened(StickerActivity picker, int n) {
        return opened(picker, n).getStringExtra("sticker_path");
    }

    /** Taps the strip's last item, "More"; returns the size line of the dialog that opens, or null when it is hidden. */
    private static String more(StickerActivity picker) {
        List<String> labels = labels(picker);
        assertEquals("More", labels.get(labels.size() - 1));
        // Clears recorded dialogs so the wait below cannot match a dialog from an earlier more
        // call.
        ShadowDialog.reset();
        tap(picker, R.id.rvCat, labels.size() - 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView size = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg_mb);
        // A hidden size line, shown when there is no connection, is reported as null instead of
        // its text.
        return size.getVisibility() == View.VISIBLE ? size.getText().toString() : null;
    }

    /** "Now" in the download dialog; waits until the picker has reloaded. */
    private static StickerActivity now(ActivityController<StickerActivity> controller) {
        StickerActivity old = controller.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_now).performClick();
        // Now downloads and then recreates the picker; the controller returning a new instance
        // marks the reload as done.
        waitFor(() -> controller.get() != old);
        idle();
        return controller.get();
    }

    @Test
    public void morePacksDownloadFromTheServerUntilNoneIsLeft() throws Exception {
        // Serves stubs/server/files, whose stickers folder holds 03_fruits.zip, the first pack
        // offered after the bundled ones.
        server = stub.StubServer.start(8765, new File("stubs/server/files"));
        ActivityController<StickerActivity> controller = picker();
        String suffix = " MB " + RuntimeEnvironment.getApplication().getString(R.string.download_sub_mb_msg);
        long size = new File("stubs/server/files/stickers/03_fruits.zip").length();
        // The zip's byte count in megabytes, rounded to 2 places by the picker's own Redondear,
        // then " MB " and the download message.
        assertEquals(StickerActivity.Redondear(size / 1024f / 1024f, 2) + suffix, more(controller.get()));
        StickerActivity picker = now(controller);
        assertEquals(Arrays.asList("Animals", "Shapes", "Fruits", "More"), labels(picker));
        // The zip is removed once unpacked into its category folder.
        assertFalse(new File(Constants.APP_FOLDER + "stickers/03_fruits.zip").exists());
        // The first pack's stored count becomes 3, the number of category folders once it is
        // added.
        assertEquals(3, Utils.getPref(picker, Common.stickerPackDirCountKeys[0], 0));
        more(picker);
        picker = now(controller);
        // After the second download "More" is gone: no pack is left to offer.
        assertEquals(Arrays.asList("Animals", "Shapes", "Fruits", "Weather"), labels(picker));
        tap(picker, R.id.rvCat, 3);
        assertTrue(stickerOpened(picker, 0).startsWith("file://" + Constants.APP_FOLDER + "stickers/04_weather/"));
    }

    @Test
    public void withoutAConnectionTheDialogHasNoSizeAndNowOnlyWarns() throws Exception {
        StickerActivity picker = picker().get();
        ConnectivityManager cm = (ConnectivityManager) picker.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(null, more(picker));
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_now).performClick();
        idle();
        assertEquals(picker.getString(R.string.connection_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // No copy of the first pack's zip appears in the stickers folder.
        assertFalse(new File(Constants.APP_FOLDER + "stickers/" + Common.stickerPackZips[0]).exists());
    }

    /** CheckForNextDownloadLink: which pack "More" offers (told by its size), from the folder count and the stored counts. */
    @Test
    public void theNextPackFollowsFolderAndStoredCounts() throws Exception {
        // Throwaway server root whose pack zips hold exactly 1 << 20 and 2 << 20 zero bytes, so
        // the offered size names the pack: 1.0 MB is the first, 2.0 MB the second.
        File files = Files.createTempDirectory("server").toFile(), packs = new File(files, "stickers");
        packs.mkdirs();
        Files.write(new File(packs, Common.stickerPackZips[0]).toPath(), new byte[1 << 20]);
        Files.write(new File(packs, Common.stickerPackZips[1]).toPath(), new byte[2 << 20]);
        server = stub.StubServer.start(8765, files);
        String mb = " MB " + RuntimeEnvironment.getApplication().getString(R.string.download_sub_mb_msg);
        ActivityController<StickerActivity> controller = picker();
        StickerActivity picker = controller.get();
        assertEquals("1.0" + mb, more(picker));
        // A pack that is no zip fails: it is fetched, but nothing is added and the screen stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_now).performClick();
        // The 1 MiB file is fetched whole into the stickers folder.
        waitFor(() -> new File(Constants.APP_FOLDER + "stickers/" + Common.stickerPackZips[0]).length() == 1 << 20);
        idle();
        // The fetched file adds no folder, only the two bundled ones remain, and the picker is
        // neither recreated nor finishing.
        assertEquals(2, new File(Constants.APP_FOLDER + "stickers").listFiles(File::isDirectory).length);
        assertTrue(controller.get() == picker && !picker.isFinishing());

        // Three folders against a stored count of 3: the first pack counts as in, so the 2.0 MB
        // second pack is offered.
        category("03_fruits");
        Utils.setPref(picker, Common.stickerPackDirCountKeys[0], 3);
        assertEquals("2.0" + mb, more(open()));
        // Fewer folders than stored, but more than half: still counted as in.
        category("04_weather");
        // 4 folders against a stored 5 is above half of 5 (2.5), so the first pack still counts as
        // in.
        Utils.setPref(picker, Common.stickerPackDirCountKeys[0], 5);
        assertEquals("2.0" + mb, more(open()));
        // Far fewer folders than stored: every stored count is reset and the first pack is offered again.
        Utils.setPref(picker, Common.stickerPackDirCountKeys[0], 10);
        Utils.setPref(picker, Common.stickerPackDirCountKeys[1], 3);
        assertEquals("1.0" + mb, more(open()));
        assertEquals(0, Utils.getPref(picker, Common.stickerPackDirCountKeys[1], -1));
        // Every pack in: no "More", and the flag says so.
        Utils.setPref(picker, Common.stickerPackDirCountKeys[0], 3);
        Utils.setPref(picker, Common.stickerPackDirCountKeys[1], 4);
        assertEquals(Arrays.asList("Animals", "Shapes", "Fruits", "Weather"), labels(open()));
        assertTrue(Utils.getPref(picker, "noMoreDown", false));
    }

    /**
     * A fresh picker started without extras, reading the current folders and stored counts.
     */
    private static StickerActivity open() {
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class).setup().get();
        idle();
        return picker;
    }

    /** A category folder like the bundled ones, made from 01_animals. */
    private static void category(String name) throws Exception {
        // The copied folder appears as another category, labelled from its name: 03_fruits shows
        // as Fruits.
        File from = new File(Constants.APP_FOLDER + "stickers/01_animals"), to = new File(Constants.APP_FOLDER + "stickers/" + name);
        to.mkdirs();
        for (File f : from.listFiles()) Files.copy(f.toPath(), new File(to, f.getName()).toPath());
    }

    @Test
    public void theFadedStickerIsSentBackToTheEditorCanvas() throws Exception {
        // Starts the sticker editor from grid cell 0's intent; dash stays open to receive the
        // result.
        StickerEditActivity edit = Robolectric.buildActivity(StickerEditActivity.class, opened(picker().get(), 0)).setup().get();
        ImageView sticker = edit.findViewById(R.id.img_stiker);
        waitFor(() -> sticker.getDrawable() != null);
        // Loaded unfaded: centre alpha 255.
        assertEquals(255, centreAlpha(((BitmapDrawable) sticker.getDrawable()).getBitmap()));
        ((SeekBar) edit.findViewById(R.id.seekbar_adjust)).setProgress(100);
        // Progress 100 gives a centre alpha of 100, within 1.
        assertEquals(100, centreAlpha(((BitmapDrawable) sticker.getDrawable()).getBitmap()), 1);
        // Back shows a dialog with an exit option; it is dismissed so that saving can go ahead
        // below.
        edit.onBackPressed();
        Dialog saveOrExit = ShadowDialog.getLatestDialog();
        assertTrue(saveOrExit.isShowing() && saveOrExit.findViewById(R.id.txt_exit) != null);
        saveOrExit.dismiss();

        ViewGroup canvas = dash.findViewById(R.id.canvasView);
        int children = canvas.getChildCount();
        edit.findViewById(R.id.img_save_sticker).performClick();
        assertTrue(edit.isFinishing());
        // The newest broadcast must carry the saved sticker: action ACTION_DASH_STICKER and a file
        // whose centre keeps the faded alpha.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent back = sent.get(sent.size() - 1);
        assertEquals("ACTION_DASH_STICKER", back.getAction());
        assertEquals(100, centreAlpha(BitmapFactory.decodeFile(back.getStringExtra("sticker_path"))), 1);
        // In response the editor adds one StickerView at the end of its canvas.
        waitFor(() -> canvas.getChildCount() == children + 1);
        assertTrue(canvas.getChildAt(children) instanceof StickerView);
    }

    /** The opacity bar before the sticker has loaded (here it never does) leaves the screen as it is. */
    @Test
    public void theOpacityBarWaitsForTheSticker() {
        // Points at a file that is never created, so the sticker never loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerEditActivity.class).putExtra("sticker_path", Constants.APP_FOLDER + "none.png");
        StickerEditActivity edit = Robolectric.buildActivity(StickerEditActivity.class, intent).setup().get();
        idle();
        ((SeekBar) edit.findViewById(R.id.seekbar_adjust)).setProgress(100);
        assertNull(((ImageView) edit.findViewById(R.id.img_stiker)).getDrawable());
    }

    private static int centreAlpha(Bitmap bitmap) {
        // Integer division picks the lower middle pixel when a side has even length.
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }
}
