package com.downloader;

/* Stand-in for PRDownloader's Progress (the library is not served here): bytes written so far and the total (-1 when the server gives no length). */
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
