/*
 * Groups a media file's path, name, int time and int flag with an optional Bitmap preview; the
 * constructor sets all five, and each has a setter for later changes.
 */
package com.bravivex.carcorder.bean;

import android.graphics.Bitmap;

public class MediaPathName {
    private String mediaPath;
    private int mediaTime;
    private int mediaFlag;
    private String mediaName;
    /**
     * Holds a strong reference, so the Bitmap's pixel memory stays reachable for as long as this
     * object does; null is accepted.
     */
    private Bitmap videoPicture;

    /**
     * Argument order is path, time, flag, name, bitmap; time and flag are both int and can be
     * swapped without a compile error.
     */
    public MediaPathName(String mediaPath, int mediaTime, int mediaFlag, String mediaName, Bitmap videoPicture) {
        this.mediaPath = mediaPath;
        this.mediaTime = mediaTime;
        this.mediaFlag = mediaFlag;
        this.mediaName = mediaName;
        this.videoPicture = videoPicture;
    }

    public int getMediaFlag() {
        return mediaFlag;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public int getMediaTime() {
        return mediaTime;
    }

    public Bitmap getVideoPicture() {
        return videoPicture;
    }

    public void setMediaFlag(int mediaFlag) {
        this.mediaFlag = mediaFlag;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setVideoPicture(Bitmap videoPicture) {
        this.videoPicture = videoPicture;
    }

    public void setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
    }
    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }
}
