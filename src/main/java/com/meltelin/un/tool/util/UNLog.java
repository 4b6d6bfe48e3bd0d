/*
 * Unlike UNDLLog, there is no debug switch: every call is logged, and the level only chooses
 * between error and debug priority.
 */
package com.meltelin.un.tool.util;

import android.util.Log;

/**
 * Log helper of the device layer. Level 3 marks an error and goes to Log.e; every other level
 * goes to Log.d.
 */
public class UNLog {

    public static void debug_print(int level, String tag, String msg) {
        if (level >= 3) {
            Log.e(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
