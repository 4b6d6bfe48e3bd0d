package com.umeng.socialize;

/*
 * Stand-in for Umeng's UMShareAPI (the library is not served here). No third-party app is opened:
 * getPlatformInfo answers, on the main thread, onStart and then onComplete with the profile map
 * set beforehand by setProfile for that platform (passed as set, keys such as "uid", "iconurl",
 * "name"). With no profile set for the platform it answers onStart and then onError.
 * onActivityResult does nothing.
 */

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> PROFILES = new HashMap<>();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Stand-in only: the profile the next sign-ins with this platform report; null removes it. */
    public static synchronized void setProfile(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            PROFILES.remove(platform);
        } else {
            PROFILES.put(platform, profile);
        }
    }

    /**
     * The activity is ignored and onCancel is never sent; Umeng's getPlatformInfo uses the
     * activity to open the platform's app, where the user can cancel.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile;
        synchronized (UMShareAPI.class) {
            profile = PROFILES.get(platform);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (profile != null) {
                    listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, profile);
                } else {
                    listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                            new IllegalStateException("no profile set for " + platform));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
