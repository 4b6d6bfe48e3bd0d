package com.umeng.socialize;

/*
 * Stand-in for Umeng's ShareAction (the library is not served here). No third-party app is opened:
 * share() records the platform and media (readable through getLastPlatform / getLastMedia) and
 * then reports onStart and onResult with the platform to the callback, on the main thread.
 */

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

public class ShareAction {
    private static SHARE_MEDIA lastPlatform;
    private static BaseMediaObject lastMedia;

    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;

    /**
     * The activity is ignored here, while Umeng's ShareAction keeps it to open the chosen
     * platform's app.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        this.media = video;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA platform = this.platform;
        final UMShareListener callback = this.callback;
        synchronized (ShareAction.class) {
            lastPlatform = platform;
            lastMedia = media;
        }
        if (callback == null) {
            return;
        }
        // Success is always reported here; Umeng's share can end in onError or onCancel instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(platform);
                callback.onResult(platform);
            }
        });
    }

    /** Stand-in only: the platform of the last share(). */
    public static synchronized SHARE_MEDIA getLastPlatform() {
        return lastPlatform;
    }

    /** Stand-in only: the UMImage or UMVideo of the last share(). */
    public static synchronized BaseMediaObject getLastMedia() {
        return lastMedia;
    }
}
