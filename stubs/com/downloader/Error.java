/* Stand-in for PRDownloader's Error (the library is not served here): a download failed (HTTP status not 2xx, or a connection/IO error). */
package com.downloader;

/**
 * Empty here, while PRDownloader's Error tells a server error from a connection error and carries
 * the server's message.
 */
public class Error {
}
