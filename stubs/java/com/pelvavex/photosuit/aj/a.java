// Stand-in for the app's type token: Gson's TypeToken (subclass it anonymously and call getType()).
package com.pelvavex.photosuit.aj;

import com.google.gson.reflect.TypeToken;

public class a<T> extends TypeToken<T> {
}
