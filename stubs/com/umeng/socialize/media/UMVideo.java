package com.umeng.socialize.media;

/* Stand-in for Umeng's UMVideo (the library is not served here): a video to share, by URL. */
public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
        super(url);
    }
}
