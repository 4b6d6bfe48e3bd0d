package com.downloader;

/* Stand-in for PRDownloader's OnProgressListener (the library is not served here): receives the bytes written so far. */
public interface OnProgressListener {
    void onProgress(Progress progress);
}
