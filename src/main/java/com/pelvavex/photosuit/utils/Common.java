package com.pelvavex.photosuit.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Sharing, and the downloadable sticker packs: per pack its zip name, its URL on the server,
 * the preference key of its size and of the category-folder count after it is in.
 */
public class Common {
    public static String[] stickerPackZips = {"03_fruits.zip", "04_weather.zip"};
    public static String[] stickerPackUrls = {ServerConfig.baseUrl + "stickers/" + stickerPackZips[0], ServerConfig.baseUrl + "stickers/" + stickerPackZips[1]};
    public static String[] stickerPackSizeKeys = {"sticker_pack_mb_0", "sticker_pack_mb_1"};
    public static String[] stickerPackDirCountKeys = {"sticker_pack_dirs_0", "sticker_pack_dirs_1"};

    public static void share(Activity activity, String path, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path.replace("file://", ""))));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
