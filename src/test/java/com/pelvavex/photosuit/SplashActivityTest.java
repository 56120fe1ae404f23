/*
 * Drives the start screen's photo pick under Robolectric: a picked file's path travels as the
 * image_uri extra to DashActivity, which then shows the photo fitted with one history entry. A
 * pick that resolves to no file starts nothing, and an editor built with no photo finishes at
 * once.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Pick a photo on the start screen; the editor shows it fitted, as history entry 0, with slice 1 on. */
    @Test
    public void pickedPhotoOpensInTheEditor() throws Exception {
        // 400x200 gives a 2:1 photo, so the fitted bitmap must take the view's full width.
        String path = Editor.photo(400, 200, Color.RED);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(splash).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        Intent dash = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashActivity.class.getName(), dash.getComponent().getClassName());
        assertEquals(path, dash.getStringExtra("image_uri"));

        // Robolectric records the started intent but does not launch it, so the editor is opened
        // separately on the same path.
        DashActivity editor = Editor.open(path).get();
        ImageView photo = editor.findViewById(R.id.img_main_background);
        // fitted: the 2:1 photo, stored as history entry 0, fills the view's width
        Editor.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == photo.getMeasuredWidth());
        // Only the fitted photo is in the history list.
        assertEquals(1, LocalBaseActivity.imageArray.size());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.pixel_hor).getVisibility());
        ImageView slice = editor.findViewById(R.id.pixel);
        // The slice overlay must come from the slice_1 drawable resource.
        Editor.waitFor(() -> slice.getDrawable() != null
                && shadowOf(slice.getDrawable()).getCreatedFromResId() == R.drawable.slice_1);
    }

    /** A picked photo with no file behind it opens nothing; an editor started without a photo closes at once. */
    @Test
    public void pickWithoutAFileOpensNothing() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(splash).getNextStartedActivity();
        // A content Uri with no file behind it; the splash must start no DashActivity.
        shadowOf(splash).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Built with no image_uri extra, the editor finishes during onCreate.
        assertTrue(Robolectric.buildActivity(DashActivity.class).create().get().isFinishing());
    }
}
