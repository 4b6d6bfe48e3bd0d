/* Stand-in for GSYVideoPlayer's OrientationUtils (the library is not served here): turns the
   activity between portrait and landscape on resolveByClick and swaps the player's fullscreen
   icon; it does not follow the sensor. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private final Activity activity;
    private final GSYBaseVideoPlayer player;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean enable = true;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    /**
     * Portrait goes to landscape and back.
     */
    public void resolveByClick() {
        int icon;
        if (screenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            screenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            icon = player.getShrinkImageRes();
        } else {
            screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            icon = player.getEnlargeImageRes();
        }
        activity.setRequestedOrientation(screenType);
        if (icon != 0) {
            player.getFullscreenButton().setImageResource(icon);
        }
    }

    public int getScreenType() {
        return screenType;
    }

    public void setEnable(boolean enable) {
        // The enable flag is never read in this stub, so setEnable and releaseListener change
        // nothing, while in GSYVideoPlayer it switches sensor rotation.
        this.enable = enable;
    }

    public void releaseListener() {
        enable = false;
    }
}
