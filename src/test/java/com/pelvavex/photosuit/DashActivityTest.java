/*
 * Robolectric tests that drive DashActivity through its own views. Each test opens the editor on a
 * grey 400 x 200 PNG via Editor.open, then clicks toolbar views, taps grid rows, sends touches or
 * broadcasts. It then checks visibility, the photo's bitmap or colour filter, how stickers draw,
 * and the files written under Constants.APP_FOLDER. All helpers act through the field a, which
 * open() replaces, so they always address the editor opened last. Each interaction is followed by
 * run() or Editor.waitFor, so posted work, fades and background loading settle before any
 * assertion reads state.
 */
package com.pelvavex.photosuit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvavex.photosuit.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashActivityTest {

    /**
     * Every channel is 128, so a tint toward any channel moves the pixel well outside near()'s
     * tolerance of GREY.
     */
    static final int GREY = Color.rgb(128, 128, 128);

    /**
     * The editor under test; open() replaces it, and v, click and tap all look views up in it.
     */
    DashActivity a;

    /** The editor on a grey 400 x 200 photo, loaded, with the slice panel open as the app leaves it. */
    DashActivity open() throws Exception {
        // Editor.open returns only once the photo is history entry 0; get() gives the live
        // activity.
        a = Editor.open(Editor.photo(400, 200, GREY)).get();
        // Lets the slice panel's fade finish, so visibility checks see its end state.
        run();
        return a;
    }

    /** Runs the main looper for half a second: posted work and the panels' fades. */
    static void run() {
        // idleFor advances the paused looper's clock by 500 ms and runs every message due in that
        // window, including ones posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    <T extends View> T v(int id) {
        // Generic so callers assign straight to the view type; an id absent from the layout gives
        // null and fails at first use.
        return a.findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
        // Running the looper after the click lets any fade or posted task the click started
        // complete before the next check.
        run();
    }

    /** Taps row n of a grid. */
    void tap(int grid, int n) {
        RecyclerView rv = v(grid);
        // The holder is null for a row that is not laid out, so only rows on screen can be tapped;
        // n is the adapter position.
        rv.findViewHolderForAdapterPosition(n).itemView.performClick();
        run();
    }

    Bitmap photo() {
        // Reads the bitmap the background view holds, that is baked pixels without any live colour
        // filter; draw(photo) is the way to include the filter.
        return ((BitmapDrawable) ((ImageView) v(R.id.img_main_background)).getDrawable()).getBitmap();
    }

    static int centre(Bitmap b) {
        // Integer division: on a 400 x 200 bitmap this reads pixel (200, 100).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static boolean shows(ImageView view, int drawable) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // sameAs compares size, config and pixels, so the overlay must hold the decoded resource
        // unscaled.
        return shown.sameAs(BitmapFactory.decodeResource(view.getResources(), drawable));
    }

    /** Sends a touch with one or more fingers at the given x, y pairs. */
    static boolean touch(View view, int action, float... xy) {
        // The values are x, y pairs: two fingers take four floats and give n = 2.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            // The id equals the index, so the second finger is id 1 in both the POINTER_DOWN and
            // the MOVE that follows.
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // Times, meta state, device and flags are 0 and precision is 1. Coordinates are in the
        // view's own space because the event goes straight to this view. The result is whether the
        // view consumed it.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void drag(View view, float x, float y, float toX, float toY) {
        // A single MOVE carries the whole offset: (10, 10) to (40, 30) moves by (30, 20) in one
        // step.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    static Bitmap draw(View view) {
        // The view's own draw applies an ImageView's colour filter; a view not laid out has width
        // 0, and createBitmap rejects that.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    static boolean near(int colour, int expected) {
        // Each of red, green and blue must be within 7 of the expected value, and alpha is
        // ignored, so JPEG rounding and filter arithmetic still pass.
        return Math.abs(Color.red(colour) - Color.red(expected)) < 8 && Math.abs(Color.green(colour) - Color.green(expected)) < 8
                && Math.abs(Color.blue(colour) - Color.blue(expected)) < 8;
    }

    /** Adds a w x w sticker of one colour the way the sticker editor does, by its broadcast. */
    View sticker(int w, int colour) throws Exception {
        ViewGroup canvas = v(R.id.canvasView);
        // The count before the broadcast lets the wait pick the new sticker out as child n.
        int n = canvas.getChildCount();
        // The sticker image is a temporary PNG; the editor receives its path in the sticker_path
        // extra.
        a.sendBroadcast(new Intent("ACTION_DASH_STICKER").putExtra("sticker_path", Editor.photo(w, w, colour)));
        // A width above 0 means the sticker has been measured, so callers can compute its centre.
        Editor.waitFor(() -> canvas.getChildCount() == n + 1 && canvas.getChildAt(n).getWidth() > 0);
        return canvas.getChildAt(n);
    }

    /** The slice tool lists 54 slices; tapping N lays slice_N over the photo, 0 clears it. */
    @Test
    public void slices() throws Exception {
        open();
        // open() leaves the slice panel showing.
        assertEquals(View.VISIBLE, v(R.id.pixel_hor).getVisibility());
        assertEquals(54, ((RecyclerView) v(R.id.pixel_layout)).getAdapter().getItemCount());
        ImageView overlay = v(R.id.pixel);
        // Before any tap the overlay already holds slice_1.
        assertTrue(shows(overlay, R.drawable.slice_1));
        // Adapter position N maps to slice_N, so tapping 7 shows slice_7.
        tap(R.id.pixel_layout, 7);
        assertTrue(shows(overlay, R.drawable.slice_7));
        tap(R.id.pixel_layout, 0);
        // Row 0 puts the fully transparent drawable where a slice was.
        assertTrue(shows(overlay, R.drawable.transperent_full));
        // The slice button toggles, so with its panel open a click hides it.
        click(R.id.ll_img_slice);
        assertEquals(View.GONE, v(R.id.pixel_hor).getVisibility());
    }

    /** Effect N > 0 runs the photo through table lookup(N-1) (here reddish); 0 gives the plain photo. */
    @Test
    public void effects() throws Exception {
        open();
        click(R.id.ll_img_effect);
        assertEquals(View.VISIBLE, v(R.id.effects_hor).getVisibility());
        // The effects grid holds 20 rows.
        assertEquals(20, ((RecyclerView) v(R.id.effects_layout)).getAdapter().getItemCount());
        tap(R.id.effects_layout, 1);
        // The effect can land after the tap returns, so this waits until the baked centre pixel
        // leaves grey.
        Editor.waitFor(() -> centre(photo()) != GREY);
        int px = centre(photo());
        // Red must exceed both green and blue by more than 40; the hex pixel is the failure
        // message.
        assertTrue(Integer.toHexString(px), Color.red(px) > Color.green(px) + 40 && Color.red(px) > Color.blue(px) + 40);
        tap(R.id.effects_layout, 0);
        // Row 0 brings back the plain photo, within near()'s tolerance of grey.
        Editor.waitFor(() -> near(centre(photo()), GREY));
    }

    /** The seek bar tints the photo live; reset is on only off neutral and restores it; a tool switch bakes the tint. */
    @Test
    public void adjustments() throws Exception {
        open();
        // ll_img_add_photo opens the adjustment panel, ll_bottom_view_color.
        click(R.id.ll_img_add_photo);
        SeekBar bar = v(R.id.seekbar_adjust);
        ImageView photo = v(R.id.img_main_background);
        View reset = v(R.id.ll_reset_adjustment);
        assertEquals(View.VISIBLE, v(R.id.ll_bottom_view_color).getVisibility());
        // The bar runs 0..200 and starts at 100, the neutral point.
        assertEquals(200, bar.getMax());
        assertEquals(100, bar.getProgress());
        // At neutral the reset view has no listener, so tapping it does nothing.
        assertFalse(reset.hasOnClickListeners());
        // setProgress from code still reaches the listener (with fromUser false), and that
        // listener is what tints the photo and arms reset.
        bar.setProgress(150);
        assertTrue(reset.hasOnClickListeners());
        // draw(photo) includes the live filter; the baked bitmap behind it is still grey at this
        // point.
        assertTrue(Color.red(centre(draw(photo))) > 160);
        click(R.id.ll_reset_adjustment);
        assertEquals(100, bar.getProgress());
        // Reset puts the bar back to 100 and the drawn photo back to grey.
        assertTrue(near(centre(draw(photo)), GREY));
        bar.setProgress(150);
        // Switching tools with the bar off neutral bakes the tint and puts the bar back to 100.
        click(R.id.ll_img_contrast);
        assertEquals(100, bar.getProgress());
        // The test expects the baked grey at 178 in every channel, that is 128 + 50 for progress
        // 150.
        assertTrue(near(centre(photo()), Color.rgb(178, 178, 178)));
    }

    /** The filters' neutral points: each tool at mid bar leaves the photo as it is; temperature warms above, cools below. */
    @Test
    public void filtersAreNeutralAtMidBar() throws Exception {
        open();
        click(R.id.ll_img_add_photo);
        SeekBar bar = v(R.id.seekbar_adjust);
        ImageView photo = v(R.id.img_main_background);
        // The identity ColorMatrix has 1 at indices 0, 6, 12 and 18 and 0 elsewhere.
        float[] identity = new ColorMatrix().getArray();
        // For each of the six tools, the bar at max must change the matrix, and the bar at mid
        // must give identity within 0.001.
        for (int tool : new int[]{R.id.ll_img_brightness, R.id.ll_img_contrast, R.id.ll_img_saturation,
                R.id.ll_img_exposure, R.id.ll_img_hue, R.id.ll_img_temp}) {
            click(tool);
            bar.setProgress(bar.getMax());
            assertFalse(Arrays.equals(identity, matrix(photo)));
            // getMax() / 2 is the neutral point for both ranges: 100 of 200 and 255 of 510.
            bar.setProgress(bar.getMax() / 2);
            assertArrayEquals(identity, matrix(photo), 0.001f);
        }
        // The loop ends on temperature, whose bar runs 0..510.
        assertEquals(510, bar.getMax());
        bar.setProgress(510);
        // Index 0 scales red and index 12 scales blue: at 510 red gains and blue loses, which is
        // warmer.
        assertTrue(matrix(photo)[0] > 1 && matrix(photo)[12] < 1);
        bar.setProgress(0);
        // At 0 the two coefficients swap sides, which is cooler.
        assertTrue(matrix(photo)[0] < 1 && matrix(photo)[12] > 1);
    }

    static float[] matrix(ImageView view) {
        // The photo's filter must be a ColorMatrixColorFilter; its matrix is copied into m.
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(m);
        return m.getArray();
    }

    /** Unlocked, the photo moves with one finger and scales and turns with two; locked, touch does nothing. */
    @Test
    public void lockAndUnlock() throws Exception {
        open();
        // After one click the label reads Unlock and the photo takes touches.
        click(R.id.ll_img_unlock);
        assertEquals("Unlock", ((TextView) v(R.id.tvunlock)).getText().toString());
        View photo = v(R.id.img_main_background);
        // A drag from (10, 10) to (40, 30) must shift the photo by exactly (30, 20).
        drag(photo, 10, 10, 40, 30);
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(20, photo.getTranslationY(), 0.01);
        // The fingers start 100 px apart on a horizontal line. Moving the second to (100, 300)
        // makes them 200 px apart on a vertical line, so scale doubles to 2 and rotation becomes
        // 90 degrees.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(90, photo.getRotation(), 0.01);
        // A second click locks: the label reads Lock and the next drag leaves translationX at 30.
        click(R.id.ll_img_unlock);
        assertEquals("Lock", ((TextView) v(R.id.tvunlock)).getText().toString());
        drag(photo, 10, 10, 40, 30);
        assertEquals(30, photo.getTranslationX(), 0.01);
    }

    /** Stickers drag, scale with their handle, delete through their corner; one in edit at a time; a tap on the photo ends edit. */
    @Test
    public void stickersOnTheCanvas() throws Exception {
        open();
        View first = sticker(40, Color.GREEN);
        // Every offset below is measured from the centre of the sticker's view.
        float cx = first.getWidth() / 2f, cy = first.getHeight() / 2f;
        // Dragging from the centre 30 px to the right moves the image inside the view: green is
        // now at cx + 45 and cx - 15 is transparent (0).
        drag(first, cx, cy, cx + 30, cy);
        assertEquals(Color.GREEN, draw(first).getPixel((int) cx + 45, (int) cy));
        assertEquals(0, draw(first).getPixel((int) cx - 15, (int) cy));
        // Dragging from (cx + 50, cy + 20) grabs the scale handle; 20 px down and right grows the
        // image, so it still covers cx + 65.
        drag(first, cx + 50, cy + 20, cx + 70, cy + 40);
        assertEquals(Color.GREEN, draw(first).getPixel((int) cx + 65, (int) cy));
        // the delete corner, red while in edit
        assertEquals(Color.RED, draw(first).getPixel((int) cx - 14, (int) cy - 44));

        // Adding a second sticker ends edit on the first: its delete corner clears, while the new
        // sticker's corner is red.
        View second = sticker(40, Color.BLUE);
        assertEquals(0, draw(first).getPixel((int) cx - 14, (int) cy - 44));
        assertEquals(Color.RED, draw(second).getPixel((int) cx - 24, (int) cy - 24));
        // A touch down on the photo ends edit on the second sticker.
        touch(v(R.id.img_main_background), MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(0, draw(second).getPixel((int) cx - 24, (int) cy - 24));

        // A touch on the first sticker's image puts it back in edit, with its red corner showing.
        touch(first, MotionEvent.ACTION_DOWN, cx + 30, cy);
        assertEquals(Color.RED, draw(first).getPixel((int) cx - 14, (int) cy - 44));
        // A down on the red corner is consumed and removes that sticker.
        assertTrue(touch(first, MotionEvent.ACTION_DOWN, cx - 10, cy - 40));
        ViewGroup canvas = v(R.id.canvasView);
        // Only the second sticker is left; out of edit, a touch at (2, 2) is not consumed.
        assertEquals(1, canvas.getChildCount());
        assertEquals(second, canvas.getChildAt(0));
        assertFalse(touch(second, MotionEvent.ACTION_DOWN, 2, 2));
    }

    /** With a panel open Save closes it; then it writes a JPEG of photo, overlay and stickers and shows the share overlay. */
    @Test
    public void saveAndShare() throws Exception {
        open();
        // Saved files are compared with the count before the test, not an absolute number.
        int before = jpegs().length;
        sticker(40, Color.GREEN);
        // With the slice panel open, the first Save only closes it and writes nothing.
        click(R.id.ll_img_save);
        assertEquals(View.GONE, v(R.id.pixel_hor).getVisibility());
        assertEquals(before, jpegs().length);
        click(R.id.ll_img_save);
        View frame = v(R.id.layout_main_frame);
        // The save completes later; the share overlay becoming visible marks it done.
        Editor.waitFor(() -> v(R.id.lnsaveshare).getVisibility() == View.VISIBLE);
        File[] after = jpegs();
        assertEquals(before + 1, after.length);
        File saved = after[0];
        // The newest file by modification time is the one this test wrote.
        for (File f : after) if (f.lastModified() > saved.lastModified()) saved = f;
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG has the frame view's exact size, so it is a capture of layout_main_frame.
        assertEquals(frame.getWidth(), jpeg.getWidth());
        assertEquals(frame.getHeight(), jpeg.getHeight());
        int h = jpeg.getHeight() / 2;
        // The centre holds the green sticker and x = 15 stays grey. At a quarter of the width the
        // test expects the slice overlay to have changed the grey.
        assertTrue(near(jpeg.getPixel(jpeg.getWidth() / 2, h), Color.GREEN));
        assertTrue(near(jpeg.getPixel(15, h), GREY));
        assertFalse(near(jpeg.getPixel(jpeg.getWidth() / 4, h), GREY));

        // Closing the share overlay starts a chooser wrapping an ACTION_SEND intent.
        click(R.id.iv_close_dialog_ss);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // tvgoDash starts SplashActivity and finishes the editor.
        click(R.id.tvgoDash);
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Back closes the open panel; then, with edits, the save-changes dialog: Exit goes home, Save saves and closes. */
    @Test
    public void back() throws Exception {
        open();
        // The first Back only closes the slice panel, and no save dialog appears yet.
        a.onBackPressed();
        run();
        assertEquals(View.GONE, v(R.id.pixel_hor).getVisibility());
        assertEquals(null, saveDialog());
        // The second Back shows the dialog; Exit goes to SplashActivity and finishes the editor.
        a.onBackPressed();
        saveDialog().findViewById(R.id.txt_exit).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // A fresh editor for the Save path; open() replaces a.
        open();
        a.onBackPressed();
        run();
        a.onBackPressed();
        int saved = jpegs().length;
        // Save writes one more JPEG, and the editor finishes once that save is done.
        saveDialog().findViewById(R.id.txt_save).performClick();
        Editor.waitFor(() -> a.isFinishing());
        assertEquals(saved + 1, jpegs().length);
    }

    /** The save-changes dialog, if one is showing. */
    static Dialog saveDialog() {
        // ShadowDialog keeps every dialog shown so far; only one still showing and holding a
        // txt_save view counts, otherwise the result is null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.txt_save) != null) return d;
        }
        return null;
    }

    static File[] jpegs() {
        // Saved photos are matched by the .jpg suffix in APP_FOLDER.
        return new File(Constants.APP_FOLDER).listFiles((d, n) -> n.endsWith(".jpg"));
    }

    /** The bundled sticker packs: copied out of assets/frames and unpacked on the first start, restored on later starts. */
    @Test
    public void framesCopy() throws Exception {
        open();
        File stickers = new File(Constants.APP_FOLDER + "stickers");
        // Unpacking runs in the background; the thumbnail of the second pack signals that it has
        // got that far.
        Editor.waitFor(() -> new File(stickers, "02_shapes/thumb.data").exists());
        // 01_animals holds four entries, and its .data files decode as bitmaps.
        assertEquals(4, new File(stickers, "01_animals").list().length);
        assertTrue(BitmapFactory.decodeFile(stickers + "/01_animals/1.data") != null);
        // frames.zip in APP_FOLDER is removed once unpacking is done.
        Editor.waitFor(() -> !new File(Constants.APP_FOLDER + "frames.zip").exists());
        // After one unpacked file is deleted, reopening the editor must bring it back.
        new File(stickers, "01_animals/1.data").delete();
        a.finish();
        open();
        Editor.waitFor(() -> new File(stickers, "01_animals/1.data").exists());
    }
}
