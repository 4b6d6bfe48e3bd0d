package com.umeng.socialize.media;

import android.content.Context;

/* Stand-in for Umeng's UMImage (the library is not served here): an image to share, by URL. */
public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String url) {
        super(url);
    }
}
