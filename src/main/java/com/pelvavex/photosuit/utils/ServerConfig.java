package com.pelvavex.photosuit.utils;

import android.content.Context;

/**
 * The one setting for the app's server. The default is the stub server on this machine.
 */
public class ServerConfig {
    public static String baseUrl = "http://127.0.0.1:8765/";

    public static String getBaseUrl(Context context) {
        return baseUrl;
    }
}
