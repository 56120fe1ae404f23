package com.pelvavex.photosuit.utils;

import android.os.Environment;

/**
 * Paths, request codes and preference keys.
 */
public class Constants {
    /** The app's folder on external storage: frames, stickers and saved photos live under it. */
    public static final String APP_FOLDER = Environment.getExternalStorageDirectory() + "/PhotoSuit/";

    public static final int Request_Permission_Read_Write = 101;
    public static final int Request_Permission_Read_Write_Text = 102;

    public static final String Preference_Service_Not_Responding = "Preference_Service_Not_Responding";
    public static final String PERF_AD_DISABLED = "PERF_AD_DISABLED";
}
