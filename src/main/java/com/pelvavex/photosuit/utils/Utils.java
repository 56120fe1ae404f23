package com.pelvavex.photosuit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.pelvavex.Object.FontModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Preferences, device checks and the bitmap files of the editor.
 */
public class Utils {
    /** The folder of the editor's history images; deleteHistoryImages() empties it. */
    private static File history;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("photosuit", Context.MODE_PRIVATE);
    }

    public static void setPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getPref(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static boolean getPref(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static String getPref(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /** Whether a network connection is up. */
    public static boolean isNetworkAvailable(Activity activity) {
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The Context that dialogs are built on. */
    public static Context getDialogContext(Activity activity) {
        return activity;
    }

    /** The dialog title typeface. */
    public static Typeface getTitleTypeface(Activity activity) {
        return Typeface.createFromAsset(activity.getAssets(), "fonts/DejaVuSerif.ttf");
    }

    public static int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Deletes the editor's history images. */
    public static void deleteHistoryImages() {
        File[] files = history == null ? null : history.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** A bitmap of the view's image with its colour filter drawn in. */
    public static Bitmap getFilteredBitmap(ImageView view) {
        Bitmap src = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(view.getColorFilter());
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /** A bitmap of a laid-out view. */
    public static Bitmap getViewBitmap(View view) {
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    /** Writes a history image into the app's cache and returns a URI the image loader opens. */
    public static String saveHistoryImage(Activity activity, Bitmap bitmap, String name) throws IOException {
        history = new File(activity.getCacheDir(), "history");
        history.mkdirs();
        File file = new File(history, name + ".png");
        write(bitmap, file, Bitmap.CompressFormat.PNG, 100);
        return "file://" + file.getAbsolutePath();
    }

    /** Writes the saved photo into the app's folder, shows it to the gallery and returns its path. */
    public static String saveImage(Activity activity, Bitmap bitmap, String name, int quality, String type) throws IOException {
        new File(Constants.APP_FOLDER).mkdirs();
        File file = new File(Constants.APP_FOLDER + name + "." + type);
        write(bitmap, file, "png".equalsIgnoreCase(type) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality);
        scanFile(activity, file);
        return file.getAbsolutePath();
    }

    private static void write(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }

    /** Makes a written file visible to the gallery. */
    public static void scanFile(Activity activity, File file) {
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** The font list sorted by name. */
    public static ArrayList<FontModel> sortFonts(ArrayList<FontModel> fonts) {
        Collections.sort(fonts, new Comparator<FontModel>() {
            @Override
            public int compare(FontModel x, FontModel y) {
                return x.font.compareToIgnoreCase(y.font);
            }
        });
        return fonts;
    }

    /** Hides the soft keyboard. */
    public static void hideKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
