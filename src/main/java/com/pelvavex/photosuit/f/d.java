package com.pelvavex.photosuit.f;

import android.content.Context;

/**
 * The one setting for the app's server. The default is the stub server on this machine.
 */
public class d {
    public static String a = "http://127.0.0.1:8765/";

    public static String d(Context context) {
        return a;
    }
}
