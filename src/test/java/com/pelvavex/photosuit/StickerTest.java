package com.pelvavex.photosuit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.stickerview.StickerView;
import com.pelvavex.photosuit.k.b;
import com.pelvavex.photosuit.k.c;
import com.pelvavex.photosuit.k.i;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelvavex.photosuit.Editor.idle;
import static com.pelvavex.photosuit.Editor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7 and 8: picking a bundled sticker, downloading more packs from the stub server, editing and placing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h700dp")
public class StickerTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The editor on a photo (its first start copies the bundled packs), then its sticker tool. */
    private ActivityController<StickerActivity> picker() throws Exception {
        DashActivity dash = Editor.open(Editor.photo(60, 40, Color.BLUE)).get();
        waitFor(() -> new File(c.s + "stickers/02_shapes").isDirectory());
        dash.findViewById(R.id.ll_img_emoji).performClick();
        Intent intent = shadowOf(dash).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<StickerActivity> picker = Robolectric.buildActivity(StickerActivity.class, intent).setup();
        idle();
        return picker;
    }

    private static List<String> labels(StickerActivity picker) {
        RecyclerView strip = picker.findViewById(R.id.rvCat);
        List<String> labels = new ArrayList<>();
        for (int n = 0; n < strip.getChildCount(); n++) {
            labels.add(((TextView) strip.getChildAt(n).findViewById(R.id.sticker_txt_category_1)).getText().toString());
        }
        return labels;
    }

    private static void tap(StickerActivity picker, int strip, int position) {
        ((RecyclerView) picker.findViewById(strip)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void bundledPacksGiveCategoriesAndATapOpensTheEditor() throws Exception {
        StickerActivity picker = picker().get();
        assertEquals(Arrays.asList("Animals", "Shapes", "More"), labels(picker));
        RecyclerView grid = picker.findViewById(R.id.rv_grid_sticker);
        assertEquals(3, grid.getAdapter().getItemCount());
        picker.findViewById(R.id.sticker_img_next).performClick();
        idle();
        tap(picker, R.id.rv_grid_sticker, 1);
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(StickerEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("file://" + c.s + "stickers/02_shapes/2.data", edit.getStringExtra("sticker_path"));
        assertTrue(picker.isFinishing());
    }
}
