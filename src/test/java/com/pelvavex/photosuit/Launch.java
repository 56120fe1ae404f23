/*
 * Renders the app's screens to PNG files under target. start() builds SplashActivity at a 411 x
 * 731 dp xhdpi size and captures it. If the photo property names a file, it then grants storage,
 * clicks the pick button and answers the picker with that file's Uri. It then builds DashActivity
 * from the intent the splash started and captures it after the looper has idled for about five
 * seconds.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as the launcher does (README: "Start the app"):
 * SplashActivity's screen goes to target/splash.png; with -Dphoto=FILE it taps "Pick a photo",
 * answers the picker with that file and writes the editor's screen to target/editor.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shot(splash, "splash");
        String photo = System.getProperty("photo");
        // Without -Dphoto the run ends after the splash capture.
        if (photo == null || photo.isEmpty()) return;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        splash.findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(splash).getNextStartedActivityForResult().intent;
        // receiveResult delivers RESULT_OK and a file: Uri of the absolute path to the splash's
        // onActivityResult, as the picker would.
        shadowOf(splash).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo).getAbsoluteFile())));
        Intent dash = shadowOf(splash).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(DashActivity.class, dash).setup().get();
        // 50 rounds of idling plus a 100 ms sleep give background image loading about five
        // seconds.
        for (int n = 0; n < 50; n++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shot(editor, "editor");
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view's size comes from the configured qualifiers; the target folder must
        // already exist, or FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen written to " + out.getAbsolutePath());
    }
}
