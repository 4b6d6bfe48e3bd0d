/*
 * Static state shared across the app. It holds the connected device, four status flags that
 * screens set and read, and the portrait screen size, fixed once when the class loads. It also has
 * small helpers for the current Wi-Fi name, size text and file extensions. No instance or setup
 * call is needed: the static block runs the first time the class is used.
 */
package com.meltelin.un.tool.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.bravivex.carcorder.media.DeviceInfo;

import java.util.Locale;

/**
 * Process-wide state of the camera connection and the screen size the dialogs are laid out
 * with. The flags are plain static fields written without synchronization.
 */
public class CCGlobal {
    private static final String TAG = "CCGlobal";

    /**
     * The connected device's data and settings; null until something assigns it.
     */
    public static DeviceInfo device;
    // 离线模式：视频流已停止或已离开摄像头页面
    public static boolean isOffLineMode = false;
    // 已回到桌面，返回时需要同步录像状态
    public static boolean isGoHome = false;
    // checkDeviceAndLaunch 已读到设备信息 (2006)
    public static boolean isGetDeviceInfo = false;
    // 设备已初始化，预览加载框已关闭
    public static boolean isInitDevice = false;

    /**
     * Width and height of the screen held in portrait (the shorter side is the width) and its
     * density, read once from the system display metrics.
     */
    public static final int WIDTH_PORTRAIT;
    public static final int HEIGHT_PORTRAIT;
    public static final float DEV_DENSITY;

    static {
        // Resources.getSystem describes the whole display, not one window. min and max make the
        // values independent of orientation at load time: 1080x2340 and 2340x1080 both give width
        // 1080 and height 2340.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        WIDTH_PORTRAIT = Math.min(dm.widthPixels, dm.heightPixels);
        HEIGHT_PORTRAIT = Math.max(dm.widthPixels, dm.heightPixels);
        DEV_DENSITY = dm.density;
    }

    /**
     * Reports whether the camera screen is in use (1) or left for the home screen (0). No
     * transport for this state is described, so it is only logged.
     */
    public static void sendConnectState(int state) {
        UNLog.debug_print(0, TAG, "sendConnectState(" + state + ")");
    }

    /**
     * The SSID as WifiInfo reports it, wrapped in double quotes for a UTF-8 name, or null when
     * the phone gives no Wi-Fi information.
     */
    public static String getCurrentSSID(Context context) {
        // The service is looked up from the application context rather than the caller's. A
        // missing service or missing connection info returns null, so callers must handle null.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // To compare this with a plain network name, the quotes must be added: a network named cam
        // is reported as "cam" with its quotes.
        return info == null ? null : info.getSSID();
    }

    /**
     * Formats a size in MB: below 1024 as whole MB ("512M"), otherwise in GB with two decimals
     * ("29.72G").
     */
    public static String getFileSizeInM2G(long sizeInM) {
        // The boundary is 1024: 1023 gives 1023M and 1024 gives 1.00G. 30436 gives 30436 / 1024 =
        // 29.72G. Locale.US keeps the decimal separator a dot whatever the phone's language.
        if (sizeInM < 1024) {
            return sizeInM + "M";
        }
        return String.format(Locale.US, "%.2fG", sizeInM / 1024f);
    }

    /**
     * The text after the last '.', "" when the name has none, null for a null name.
     */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Only the part after the last dot counts: "a.b.mp4" gives "mp4", and "name." gives "".
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * Meant to drop the saved record of the device with this uid. The app writes no such record
     * (nothing stores devices in a file), so there is nothing to delete and this only logs.
     */
    public static void deleteDevInfoInFileByUID(String uid) {
        UNLog.debug_print(0, TAG, "deleteDevInfoInFileByUID(" + uid + "): no saved device record");
    }
}
