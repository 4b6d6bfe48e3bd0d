/*
 * A string-only wrapper over one private preferences file, looked up again on every call. get and
 * put cast their values to String.
 */
package com.bravivex.carcorder.http.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravivex.carcorder.BaseApplication;

/**
 * Key-value store of the app (SharedPreferences of the app context). Every value is text: get
 * returns the stored text, or the default when the key is absent; put stores an empty string as an
 * empty string (it does not remove the key).
 */
public class SPHelper {

    private static final String PREFS_NAME = "sp_helper";

    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        // defaultValue must be a String or null, because the cast to String throws
        // ClassCastException for any other type. The result is a String whatever T is.
        return (T) prefs().getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        // apply writes to disk in the background. A null value removes the key, as putString does.
        prefs().edit().putString(key, (String) value).apply();
    }
}
