/*
 * Tests for the editor's storage-permission gate and its history images. The first builds
 * DashActivity directly on a path that never loads. It checks that a toolbar tap without
 * permission only requests read and write external storage under
 * Constants.Request_Permission_Read_Write, and that after granting, taps start TextActivity for
 * result and StickerActivity. The second opens the editor through Editor.open, which waits until
 * LocalBaseActivity.imageArray has an entry. It checks that entry 0 is a file: Uri the image
 * loader decodes, and that destroying the activity deletes the file.
 */
package com.pelvavex.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalBaseTest {

    /** Without the storage permission a toolbar tap only asks for it; once granted the tap works. */
    @Test
    public void toolbarTapWaitsForStoragePermission() throws Exception {
        // a photo that never loads, so no tap but the test's own reaches the gate
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashActivity.class)
                .putExtra("image_uri", "/nowhere/photo.png");
        DashActivity dash = Robolectric.buildActivity(DashActivity.class, intent).setup().get();
        Editor.idle();
        ShadowActivity shadow = shadowOf(dash);
        // Setup itself starts no activity.
        assertNull(shadow.getNextStartedActivity());

        dash.findViewById(R.id.ll_img_textplus).performClick();
        // the system's permission screen is the one thing started
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Constants.Request_Permission_Read_Write, asked.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, asked.requestedPermissions);

        Editor.grantStorage();
        dash.findViewById(R.id.ll_img_textplus).performClick();
        // After granting, no new permission request is made; the same one stays last.
        assertSame(asked, shadow.getLastRequestedPermission());
        ShadowActivity.IntentForResult text = shadow.getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), text.intent.getComponent().getClassName());
        // TextActivity is started for result with request code 444.
        assertEquals(444, text.requestCode);
        dash.findViewById(R.id.ll_img_emoji).performClick();
        // The emoji button starts StickerActivity with a plain start, not for result.
        assertEquals(StickerActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** History entries are files the image loader opens; closing the editor deletes them. */
    @Test
    public void historyUrisOpenInTheLoaderAndGoOnClose() throws Exception {
        ActivityController<DashActivity> editor = Editor.open(Editor.photo(80, 40, Color.RED));
        // Entry 0 is the opened photo, stored as a history image.
        String uri = LocalBaseActivity.imageArray.get(0);
        assertTrue(uri, uri.startsWith("file://"));
        Bitmap loaded = ImageLoader.getInstance().loadImageSync(uri);
        // The loader opens the file: Uri and returns the red photo.
        assertEquals(Color.RED, loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2));

        // Running the lifecycle through destroy deletes the history file behind entry 0.
        editor.pause().stop().destroy();
        assertFalse(new File(Uri.parse(uri).getPath()).exists());
    }
}
