package com.umeng.socialize.media;

/* Stand-in for Umeng's UMImage (the library is not served here): an image to share, by URL. */

import android.content.Context;

public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String url) {
        super(url);
    }
}
