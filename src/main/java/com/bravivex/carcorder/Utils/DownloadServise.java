/*
 * A bound service whose real work is static: a lazily made DownloadDao, one shared
 * DownloadCallback and PRDownloader calls, shared by every caller. A new download goes through
 * start, which picks the local path, calls download to get PRDownloader's id, then inserts the row
 * keyed by the source path. The download's listeners later update that row's status by the same
 * key and report progress in percent. Progress that arrives while no callback is set is dropped,
 * so the callback should be set before downloads start. running only mirrors onCreate and
 * onDestroy.
 */
package com.bravivex.carcorder.Utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.database2.DownloadDao;
import com.bravivex.carcorder.media.FileRecord;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.util.ArrayList;

/**
 * Bound service that downloads files with PRDownloader and keeps their "medio" rows, in the
 * column mapping of DownloadDao: the path (a device path, or a full http URL) is the row key, the
 * status is 0 downloading, 1 paused, 2 done or 3 failed, and the download id is PRDownloader's. photo_A files go to MediaUtils.picDir, every other type to
 * videoDir. The work is done by the static methods, which callers use once running is true or
 * the binding has completed.
 */
public class DownloadServise extends Service {
    /**
     * Device paths are appended to this base, so a device path such as /a.mp4 becomes the base
     * followed by /a.mp4.
     */
    private static final String DEVICE_URL = "http://" + DeviceUrls.HOST + ":8082";

    /**
     * Public and static so screens can check it without a binding; only onCreate and onDestroy
     * change it.
     */
    public static boolean running = false;
    /**
     * Static so the download listeners, which outlive any screen, reach the current receiver; when
     * null, progress is not reported.
     */
    private static DownloadCallback downloadCallback;
    /**
     * Created on first use by getDao.
     */
    private static DownloadDao downloadDao;
    /**
     * Gives bound clients the service object; the static methods do not need it.
     */
    private final DownloadBinder binder = new DownloadBinder();

    public interface DownloadCallback {
        /**
         * Runs on the main thread. 100 is sent only once the file is complete and its row is
         * marked done.
         */
        void onProgress(int progress, FileRecord record);
    }

    public class DownloadBinder extends Binder {
        public DownloadServise getService() {
            return DownloadServise.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    /**
     * Starts one download per camera record (device path, time, size in bytes and type). A file
     * that already has a row is left to the download list, so it is not downloaded twice.
     */
    public static void resumeAll(ArrayList<FileRecord> records) {
        for (FileRecord record : records) {
            // Size 0 means there is no row for this path in any status, so finished, paused and
            // failed files are all skipped.
            if (getDao().listByUrl(record.getPath()).size() == 0) {
                start(record);
            }
        }
    }

    /**
     * Sets the one receiver of the progress of every download.
     */
    public static void resumeAll(DownloadCallback callback) {
        downloadCallback = callback;
    }

    /**
     * Downloads a file given by its full URL, e.g. a post's video, unless it already has a row.
     */
    public static void startDownload(String url, String type) {
        // Any existing row, whatever its status, stops a second download of the same URL.
        if (getDao().listByUrl(url).size() > 0) {
            return;
        }
        FileRecord record = new FileRecord();
        // The URL becomes the row key, and since it starts with http, download uses it unchanged.
        record.setPath(url);
        record.setType(type);
        start(record);
    }

    /**
     * Resumes a paused row. When PRDownloader no longer knows its id (the app was restarted in
     * between), the file is downloaded again into the row's local path.
     */
    public static void resumeDownload(FileRecord record) {
        // The row holds the id as a long, while PRDownloader ids are int, hence the cast.
        int downloadId = (int) record.getDownloadId();
        // Any status other than PAUSED, including a finished or unknown id, starts a new download
        // instead.
        if (PRDownloader.getStatus(downloadId) == Status.PAUSED) {
            PRDownloader.resume(downloadId);
        } else {
            downloadId = download(record, record.getLocalPath());
            // The row takes the new id and status 0, so later resumes and status updates follow
            // the new download.
            getDao().updateDownIdAndStatusByUrl(downloadId, 0, record.getPath());
        }
    }

    private static void start(FileRecord record) {
        // Comparing on the constant keeps a null type from throwing; null or any type but photo_A
        // goes to videoDir.
        String dir = "photo_A".equals(record.getType()) ? MediaUtils.picDir : MediaUtils.videoDir;
        // Two sources with the same file name map to the same local path.
        String localPath = dir + MediaUtils.getFileName(record.getPath());
        // The returned id is stored in the row so resumeDownload can find the download later.
        int downloadId = download(record, localPath);
        getDao().insertDownloadWithId(localPath, record.getTime(), record.getFileSize(),
                record.getType(), record.getPath(), 0, downloadId);
    }

    /**
     * PRDownloader posts every callback to the main thread, after this call has returned, so the
     * caller writes the row before any callback reads it.
     */
    private static int download(final FileRecord record, String localPath) {
        // Full URLs are used as they are; anything else is treated as a path on the device.
        String url = record.getPath().startsWith("http") ? record.getPath() : DEVICE_URL + record.getPath();
        File file = new File(localPath);
        // PRDownloader takes a directory and a file name separately, so the local path is split
        // with File.
        return PRDownloader.download(url, file.getParent(), file.getName()).build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // totalBytes is not positive when the length is unknown; such updates are
                        // skipped, which also avoids a division by zero.
                        if (progress.totalBytes <= 0 || downloadCallback == null) {
                            return;
                        }
                        // Multiplying before dividing keeps whole percents: 3,500 of 10,000 bytes
                        // gives 350,000 / 10,000 = 35.
                        int percent = (int) (progress.currentBytes * 100 / progress.totalBytes);
                        // A 100 from the last chunk is dropped here; onDownloadComplete sends it
                        // after updating the row.
                        if (percent < 100) {
                            downloadCallback.onProgress(percent, record);
                        }
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        getDao().updateStatusByUrl(2, record.getPath());
                        if (downloadCallback != null) {
                            downloadCallback.onProgress(100, record);
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Failure only sets the row's status; the callback hears nothing, so a
                        // screen sees the failure only by reading the row.
                        getDao().updateStatusByUrl(3, record.getPath());
                    }
                });
    }

    /**
     * Built from the app context, so BaseApplication.onCreate must have run first.
     */
    private static DownloadDao getDao() {
        if (downloadDao == null) {
            downloadDao = new DownloadDao(BaseApplication.getAppContext());
        }
        return downloadDao;
    }
}
