/*
 * Runs one HTTP GET on the caller's thread through a single OkHttpClient shared by every runnable,
 * and streams the body to the file in 8 KB chunks. Each stage is turned into a synchronous
 * listener callback. Cancelling sets a static flag that is checked once per chunk, so one cancel
 * affects every runnable that reads it afterwards. A run always begins with START and normally
 * ends with one of SUCCESS, CANCEL or FAIL.
 */
package com.meltelin.un.tool.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one UNDLFile from its url to its path (the full local file path) and reports each
 * step to its listener: 103 start, 104 each time the whole percentage grows, then one of 100
 * success, 101 cancel or 102 fail. A cancelled or failed download leaves no file behind.
 */
public class UNDLRunnable implements Runnable {
    private static final int MSG_SUCCESS = 100;
    private static final int MSG_CANCEL = 101;
    private static final int MSG_FAIL = 102;
    private static final int MSG_START = 103;
    private static final int MSG_PROGRESS = 104;
    /**
     * One client for all downloads, so they share its connection pool and thread settings.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Shared by every runnable: cancelDownload sets it, which stops the running download and
     * every later one until UNDLTool.DownLoad clears it.
     */
    public static boolean isCancelDownload = false;

    private final UNDLFile dlFile;
    private final UNDLRunnableListener listener;

    public UNDLRunnable(UNDLFile dlFile, UNDLRunnableListener listener) {
        this.dlFile = dlFile;
        this.listener = listener;
    }

    public UNDLFile getDlFile() {
        return dlFile;
    }

    public void cancelDownload() {
        isCancelDownload = true;
    }

    @Override
    public void run() {
        listener.downloadRtn(MSG_START, this);
        // Created before the try so the catch block can delete a partly written file.
        File file = new File(dlFile.getPath());
        try {
            Request request = new Request.Builder().url(dlFile.getUrl()).build();
            Response response = client.newCall(request).execute();
            try {
                // A non-2xx status reports FAIL and returns. The finally still closes the
                // response, and no file exists yet because the output stream has not been opened.
                if (!response.isSuccessful()) {
                    listener.downloadRtn(MSG_FAIL, this);
                    return;
                }
                // The known size wins; otherwise the server's Content-Length (-1 if unknown, in
                // which case no progress is reported).
                long total = dlFile.getFile_size() > 0 ? dlFile.getFile_size() : response.body().contentLength();
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int percent = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        // Checked after a read but before the write, so the chunk just read is
                        // dropped. The loop ends, and the partial file is deleted below.
                        if (isCancelDownload) {
                            break;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        // Reports only when the whole percentage rises. With total 1,000,000 and
                        // 8192-byte chunks, the first chunk gives 819,200 / 1,000,000 = 0, so
                        // nothing is reported. The second gives 1,638,400 / 1,000,000 = 1, which
                        // is reported. One chunk can raise the value by several points at once.
                        if (total > 0 && done * 100 / total > percent) {
                            percent = (int) (done * 100 / total);
                            dlFile.setProgress(percent);
                            listener.downloadRtn(MSG_PROGRESS, this);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            // The flag is read again after both streams have closed, so a cancel that arrives
            // after the last chunk still deletes the complete file and reports CANCEL.
            if (isCancelDownload) {
                file.delete();
                listener.downloadRtn(MSG_CANCEL, this);
            } else {
                listener.downloadRtn(MSG_SUCCESS, this);
            }
        } catch (Exception e) {
            // Any exception, whether from execute, the file open, a read or a write, deletes the
            // file. It then reports CANCEL if the flag is set by now, otherwise FAIL.
            e.printStackTrace();
            file.delete();
            listener.downloadRtn(isCancelDownload ? MSG_CANCEL : MSG_FAIL, this);
        }
    }
}
