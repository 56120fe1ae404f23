package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.pelvavex.photosuit.av.d;
import com.pelvavex.photosuit.k.c;
import com.pelvavex.photosuit.k.h;
import com.pelvavex.photosuit.k.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalBaseTest {

    /** Job 15: without the storage permission a toolbar tap only asks for it; once granted the tap works. */
    @Test
    public void toolbarTapWaitsForStoragePermission() throws Exception {
        // a photo that never loads, so no tap but the test's own reaches the gate
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashActivity.class)
                .putExtra("image_uri", "/nowhere/photo.png");
        DashActivity dash = Robolectric.buildActivity(DashActivity.class, intent).setup().get();
        Editor.idle();
        ShadowActivity shadow = shadowOf(dash);
        assertNull(shadow.getNextStartedActivity());

        dash.findViewById(R.id.ll_img_textplus).performClick();
        // the system's permission screen is the one thing started
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(c.Request_Permission_Read_Write, asked.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, asked.requestedPermissions);

        Editor.grantStorage();
        dash.findViewById(R.id.ll_img_textplus).performClick();
        assertSame(asked, shadow.getLastRequestedPermission());
        ShadowActivity.IntentForResult text = shadow.getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), text.intent.getComponent().getClassName());
        assertEquals(444, text.requestCode);
        dash.findViewById(R.id.ll_img_emoji).performClick();
        assertEquals(StickerActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** History entries are files the image loader opens; closing the editor deletes them. */
    @Test
    public void historyUrisOpenInTheLoaderAndGoOnClose() throws Exception {
        ActivityController<DashActivity> editor = Editor.open(Editor.photo(80, 40, Color.RED));
        String uri = LocalBaseActivity.imageArray.get(0);
        assertTrue(uri, uri.startsWith("file://"));
        Bitmap loaded = d.a().loadImageSync(uri);
        assertEquals(Color.RED, loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2));
        // a second entry gets the next name and is loadable too
        String next = i.a(editor.get(), loaded, String.valueOf(LocalBaseActivity.imageArray.size()));
        assertNotEquals(uri, next);
        assertNotNull(d.a().loadImageSync(next));

        editor.pause().stop().destroy();
        assertFalse(new File(Uri.parse(uri).getPath()).exists());
        assertFalse(new File(Uri.parse(next).getPath()).exists());
    }

    /** Save writes a JPEG named after the photo into c.s and hands it to the gallery; the bake keeps the tint. */
    @Test
    public void savedPhotoGoesIntoTheAppFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.setImageBitmap(red);
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        view.setColorFilter(new ColorMatrixColorFilter(gray));
        Bitmap baked = i.a(view);
        int px = baked.getPixel(5, 5);
        assertTrue(Integer.toHexString(px), Color.red(px) == Color.green(px) && Color.green(px) == Color.blue(px));

        String path = i.a(activity, baked, "Saved photo_1", 90, "jpg");
        assertEquals(c.s + "Saved photo_1.jpg", path);
        assertTrue(c.s.endsWith("/"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        BitmapFactory.decodeFile(path, o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(30, o.outWidth);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

        // a picked file: Uri resolves to its path; a content: Uri nobody answers gives null
        assertEquals(path, h.a(activity, Uri.fromFile(new File(path))));
        assertNull(h.a(activity, Uri.parse("content://media/external/images/media/7")));
    }

    /** Preferences keep what was written and give the default for unknown keys. */
    @Test
    public void preferencesRoundTrip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(7, i.b(activity, "save_image_count", 7));
        assertFalse(i.b(activity, c.PERF_AD_DISABLED, false));
        assertEquals("0", i.b(activity, "size", "0"));
        i.a(activity, "save_image_count", 3);
        i.a(activity, c.PERF_AD_DISABLED, true);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(3, i.b(other, "save_image_count", 0));
        assertTrue(i.b(other, c.PERF_AD_DISABLED, false));
    }
}
