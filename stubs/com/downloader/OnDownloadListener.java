package com.downloader;

/* Stand-in for PRDownloader's OnDownloadListener (the library is not served here): receives the end of a download. */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
