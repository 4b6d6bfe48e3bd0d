/*
 * Holds one entry's title, cover image URL and video URL in public, non-final fields with
 * accessors that store and return values unchanged. TestDataGenerator fills these fields by name:
 * videoUrl gets a video link, imageUrl an image link, and title a "title_N" string.
 */
package com.bravivex.carcorder.videoplayer;

public class VideoItem {
    public String title;

    public String imageUrl;

    public String videoUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
