/*
 * Passes get and put unchanged to SPHelper, so the same string-only rules and the same preference
 * file apply.
 */
package com.bravivex.carcorder.http.httpapi.utils;

import com.bravivex.carcorder.http.helper.SPHelper;

/**
 * The firmware screens' name for the app's key-value store: the same store as SPHelper, so a
 * value put here reads the same through SPHelper.
 */
public class SPUtils {

    public static <T> T get(String key, T defaultValue) {
        return SPHelper.get(key, defaultValue);
    }

    public static void put(String key, Object value) {
        SPHelper.put(key, value);
    }
}
