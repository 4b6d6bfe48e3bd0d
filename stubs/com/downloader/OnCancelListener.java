package com.downloader;

/* Stand-in for PRDownloader's OnCancelListener (the library is not served here): told when a download is cancelled. */
public interface OnCancelListener {
    void onCancel();
}
