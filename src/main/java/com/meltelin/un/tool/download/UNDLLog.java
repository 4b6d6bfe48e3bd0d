/*
 * A switchable logger: the static isDebug flag is checked before the level, so while it is false
 * no call reaches Log at all.
 */
package com.meltelin.un.tool.download;

import android.util.Log;

/**
 * Log helper of the download tool; prints only while isDebug is set (UNDLTool.setDebug). Level 3
 * goes to Log.e, every other level to Log.d.
 */
public class UNDLLog {
    public static boolean isDebug = false;

    public static void debug_print(int level, String tag, String msg) {
        if (!isDebug) {
            return;
        }
        if (level >= 3) {
            Log.e(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
