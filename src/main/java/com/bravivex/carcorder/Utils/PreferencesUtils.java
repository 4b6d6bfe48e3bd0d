/*
 * Wraps SharedPreferences in static helpers over three stores: typed values in "sp_name", the
 * first-run counter in "config", and saved strings in "config_info". Every write uses commit, so
 * it completes on the calling thread before the method returns.
 */
package com.bravivex.carcorder.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 工具类，操作SharedPreferences
 */
public class PreferencesUtils {

    private static final String PREFS_NAME = "sp_name";
    private static final int PREFS_MODE = 0;
    /**
     * Holds the last context passed to any method here; each getter assigns it just before reading
     * through it.
     */
    private static Context appContext;

    /**
     * 存放数据到SharedPreferences
     */
    public static boolean putValue(Context context, String key, Object value) {
        appContext = context;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Values must be String, Boolean, Float, Integer or Long; any other type, and null,
        // reaches the Long cast and fails there.
        if (value instanceof String) {
            // An empty string writes nothing, yet commit still runs, so the previous value under
            // the key stays.
            if (!TextUtils.isEmpty((CharSequence) value)) {
                editor.putString(key, (String) value);
            }
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putLong(key, (Long) value);
        }
        return editor.commit();
    }

    //保存字符串
    public static void saveConfigInfo(Context context, String first_loading, String s) {
        SharedPreferences info = context.getSharedPreferences("config_info",Context.MODE_PRIVATE);
        info.edit().putString(first_loading,s).commit();
    }

    //判断是否第一次打开应用
    public static boolean isFirstRun(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        // A missing key reads as 0, so the app counts as a first run until markFirstRunDone stores
        // 11: 0 < 11 gives true, 11 < 11 gives false.
        int run_before = sp.getInt("is_first_run",0);
        return run_before < 11;
    }

    //告诉程序该应用已经被打开过了
    public static void markFirstRunDone(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        sp.edit().putInt("is_first_run",11).commit();
    }

    //返回保存的信息
    public static String getFirstLoadingInfo(Context context) {
        SharedPreferences first = context.getSharedPreferences("config_info",Context.MODE_PRIVATE);
        // Reads the key that clearLoginInfo blanks; an absent key gives the empty string.
        return first.getString("is_first_londing","");
    }

    /**
     * 获取保存的字符串
     */
    public static String getStringValue(Context context,final String key, String defaultValue) {
        appContext = context;
        SharedPreferences pref = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    public static int getIntValue(Context context,String key, int defaultValue) {
        appContext = context;
        SharedPreferences pref = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent; SharedPreferences throws ClassCastException
        // when the key holds another type.
        return pref.getInt(key, defaultValue);
    }

    public static boolean getBooleanValue(Context context,String key, boolean defaultValue) {
        appContext = context;
        SharedPreferences pref = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defaultValue);
    }

    /**
     * 移除key对应的值
     */
    public static void removeValue(Context context,String key) {
        appContext = context;
        SharedPreferences pref = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void clearLoginInfo(Context act) {

        SharedPreferences info = act.getSharedPreferences("config_info",Context.MODE_PRIVATE);
        // Each key is written by its own commit, so the second write starts after the first has
        // completed.
        info.edit().putString("is_first_londing","").commit();
        info.edit().putString("user_imager","").commit();
    }
}
