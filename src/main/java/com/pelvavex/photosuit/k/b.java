package com.pelvavex.photosuit.k;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelvavex.photosuit.f.d;

import java.io.File;

/**
 * Sharing, and the downloadable sticker packs: per pack its zip name (k), its URL on the server (j),
 * the preference key of its size (l) and of the category-folder count after it is in (m).
 */
public class b {
    public static String[] k = {"03_fruits.zip", "04_weather.zip"};
    public static String[] j = {d.a + "stickers/" + k[0], d.a + "stickers/" + k[1]};
    public static String[] l = {"sticker_pack_mb_0", "sticker_pack_mb_1"};
    public static String[] m = {"sticker_pack_dirs_0", "sticker_pack_dirs_1"};

    public static void a(Activity activity, String path, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path.replace("file://", ""))));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
