package com.android.objects;

/**
 * The server's status answer as Gson fills it; the field names are the JSON keys.
 */
public class ResponceData {

    public int statuscode;
    public int disabled_ad;
    public MetaValues meta_values;

    public static class MetaValues {
        public int update_app;
        public String update_url;
        public int current_version_code;
    }
}
