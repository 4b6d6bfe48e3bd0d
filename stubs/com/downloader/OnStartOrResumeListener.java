package com.downloader;

/* Stand-in for PRDownloader's OnStartOrResumeListener (the library is not served here): told when a download starts or resumes. */
public interface OnStartOrResumeListener {
    void onStartOrResume();
}
