// Stand-in for the app's JSON parser entry: hands on to Gson's fromJson.
package com.google.gson;

import java.lang.reflect.Type;

public class e {
    public <T> T a(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
