package com.downloader;

/* Stand-in for PRDownloader's Status (the library is not served here): the state of a download id. */
public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
