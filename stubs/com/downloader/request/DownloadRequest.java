package com.downloader.request;

/*
 * Stand-in for PRDownloader's DownloadRequest (the library is not served here): one download of
 * url into dirPath/fileName, run with OkHttp on a background thread; every callback is posted to
 * the main thread, progress at most every 100 ms and once at the end. The file is written in
 * place. pause() keeps the partial file; resume() continues it with an HTTP Range request (from
 * the start again if the server answers 200), and also retries a FAILED download that way.
 * cancel() stops it and deletes the partial file. Starting the same url/folder/file again
 * (same id) silently stops the earlier request and starts over.
 */

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "PRDownloader");
        thread.setDaemon(true);
        return thread;
    });
    private static Handler mainHandler;

    private final String url;
    private final File file;
    private final int downloadId;
    private final Object fileLock = new Object();
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private volatile Status status = Status.UNKNOWN;
    private volatile int run; // changed by every start, resume, pause and cancel: a worker of an older run stops
    private volatile Call call;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
        this.downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public static DownloadRequest byId(int downloadId) {
        return REQUESTS.get(downloadId);
    }

    /**
     * PRDownloader's request also takes start-or-resume, pause and cancel listeners. This stub has
     * only this one and the download listener, so pause, resume and cancel are reported to no one.
     */
    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        DownloadRequest earlier = REQUESTS.put(downloadId, this);
        if (earlier != null && earlier != this) {
            earlier.stop();
        }
        launch(false);
        return downloadId;
    }

    public Status getStatus() {
        return status;
    }

    public synchronized void pause() {
        if (status != Status.QUEUED && status != Status.RUNNING) {
            return;
        }
        stop();
        status = Status.PAUSED;
    }

    public synchronized void resume() {
        if (status == Status.PAUSED || status == Status.FAILED) {
            launch(true);
        }
    }

    public synchronized void cancel() {
        if (status == Status.COMPLETED || status == Status.CANCELLED) {
            return;
        }
        stop();
        status = Status.CANCELLED;
        EXECUTOR.execute(() -> {
            synchronized (fileLock) { // waits for the stopped worker to let go of the file
                file.delete();
            }
        });
    }

    private synchronized void stop() {
        run++;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    private synchronized void launch(boolean resuming) {
        final int myRun = ++run;
        status = Status.QUEUED;
        EXECUTOR.execute(() -> download(myRun, resuming));
    }

    private void download(int myRun, boolean resuming) {
        synchronized (fileLock) {
            synchronized (this) {
                if (myRun != run) {
                    return;
                }
                status = Status.RUNNING;
            }
            long done = resuming ? file.length() : 0;
            Request.Builder builder = new Request.Builder().url(url);
            if (done > 0) {
                builder.header("Range", "bytes=" + done + "-");
            }
            Call current = CLIENT.newCall(builder.build());
            call = current;
            if (myRun != run) {
                return;
            }
            try (Response response = current.execute()) {
                if (!response.isSuccessful()) {
                    fail(myRun);
                    return;
                }
                if (response.code() != 206) {
                    done = 0;
                }
                ResponseBody body = response.body();
                long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                long lastPost = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (myRun != run) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (now - lastPost >= 100) {
                            lastPost = now;
                            postProgress(done, total);
                        }
                    }
                }
                postProgress(done, total);
                synchronized (this) {
                    if (myRun != run) {
                        return;
                    }
                    status = Status.COMPLETED;
                }
                if (onDownloadListener != null) {
                    post(() -> onDownloadListener.onDownloadComplete());
                }
            } catch (IOException e) {
                fail(myRun);
            }
        }
    }

    private void postProgress(long done, long total) {
        if (onProgressListener != null) {
            final Progress progress = new Progress(done, total);
            post(() -> onProgressListener.onProgress(progress));
        }
    }

    private void fail(int myRun) {
        synchronized (this) {
            if (myRun != run) {
                return;
            }
            status = Status.FAILED;
        }
        if (onDownloadListener != null) {
            post(() -> onDownloadListener.onError(new Error()));
        }
    }

    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
