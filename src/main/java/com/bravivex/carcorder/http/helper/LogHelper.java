/*
 * A single static call that hands msg to Log.e, so all messages from this layer share one tag and
 * one level.
 */
package com.bravivex.carcorder.http.helper;

import android.util.Log;

/**
 * Logs the HTTP layer's messages at error level under the tag "LogHelper".
 */
public class LogHelper {

    private static final String TAG = "LogHelper";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
