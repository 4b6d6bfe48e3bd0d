/*
 * Holds shared static string keys for device, firmware, auth, user, role and zone values, plus two
 * int error codes.
 */
package com.bravivex.carcorder.http.utils;

public class Constant
{
    public static final String DEVICE_MODE = "device_code";
    public static final String DEVICE_VERISON = "device_version";
    /**
     * The _NEW keys are distinct strings from the plain ones, so values stored under each pair
     * never overwrite each other.
     */
    public static final String DEVICE_MODE_NEW = "device_code_new";
    public static final String DEVICE_VERISON_NEW = "device_version_new";
    /**
     * 固件存放路径
     */
    public static final String FIRMWARE_PATH = "firmare_path";
    public static final String FIRMWARE_REMARK = "firmare_remark";



    public static final String AUTH_INFO = "auth_info";
    public static final String USER_ID = "user_id";
    public static final String USER_INFO = "user_info";
    public static final String PREF_LOGIN_TOKEN = "pref_login_token";
    /**
     * The two error codes are 0 and 1, so callers can tell them apart in a switch.
     */
    public static final int TIMEOUT_ERROR = 0;
    public static final int NULL_POINTER_EXCEPTION = 1;

    public final static String ROLE_ID = "role_id";
    public final static String ZONE_ID = "zone_id";

}
