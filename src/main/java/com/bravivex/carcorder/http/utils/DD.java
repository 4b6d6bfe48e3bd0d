/*
 * Debug logging helpers: dd forwards to an empty two-argument body, while json hands its string to
 * Logger under tag JSON.
 */
package com.bravivex.carcorder.http.utils;

import com.orhanobut.logger.Logger;

/**
 * Debug Log 类型
 */
public class DD
{
    public static void dd(String msg)
    {
        dd("DD", msg);
    }

    public static void dd(String tag, String msg)
    {
    }

    public static void json(String msg)
    {
        Logger.t("JSON").json(msg);
    }

}
