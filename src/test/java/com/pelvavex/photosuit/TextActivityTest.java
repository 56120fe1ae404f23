package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
        assertEquals(444, next.requestCode);
        asked = next.intent;
        TextActivity text = Robolectric.buildActivity(TextActivity.class, asked).setup().get();
        Editor.idle();
        return text;
    }

    private static void pick(Activity a, int gallery, int position) {
        Gallery g = a.findViewById(gallery);
        g.performItemClick(null, position, position);
    }

    private int stickers() {
        ViewGroup canvas = dash.findViewById(R.id.canvasView);
        int n = 0;
        for (int c = 0; c < canvas.getChildCount(); c++) n += canvas.getChildAt(c) instanceof StickerView ? 1 : 0;
        return n;
    }

    @Test
    public void styledTextIsRenderedAndPlacedOnTheCanvas() throws Exception {
        TextActivity text = open();
        ((EditText) text.findViewById(R.id.edtext_change)).setText("Hello");
        pick(text, R.id.fontGallery, 0);
        pick(text, R.id.colorGallery, 1);
        text.findViewById(R.id.ll_img_normal_bold_font).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_bold).performClick();
        Editor.idle();
        TextView tv = text.findViewById(R.id.textView);
        System.out.println("tf " + tv.getTypeface() + " bold " + tv.getTypeface().isBold() + " w " + tv.getWidth() + " paintw " + tv.getPaint().measureText("Hello"));
        text.findViewById(R.id.ll_img_save).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("text_path"));
        System.out.println("png " + png.getWidth() + "x" + png.getHeight());
        int red = 0, other = 0;
        for (int x = 0; x < png.getWidth(); x++) for (int y = 0; y < png.getHeight(); y++) {
            int p = png.getPixel(x, y);
            if (p == Color.parseColor("#ff1744")) red++; else if (Color.alpha(p) != 0) other++;
        }
        System.out.println("red " + red + " other " + other);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(tv.getTextSize());
        Typeface mono = Typeface.createFromAsset(text.getAssets(), "fonts/DejaVuSansMono.ttf");
        paint.setTypeface(mono);
        System.out.println("mono " + paint.measureText("Hello"));
        paint.setTypeface(Typeface.create(mono, Typeface.BOLD));
        System.out.println("mono bold " + paint.measureText("Hello"));
        paint.setTypeface(null);
        System.out.println("default " + paint.measureText("Hello"));

        for (int st : new int[]{Typeface.NORMAL, Typeface.BOLD}) {
            Bitmap b = Bitmap.createBitmap(png.getWidth(), png.getHeight(), Bitmap.Config.ARGB_8888);
            android.graphics.Paint q = new android.graphics.Paint(tv.getPaint());
            q.setTypeface(Typeface.create(mono, st));
            new android.graphics.Canvas(b).drawText("Hello", 12, 12 - q.ascent(), q);
            int ink = 0;
            for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) ink += Color.alpha(b.getPixel(x, y)) != 0 ? 1 : 0;
            System.out.println("ink " + st + " " + ink);
        }
        int before = stickers();
        shadowOf(dash).receiveResult(asked, Activity.RESULT_OK, result);
        assertEquals(before + 1, stickers());
    }
}
