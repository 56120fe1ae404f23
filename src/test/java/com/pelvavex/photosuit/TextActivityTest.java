/*
 * Covers the text tool: the editor's text button starts TextActivity for a result with request
 * code 444, the screen styles a preview TextView through galleries, seek bars and a style dialog,
 * and saving returns the path of a PNG that the editor turns into a StickerView on its canvas.
 * open keeps the editor in dash and the requested intent in asked, so start can build a second
 * TextActivity from the same intent and tests can feed results back to dash with receiveResult.
 * stickers counts StickerViews on the canvas to tell whether a result added one.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.stickerview.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    private DashActivity dash;
    private Intent asked;

    /** Opens the editor on a photo, taps its text tool and starts the screen it asks for. */
    private TextActivity open() throws Exception {
        dash = Editor.open(Editor.photo(60, 40, Color.BLUE)).get();
        dash.findViewById(R.id.ll_img_textplus).performClick();
        ShadowActivity.IntentForResult next = shadowOf(dash).getNextStartedActivityForResult();
        // The editor must ask with request code 444; receiveResult later answers this same intent.
        assertEquals(444, next.requestCode);
        asked = next.intent;
        return start();
    }

    private TextActivity start() {
        TextActivity text = Robolectric.buildActivity(TextActivity.class, asked).setup().get();
        // Lets pending main-looper work run before the screen is used.
        Editor.idle();
        return text;
    }

    /**
     * Simulates a gallery tap with no item view, passing the position as the row id as well.
     */
    private static void pick(Activity a, int gallery, int position) {
        ((Gallery) a.findViewById(gallery)).performItemClick(null, position, position);
    }

    private static Dialog tap(Activity a, int view) {
        a.findViewById(view).performClick();
        Editor.idle();
        // The latest dialog, which is the one this tap opened only if it opened any.
        return ShadowDialog.getLatestDialog();
    }

    private int stickers() {
        ViewGroup canvas = dash.findViewById(R.id.canvasView);
        int n = 0;
        for (int c = 0; c < canvas.getChildCount(); c++) n += canvas.getChildAt(c) instanceof StickerView ? 1 : 0;
        return n;
    }

    @Test
    public void typedTextInPickedFontColourAndBoldBecomesAStickerOnTheCanvas() throws Exception {
        TextActivity text = open();
        ((EditText) text.findViewById(R.id.edtext_change)).setText("Hello");
        pick(text, R.id.fontGallery, 0);   // fonts are sorted by name: fonts/DejaVuSansMono.ttf
        pick(text, R.id.colorGallery, 1);  // #ff1744
        // The style dialog opened by the bold button; its radio_bold applies bold.
        tap(text, R.id.ll_img_normal_bold_font).findViewById(R.id.radio_bold).performClick();
        Editor.idle();
        tap(text, R.id.ll_img_save);

        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("text_path"));

        // The PNG is exactly the text drawn in bold DejaVu Sans Mono, in the picked colour, inside
        // the preview's 12dp padding on a transparent ground.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(Typeface.createFromAsset(text.getAssets(), "fonts/DejaVuSansMono.ttf"), Typeface.BOLD));
        // 30sp, converted to pixels with this screen's density, is the preview's starting size.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, text.getResources().getDisplayMetrics()));
        paint.setColor(Color.parseColor("#ff1744"));
        int pad = text.findViewById(R.id.textviewLayout).getPaddingLeft();
        Bitmap expected = Bitmap.createBitmap(png.getWidth(), png.getHeight(), Bitmap.Config.ARGB_8888);
        // Text starts at x = pad, with its baseline at pad plus the TextView's baseline offset, as
        // in the preview.
        new Canvas(expected).drawText("Hello", pad, pad + ((TextView) text.findViewById(R.id.textView)).getBaseline(), paint);
        // Width is the measured text rounded up plus padding on both sides, e.g. 100.2 px of text
        // gives 101 + 2 × pad.
        assertEquals(2 * pad + (int) Math.ceil(paint.measureText("Hello")), png.getWidth());
        // sameAs compares every pixel, so font, weight, colour and position must all match.
        assertTrue(png.sameAs(expected));

        int before = stickers();
        // Feeding the result back to the editor adds exactly one sticker.
        shadowOf(dash).receiveResult(asked, Activity.RESULT_OK, result);
        assertEquals(before + 1, stickers());
    }

    @Test
    public void backOffersSaveOrExitAndExitReturnsNothing() throws Exception {
        TextActivity text = open();
        text.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close icon dismisses only the dialog; the screen stays open.
        dialog.findViewById(R.id.iv_close_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(text.isFinishing());

        text.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
        assertNull(shadowOf(text).getResultIntent());
        int before = stickers();
        // A cancelled result with no data adds no sticker.
        shadowOf(dash).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(before, stickers());

        // A fresh screen from the same intent: with text typed, Save in the back dialog returns a
        // non-empty PNG.
        TextActivity again = start();
        ((EditText) again.findViewById(R.id.edtext_change)).setText("Hi");
        Editor.idle();
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(new File(shadowOf(again).getResultIntent().getStringExtra("text_path")).length() > 0);
    }

    @Test
    public void barsSetSizeOpacityAndShadowAndColoursKeepThem() throws Exception {
        TextActivity text = open();
        TextView tv = text.findViewById(R.id.textView);
        // Pairs fit size = progress + 5 sp: 0 gives 5, 25 gives 30, 95 gives 100.
        int[][] size = {{0, 5}, {25, 30}, {95, 100}};  // progress, sp
        for (int[] s : size) {
            bar(text, R.id.seekBar, s[0]);
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, s[1], text.getResources().getDisplayMetrics()), tv.getTextSize(), 0.01f);
        }
        bar(text, R.id.textOpacitySeekBar, 50);
        // Opacity progress 50 becomes view alpha 0.5, i.e. progress / 100.
        assertEquals(0.5f, tv.getAlpha(), 0.001f);
        pick(text, R.id.colorGallery, 3);
        assertEquals(Color.parseColor("#2962ff"), tv.getCurrentTextColor());
        // A new colour changes the text colour but keeps the alpha.
        assertEquals(0.5f, tv.getAlpha(), 0.001f);

        // Pairs fit progress / 5 − 10 in integer arithmetic, applied to both x and y: 47 / 5 = 9,
        // so −1; 100 gives 10.
        int[][] offset = {{0, -10}, {47, -1}, {50, 0}, {100, 10}};
        for (int[] o : offset) {
            bar(text, R.id.shadwoXYSeekBar, o[0]);
            assertEquals(o[1], tv.getShadowDx(), 0f);
            assertEquals(o[1], tv.getShadowDy(), 0f);
        }
        // Pairs fit integer progress / 5: 49 gives 9, 100 gives 20.
        int[][] radius = {{0, 0}, {49, 9}, {100, 20}};
        for (int[] r : radius) {
            bar(text, R.id.shadowRadiosSeekBar, r[0]);
            assertEquals(r[1], tv.getShadowRadius(), 0f);
        }
        // The shadow colour changes without touching the text colour or the radius of 20 set last.
        pick(text, R.id.shadowcolorGallery, 2);
        assertEquals(Color.parseColor("#00c853"), tv.getShadowColor());
        assertEquals(Color.parseColor("#2962ff"), tv.getCurrentTextColor());
        assertEquals(20, tv.getShadowRadius(), 0f);
    }

    private static void bar(Activity a, int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
    }

    @Test
    public void styleDialogChecksTheCurrentStyleAndAppliesThePickedOne() throws Exception {
        TextActivity text = open();
        TextView tv = text.findViewById(R.id.textView);
        View mark = text.findViewById(R.id.img_normal_bold_font_back);
        // Round n expects ids[n − 1] checked and taps ids[n], which must give style[n]; style[0]
        // is never read because n starts at 1.
        int[] ids = {R.id.radio_normal, R.id.radio_bold, R.id.radio_italic, R.id.radio_normal};
        int[] style = {0, Typeface.BOLD, Typeface.ITALIC, Typeface.NORMAL};
        pick(text, R.id.fontGallery, 0);   // DejaVu Sans Mono, monospaced
        for (int n = 1; n < ids.length; n++) {
            Dialog dialog = tap(text, R.id.ll_img_normal_bold_font);
            // The mark shows while the dialog is open and is hidden once a style is picked.
            assertEquals(View.VISIBLE, mark.getVisibility());
            assertTrue(((RadioButton) dialog.findViewById(ids[n - 1])).isChecked());
            dialog.findViewById(ids[n]).performClick();
            Editor.idle();
            assertFalse(dialog.isShowing());
            assertEquals(View.GONE, mark.getVisibility());
            assertEquals(style[n], tv.getTypeface().getStyle());
            // In a monospaced family W and i have equal widths, so equal measures show the font
            // picked from the gallery survived the style change.
            assertEquals("the picked family stays", tv.getPaint().measureText("W"), tv.getPaint().measureText("i"), 0.01f);
        }
        Dialog dialog = tap(text, R.id.ll_img_normal_bold_font);
        // After the last round chose normal, normal is checked again.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_normal)).isChecked());
        dialog.findViewById(R.id.iv_close_dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toolbarOpensOnePanelAtATimeAndWaitsForStoragePermission() throws Exception {
        TextActivity text = open();
        View font = text.findViewById(R.id.fontLayout), colour = text.findViewById(R.id.colorLayout),
                bars = text.findViewById(R.id.textStyleLayout);
        // Each row is the button tapped, then whether the font, colour and style panels should be
        // visible: tapping the open panel's button closes it, tapping another switches to that
        // panel.
        int[][] steps = {{R.id.ll_img_font, 1, 0, 0}, {R.id.ll_img_textColor, 0, 1, 0}, {R.id.ll_img_textStyle, 0, 0, 1},
                {R.id.ll_img_textStyle, 0, 0, 0}, {R.id.ll_img_textColor, 0, 1, 0}, {R.id.ll_img_textColor, 0, 0, 0}};
        for (int[] s : steps) {
            text.findViewById(s[0]).performClick();
            // Advances the main looper 300 ms before visibility is read.
            shadowOf(text.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(s[1] == 1, font.getVisibility() == View.VISIBLE);
            assertEquals(s[2] == 1, colour.getVisibility() == View.VISIBLE);
            assertEquals(s[3] == 1, bars.getVisibility() == View.VISIBLE);
        }

        // With storage denied, save requests permission with code 102 and keeps the screen; once
        // granted, save finishes it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        text.findViewById(R.id.ll_img_save).performClick();
        assertEquals(102, shadowOf(text).getLastRequestedPermission().requestCode);
        assertFalse(text.isFinishing());
        Editor.grantStorage();
        text.findViewById(R.id.ll_img_save).performClick();
        assertTrue(text.isFinishing());
    }
}
