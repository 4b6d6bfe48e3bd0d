/*
 * Downloads a URL into a directory on external storage through one shared OkHttpClient, and offers
 * static helpers that delete a tree and rename a file. downloadFile runs asynchronously. Bytes go
 * to a "temp_"-prefixed file, progress goes to the listener once per chunk, and the finished file
 * is renamed to its real name before onSuccess. deleteRecursively and renameFile synchronize on
 * the same static lock, so a rename cannot run in the middle of a delete.
 */
package com.bravivex.carcorder.Utils;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileUtils {
    /**
     * An empty byte array serves only as the monitor for deleteRecursively and renameFile.
     */
    private static final byte[] lock = new byte[0];
    private static FileUtils instance;
    private OkHttpClient httpClient = new OkHttpClient();

    private FileUtils() {
    }

    @NonNull
    public static String getFileName(String path) {
        // Takes everything after the last '/', so "a/b/sunxi.db" gives "sunxi.db". A path without
        // '/' comes back whole because lastIndexOf returns -1. A null path throws
        // NullPointerException.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * @param dirName      下载到手机的目录
     */
    private String createDownloadDir(String dirName) throws IOException {
        //创建下载文件
        File file = new File(Environment.getExternalStorageDirectory(), dirName);
        // mkdirs returns false when the directory already exists; createNewFile then leaves it
        // alone and returns false. If the directory could not be made, createNewFile either throws
        // or leaves a plain file at that path, and in both cases the download ends in onError.
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    public static FileUtils getInstance() {
        if (instance == null) {
            synchronized (FileUtils.class) {
                if (instance == null) {
                    instance = new FileUtils();
                }
            }
        }
        return instance;
    }

    /**
     * @param url                 路径
     * @param dirName             目录
     * @param downloadListener 监听回调
     */
    public void downloadFile(String url, String dirName, DownloadListener downloadListener) {
        Request request = new Request.Builder()
                .url(url).build();
        // OkHttp runs both callbacks on its own background thread, so every listener method is
        // called off the main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    //创建下载文件
                    String downloadDir = createDownloadDir(dirName);
                    String targetPath = downloadDir + File.separator + "temp_" + getFileName(url);
                    String realPath = downloadDir + File.separator + getFileName(url);
                    // contentLength is -1 when the response gives no length, which is why progress
                    // is reported only when total > 0.
                    long total = response.body().contentLength();
                    File file = new File(targetPath);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // onProgress is called once per chunk of up to 2048 bytes. For example,
                        // 524,288 of 2,097,152 bytes gives 25. Without a known length there is
                        // none.
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (total > 0) {
                            downloadListener.onProgress(progress);
                        }
                    }
                    fos.flush();
                    // The finished file takes its real name.
                    renameFile(targetPath, realPath);
                    downloadListener.onSuccess(realPath);

                } catch (Exception e) {
                    // Any exception here ends the download with onError, including one thrown by
                    // the listener's own onProgress. The temp file is left behind.
                    downloadListener.onError();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess(String targetPath);

        void onError();
    }

    /**
     * 递归删除文件/文件夹
     *
     * @param filePath 要删除的根目录
     */
    public static boolean deleteRecursively(String filePath) {
        synchronized (lock) {
            // An empty path or a missing file counts as already deleted and returns true.
            if (TextUtils.isEmpty(filePath)) {
                return true;
            }

            File fileOrDirectory = new File(filePath);
            if (!fileOrDirectory.exists()) {
                return true;
            }

            if (fileOrDirectory.isFile()) {
                return fileOrDirectory.delete();
            }

            if (!fileOrDirectory.isDirectory()) {
                return false;
            }

            // listFiles gives null when the directory cannot be read. The results of the child
            // deletes are ignored, but any child that remains makes the final delete of this
            // directory return false.
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isFile()) {
                        child.delete();
                    } else if (child.isDirectory()) {
                        // Java monitors are reentrant, so this recursive call takes the same lock
                        // again without blocking.
                        deleteRecursively(child.getAbsolutePath());
                    }
                }
            }

            return fileOrDirectory.delete();
        }
    }

    /**
     * 重命名(包括路径)
     */
    public static boolean renameFile(String oldPath, String newPath) {
        synchronized (lock) {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            if (!oldFile.exists()) {
                return false;//重命名文件不存在
            }
            return oldFile.renameTo(newFile);
        }
    }
}
