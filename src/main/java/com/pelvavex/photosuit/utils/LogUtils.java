/*
 * Thin wrappers over android.util.Log. Each logs "" + msg, so a null message is written as the
 * text "null". e(Exception) uses the fixed tag photosuit, and the other e uses its where argument
 * as the tag.
 */
package com.pelvavex.photosuit.utils;

import android.content.Context;
import android.util.Log;

/**
 * Log wrappers.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, "" + msg);
    }

    public static void e(Exception e) {
        Log.e("photosuit", "" + e, e);
    }

    public static void e(Context context, String where, Exception e) {
        Log.e(where, "" + e, e);
    }
}
