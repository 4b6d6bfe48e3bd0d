/*
 * Wires app-wide services at startup and lets code without a Context read the session. onCreate
 * stores the instance and initializes PRDownloader, so getAppContext returns null and downloads
 * cannot start before it has run. The session accessors write straight through to SPHelper under
 * Constant keys and read back with a default, so no copy of the session is held in memory. The
 * activity list is static and filled only by callers of pushActivity and removeActivity.
 */
package com.bravivex.carcorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.utils.Constant;
import com.downloader.PRDownloader;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: gives the app context to code that has none, keeps the open activities
 * and the login session. Token, user id and zone id live in SPHelper, so they survive a restart;
 * their getters give "" (never null) when nobody is logged in.
 */
public class BaseApplication extends Application {

    /**
     * Set once in onCreate; until then getAppContext returns null.
     */
    private static BaseApplication instance;
    /**
     * Holds activities in push order; pushing the same activity twice adds it twice, and remove
     * takes out only the first match.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Initialized here, before any screen exists, so DownloadServise can call
        // PRDownloader.download without setting it up itself.
        PRDownloader.initialize(this);
    }

    public static Context getAppContext() {
        // The Application itself, so this Context lives as long as the process, not as long as one
        // screen.
        return instance;
    }

    public static void pushActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Removing an activity that is not in the list does nothing, so a second call is harmless.
     */
    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static String getLoginToken() {
        return SPHelper.get(Constant.PREF_LOGIN_TOKEN, "");
    }

    public static void setLoginToken(String token) {
        SPHelper.put(Constant.PREF_LOGIN_TOKEN, token);
    }

    public static void setUserId(String userId) {
        SPHelper.put(Constant.USER_ID, userId);
    }

    public static String getZoneId() {
        return SPHelper.get(Constant.ZONE_ID, "");
    }

    public static void setZoneId(String zoneId) {
        SPHelper.put(Constant.ZONE_ID, zoneId);
    }

    /**
     * The login token under the name the API gives it (api_auth_code).
     */
    public static String getAuthCode() {
        return getLoginToken();
    }

    /**
     * The user id that setUserId stored. It has no getUserId: Context already has an instance
     * method of that name, which a static one may not hide.
     */
    public static String getUid() {
        return SPHelper.get(Constant.USER_ID, "");
    }

    /**
     * Player settings for the camera's live stream: the ijkplayer kind and the display the live
     * view uses (show type -4, render type 1, as ShowVideoFragment sets them).
     */
    public static void initPlayerOptions() {
        // All three are global static settings, so they apply to every GSY player in the app, not
        // only the live view.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        GSYVideoType.setShowType(-4);
        GSYVideoType.setRenderType(1);
    }
}
