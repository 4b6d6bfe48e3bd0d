package com.downloader;

/*
 * Stand-in for PRDownloader (the library is not served here): download(url, dirPath, fileName)
 * builds a request whose start() downloads over OkHttp into dirPath/fileName and returns its id,
 * the same id for the same url, dirPath and fileName. pause, resume, cancel and getStatus act on
 * the requests started since the process began (an unknown id: nothing happens, Status.UNKNOWN).
 * Callbacks come on the main thread. See DownloadRequest for pause/resume/cancel details.
 */

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    private PRDownloader() {
    }

    /** Nothing to set up in the stand-in. */
    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void pause(int downloadId) {
        DownloadRequest request = DownloadRequest.byId(downloadId);
        if (request != null) {
            request.pause();
        }
    }

    public static void resume(int downloadId) {
        DownloadRequest request = DownloadRequest.byId(downloadId);
        if (request != null) {
            request.resume();
        }
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadRequest.byId(downloadId);
        if (request != null) {
            request.cancel();
        }
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = DownloadRequest.byId(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }
}
