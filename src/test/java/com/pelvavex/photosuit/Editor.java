package com.pelvavex.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a photo on disk, the storage permission, the editor opened on a photo, waiting. */
public final class Editor {

    private Editor() {
    }

    /** Writes a w x h photo of one colour as a PNG and returns its path. */
    public static String photo(int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file.getAbsolutePath();
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Starts DashActivity as SplashActivity does and waits until the photo is history entry 0. */
    public static ActivityController<DashActivity> open(String path) {
        grantStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashActivity.class).putExtra("image_uri", path);
        // As on a device, the photo decodes after the first layout pass, which the editor fits it to.
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        loader.pause();
        ActivityController<DashActivity> editor = Robolectric.buildActivity(DashActivity.class, intent).setup();
        idle();
        loader.resume();
        waitFor(() -> LocalBaseActivity.imageArray.size() > 0);
        return editor;
    }

    /** Runs the main looper 50 ms on, giving background work (image loader, AsyncTasks) time, until done holds. */
    public static void waitFor(BooleanSupplier done) {
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
