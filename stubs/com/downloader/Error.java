package com.downloader;

/* Stand-in for PRDownloader's Error (the library is not served here): a server error (HTTP status not 2xx) or a connection/IO error. */
public class Error {
    private final boolean serverError;
    private final boolean connectionError;

    public Error(boolean serverError, boolean connectionError) {
        this.serverError = serverError;
        this.connectionError = connectionError;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }
}
