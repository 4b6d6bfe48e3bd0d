package com.downloader;

/* Stand-in for PRDownloader's OnPauseListener (the library is not served here): told when a download is paused. */
public interface OnPauseListener {
    void onPause();
}
