package com.pelvavex.photosuit.k;

import android.content.Context;
import android.util.Log;

/**
 * Log wrappers.
 */
public class f {
    public static void a(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void c(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.v(tag, "" + msg);
    }

    public static void a(Exception e) {
        Log.e("photosuit", "" + e, e);
    }

    public static void a(Context context, String where, Exception e) {
        Log.e(where, "" + e, e);
    }
}
