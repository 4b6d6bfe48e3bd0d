/*
 * Builds the HTTP addresses of the camera's device API on port 8082. Fixed getter and setter URLs
 * are kept as constants, and helpers append a cmd number and a par or str value to the
 * setdeviceinfo base. Each helper logs the URL it built at error level under the tag "V536" before
 * returning it. The getter methods only hand back constants, so nothing here changes after class
 * loading.
 */
package com.bravivex.carcorder.Utils;

import android.util.Log;

/**
 * Every URL here points at the same host (HOST) and port. Get and set requests differ only in the
 * api path and in the cmd, par or str query values.
 */
public class DeviceUrls {

    /**
     * The camera's host. The setting "carcorder.camera" (a system property) points every camera
     * address at another host, such as this machine; without it the camera's own address stays.
     */
    public static final String HOST = System.getProperty("carcorder.camera", "192.168.10.1");

    /**
     * Every setter URL, whether built or constant, starts with this base, so
     * buildSetUrlWithPar(1100, 1) returns exactly urlSetCmd1100Par1.
     */
    public static final String urlSetDeviceBase = "http://" + DeviceUrls.HOST + ":8082/api/setdeviceinfo/?custom=1";
    public static final String urlGetCmd2002    = "http://" + DeviceUrls.HOST + ":8082/api/getdeviceinfo/?custom=1&cmd=2002";
    public static final String urlGetCmd2003    = "http://" + DeviceUrls.HOST + ":8082/api/getdeviceinfo/?custom=1&cmd=2003";
    public static final String urlGetCmd2005    = "http://" + DeviceUrls.HOST + ":8082/api/getdeviceinfo/?custom=1&cmd=2005";
    public static final String urlGetCmd3031    = "http://" + DeviceUrls.HOST + ":8082/api/getdeviceinfo/?custom=1&cmd=3031";




    public static final String urlSetCmd1100Par1 = "http://" + DeviceUrls.HOST + ":8082/api/setdeviceinfo/?custom=1&cmd=1100&par=1";
    public static final String urlSetCmd1100Par0 = "http://" + DeviceUrls.HOST + ":8082/api/setdeviceinfo/?custom=1&cmd=1100&par=0";


    public static final String urlSetCmd1101Par0 = "http://" + DeviceUrls.HOST + ":8082/api/setdeviceinfo/?custom=1&cmd=1101&par=0";
    /**
     * Matches the cmd in urlSetCmd1101Par0.
     */
    public static final int cmd1101Id = 1101;

    public static final String urlGetCmd2004     = "http://" + DeviceUrls.HOST + ":8082/api/getdeviceinfo/?custom=1&cmd=2004";
    public static final String urlGetCmd2006     = "http://" + DeviceUrls.HOST + ":8082/api/getdeviceinfo/?custom=1&cmd=2006";

    public static final String urlSunxiDb       = "http://" + DeviceUrls.HOST + ":8082/tmp/sqlite/sunxi.db";

    public static final String urlSetCmd4003    = "http://" + DeviceUrls.HOST + ":8082/api/setdeviceinfo/?custom=1&cmd=4003";

    // 辅助方法，用于构造有STR参数的请求URL
    public static String buildSetUrlWithStr(int cmd, String str) {
        // str is appended as given, with no URL encoding. Callers must pass a value that is
        // already valid in a query string, for example one with no spaces, '&' or '#'.
        String uStr = urlSetDeviceBase + "&cmd=" + cmd + "&str=" + str;
        Log.e("V536", "net string is " + uStr);
        return uStr;
    }


    // 辅助方法，用于构造有STR参数的请求URL
    public static String buildSetUrlWithStringValue(int cmd, String str) {
        // Returns the same string as buildSetUrlWithStr for the same arguments, because
        // String.valueOf changes nothing in the concatenation.
        String uStr = urlSetDeviceBase + "&cmd=" + String.valueOf(cmd) + "&str=" + str;
        Log.e("V536", "net string is " + uStr);
        return uStr;
    }

    public static String buildSetStrUrl(String str) {
        // Gives the same result as buildSetUrlWithStr(4003, str), since urlSetCmd4003 is the base
        // plus "&cmd=4003".
        String uStr = urlSetCmd4003 + "&str=" + str;
        Log.e("V536", "net string is " + uStr);
        return uStr;
    }

    // 辅助方法，用于构造有PAR参数的请求URL
    public static String buildSetUrlWithPar(int cmd, int par) {
        // For example, cmd 1101 and par 0 produce the same text as urlSetCmd1101Par0.
        String uStr = urlSetDeviceBase + "&cmd=" + String.valueOf(cmd) + "&par=" + String.valueOf(par);
        Log.e("V536", "net string is " + uStr);
        return uStr;
    }

    // 方法，用于获取SunxiDB的url
    public static String getSunxiDbUrl() {
        return urlSunxiDb;
    }

    // 方法，用于获取DeviceInfoCmd2002的url
    public static String getDeviceInfo2002Url() {
        return urlGetCmd2002;
    }

    // 方法，用于获取DeviceInfoCmd2005的url
    public static String getDeviceInfo2005Url() {
        return urlGetCmd2005;
    }

    // 方法，用于获取DeviceInfoCmd3031的url
    public static String getDeviceInfo3031Url() {
        return urlGetCmd3031;
    }

    // 方法，用于获取getSetPar1的url
    public static String getSetPar1Url() {
        return urlSetCmd1100Par1;
    }

    // 方法，用于获取getSetPar0的url
    public static String getSetPar0Url() {
        return urlSetCmd1100Par0;
    }

    // 方法，用于获取getCmd1101的url
    public static String getCmd1101Url() {
        return urlSetCmd1101Par0;
    }


}
