/*
 * Groups constant strings: a preferences name and the keys under which first-run, config, loading
 * and user-image settings are stored.
 */
package com.bravivex.carcorder.constants;

public class ConfigKeys {

    public static final String PREFS_NAME = "config";
    public static final String KEY_IS_FIRST_RUN = "is_first_run";
    public static final String KEY_CONFIG_INFO = "config_info";
    public static final String KEY_IS_FIRST_LOADING = "is_first_londing";
    public static final String KEY_USER_IMAGE = "user_imager"; // 用户图片

}
