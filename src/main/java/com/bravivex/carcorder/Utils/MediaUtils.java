/*
 * Gathers static helpers for the app's media. They list image and video names under a folder,
 * parse dates from file names and timestamps, build and save thumbnails, and decode scaled
 * bitmaps. They also group FileRecord lists into FileGroup by day, turn MediaPathName lists into
 * Base64 text and back, and query DownloadManager. The folder strings are computed once at class
 * load from storageRoot, and saveThumbnail always writes one fixed file under it. Most helpers
 * catch their own exceptions, print them and return a default such as "", null or the input.
 */
package com.bravivex.carcorder.Utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.bean.MediaPathName;
import com.bravivex.carcorder.media.FileGroup;
import com.bravivex.carcorder.media.FileRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MediaUtils {
    /**
     * Fixed folder under the external storage root. collectMediaPaths builds every path from it,
     * independently of storageRoot.
     */
    public static String mediaDir = Environment.getExternalStorageDirectory() +
            "/CarcorderDV//media";
    /**
     * Copied into every MediaPathName that collectMediaPaths creates, so it must be set before
     * collecting.
     */
    public static int mediaType;
    public static int modeNormal = 1;
    public static int modeLoop = 2;

    /**
     * Computed once when the class loads, so the application context must already exist before any
     * MediaUtils member is first touched. The folders below derive from it.
     */
    public static String storageRoot = getStoragePath(BaseApplication.getAppContext());
    /**
     * All four folders end in "/", so callers append a bare file name.
     */
    public static  String daxiangDir = storageRoot+"/daxiang/";
    public static  String picDir = storageRoot+"/daxiang/pic/";
    public static  String videoDir = storageRoot+"/daxiang/video/";
    public static  String downloadDir = storageRoot+"/daxiang/download/";
    public static boolean firstStateFlag = false;
    public static boolean secondStateFlag = false;
    /**
     * Set for the overseas variant: login goes through Google and the China-only rows are hidden.
     * The setting "carcorder.overseas" (a system property, "true") sets it; it is off when unset.
     */
    public static boolean overseas = Boolean.getBoolean("carcorder.overseas");


    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns versionName from the package manager, or "" if the lookup throws.
     */
    public static String getAppVersion(Context ctx) {
        String version = "";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(),
                    0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe. The result
     * is 24-hour time in the default zone.
     */
    public static String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String time = formatter.format(curDate);
        return time;
    }
    /**
     * Remove the last dot and all subsequent elements of a file name.
     */
   public static String removeExtension(String s) {
        // Example: "clip.tar.mp4" becomes "clip.tar", a name with no dot comes back unchanged,
        // ".nomedia" becomes "", and null or "" are returned as is.
        if (s != null && s.length() > 0) {
            int extIndex = s.lastIndexOf('.');
            if (extIndex > -1 && extIndex < s.length()) {
                s = s.substring(0 , extIndex);
            }
        }
        return s;
    }


    /**
     * Recurses into subfolders and returns bare names only, without their folder. A missing folder
     * gives an empty list.
     */
    public static List<String> listImageNames(String dirPath) {
        List<String> imageNames = new ArrayList<>();
        File f = new File(dirPath);
        if(f.exists()&&f.length()>0){
            File[] files = f.listFiles();
            if(files.length>0){
                for (int i = 0;i<files.length;i++){
                    String name = files[i].getName();
                    if(files[i].isDirectory()){
                        imageNames.addAll(listImageNames(files[i].toString()+"/"));
                    }else if(files[i].isFile()&name.endsWith(".jpg")||
                            name.endsWith(".png")|| name.endsWith(".bmp")
                            ||name.endsWith(".gif")||name.endsWith(".jpeg")){
                        imageNames.add(files[i].getName());
                    }
                }
            }
        }
        return imageNames;
    }
    /**
     * Walks folders the same way as listImageNames but matches video suffixes. endsWith is
     * case-sensitive, so ".MP4" is not matched while ".3GP" matches only in upper case.
     */
    public static List<String> listVideoNames(String dirPath) {
        // Set up lists
        List<String> videoNames = new ArrayList<>();
        File f = new File(dirPath);
        if(f.exists()&&f.length()>0){
            File[] files = f.listFiles();
                for (int i = 0;i<files.length;i++){
                    String name = files[i].getName();
                    if(files[i].isDirectory()){
                        videoNames.addAll(listVideoNames(files[i].toString()+"/"));
                    }else if(files[i].isFile()&name.endsWith(".avi")||name.endsWith(".rm")||
                            name.endsWith(".flash")|| name.endsWith(".wma") ||
                            name.endsWith(".rmvb")||name.endsWith(".mp4")||name.endsWith(".3GP")){
                        videoNames.add(files[i].getName());
                    }
                }

        }
        return videoNames;
    }


   /**
    * Drops the seconds from a "yyyy-MM-dd HH:mm:ss" string. Input in any other shape prints the
    * exception and yields "".
    */
   public static String toMinuteTime(String dateStr) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = "";
        try {
            date = sdf2.format(sdf1.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }

    /**
     * Takes the frame nearest to 1 microsecond, i.e. the start of the video, and passes it to
     * saveThumbnail. If setDataSource throws IllegalArgumentException, the bitmap stays null and
     * an empty thumbnail file is written.
     */
    public static File getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            //Takes a frame at or near the given time (in microseconds).
            bitmap = retriever.getFrameAtTime(1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //把缩略图存起来
       return MediaUtils.saveThumbnail(bitmap);
    }


   /**
    * Strips the folder and every underscore, then reads the first 14 characters as yyyyMMddHHmmss
    * and rewrites them as "yyyy-MM-dd HH:mm:ss". A name of 14 characters or fewer after stripping
    * is returned unparsed. A parse failure returns the 14-character prefix.
    */
   public static String parseDateTimeName(String fileName) {
        String name = getFileName(fileName);
        try {
            name = name.replace("_", "");
            if (name.length() > 14) {
                name = name.substring(0, 14);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = formatter.parse(name);
                name = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return name;
        }

        return name;
    }
   /**
    * Follows the same steps as parseDateTimeName but keeps only "yyyy-MM-dd". groupByDate uses the
    * result as its grouping key.
    */
   public static String parseDateName(String fileName) {
        String name = getFileName(fileName);
        try {
            name = name.replace("_", "");
            if (name.length() > 14) {
                name = name.substring(0, 14);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = formatter.parse(name);
                name = new SimpleDateFormat("yyyy-MM-dd").format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();

            return name;
        }
        return name;
    }


    /**
     * Reads the file into a buffer sized by available() and encodes it with NO_WRAP, so the result
     * is a single line. An empty path or any exception yields null.
     */
    public static String encodeFileBase64(String path) {
        if (TextUtils.isEmpty(path)){
          return null;
        }
        FileInputStream inputFile = null;
        String base64 = null;
        try {
            inputFile = new FileInputStream(path);
            byte[] buffer = new byte[inputFile.available()];
            inputFile.read(buffer);
            base64 = Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(inputFile != null){
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    public static boolean fileExists(String path){
        File file = new File(path);
        if(!file.exists()){
           return  false;
        }
        return true;
    }

    /**
     * Expects a number before the first underscore, e.g. "42_x.mp4" gives 42. A non-numeric prefix
     * throws NumberFormatException, which is not caught here.
     */
    public static int parseNameIndex(String fileName) {
        String[] st = fileName.split("_");
        return Integer.parseInt(st[0]);
    }

   /**
    * Takes seconds since the epoch as text and multiplies by 1000, because Date counts
    * milliseconds. Non-numeric text throws NumberFormatException.
    */
   public static String formatUnixTime(String timeSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long l = Long.valueOf(timeSeconds);
        String img_time = sdf.format(new Date(l * 1000));
        return img_time;
    }


    /**
     * The first decode reads only the bounds. The sample size is the larger of the two ratios,
     * truncated: a 4000x3000 file for a 1000x1000 box gives ratios 4 and 3, so it decodes at
     * 1000x750 and is then stretched to exactly ww by hh, ignoring aspect ratio. A file already
     * inside the box leaves both ratios at 0, which the decoder treats as no subsampling.
     */
    public static Bitmap decodeSampledBitmap(String path, int ww, int hh) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, opts);


        float wi = 0f;
        float hi = 0f;
        int w = opts.outWidth;
        int h = opts.outHeight;

        if (w > ww || h > hh) {
            wi = (float) w / (float) ww;
            hi = (float) h / (float) hh;
        }
        opts.inJustDecodeBounds = false;
        int ins = (int) Math.max(wi, hi);

        opts.inSampleSize = ins;

        final WeakReference softBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));

        Bitmap mBitmap = (Bitmap) softBitmap.get();

        mBitmap = Bitmap.createScaledBitmap(mBitmap, ww, hh, true);


        return mBitmap;
    }

    /**
     * 取得压缩后的图片和文件名
     * @param filePaths 媒体目录下的文件名列表
     * @param fileNames 用于存放结果的列表
     */
    public static  List<MediaPathName> collectMediaPaths(List<String> filePaths, List<MediaPathName> fileNames) {
        // For each name it builds the path under mediaDir, makes a 500x300 video thumbnail and
        // reads the numeric prefix with parseNameIndex. It then appends a MediaPathName carrying
        // the current mediaType to the caller's list, which is also returned. Entries keep input
        // order, and a null or empty input leaves the list untouched.
        int index = 0;
        int todayInt = getTodayDateInt();
        if (filePaths != null && filePaths.size() > 0) {

            for (int i = 0; i < filePaths.size(); i++) {
                String fileName = filePaths.get(i);
                Log.e("medai1","filesPhotoNames=:"+fileName);
                String path = mediaDir + "/" + fileName;
                Bitmap bitmap = createVideoThumbnail(path, 500, 300, MediaStore.Video.Thumbnails.MICRO_KIND);
                index = parseNameIndex(fileName);
                if (index == todayInt) {
                    fileNames.add(new MediaPathName(path, index, mediaType, fileName, bitmap));
                } else if (index == (todayInt - 1)) {
                    fileNames.add(new MediaPathName(path, index, mediaType, fileName, bitmap));
                } else {
                    fileNames.add(new MediaPathName(path, index, mediaType, fileName, bitmap));
                }
            }
        }
        return fileNames;
    }
    /**
     * Formats the last-modified time to the minute in the default zone.
     */
    public static String formatFileTime(File file) {
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }
    /**
     * Writes the list with Java serialization, then Base64 with DEFAULT flags, which insert line
     * breaks; deserializeMediaList must decode with the same flags. Every element must be
     * Serializable, or writeObject throws NotSerializableException.
     */
    public static String serializeMediaList(List<MediaPathName> list) throws IOException {
        //将对象转换成byte类型
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(list);
        String userPlayRequest = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();
        byteArrayOutputStream.close();
        return userPlayRequest;
    }
    /**
     * Reverses serializeMediaList: Base64 decode, then readObject. The cast is unchecked, so a
     * string holding another list type fails only when its elements are used.
     */
    public static  List<MediaPathName> deserializeMediaList(String request) throws StreamCorruptedException, IOException, ClassNotFoundException {
        //将String转换成对象
        byte[] userPlayRequestBytes = Base64.decode(request.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(userPlayRequestBytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        List<MediaPathName> designatedToItemOrder = (List<MediaPathName>) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return designatedToItemOrder;
    }

    /**
     * With external storage mounted, it returns the app-specific external files folder from
     * Android 10 (Q) on and the shared external root before that. When storage is not mounted, it
     * falls back to the system root directory.
     */
    public static String getStoragePath(Context mContext) {
        File path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = mContext.getExternalFilesDir(null);
            }else{
                path = Environment.getExternalStorageDirectory();
            }
        } else {
            path =  Environment.getRootDirectory();
        }
        return path.toString();
    }
    /**
     * Shows whole megabytes only from 2 MB up, because the quotient must exceed 1. For example,
     * 1,572,864 bytes gives quotient 1 and prints "1536KB", while 2,097,152 prints "2MB". Both
     * divisions round down.
     */
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        BigDecimal m = new BigDecimal(fileS);
        if (m.divide(new BigDecimal(1024 * 1024), 0, RoundingMode.DOWN).intValue() > 1) {
            fileSizeString = m.divide(new BigDecimal(1024 * 1024), 0, RoundingMode.DOWN).intValue() + "MB";
        } else {
            fileSizeString = m.divide(new BigDecimal(1024), 0, RoundingMode.DOWN).intValue() + "KB";
        }
        return fileSizeString;
    }


    /**
     * Returns the part after the last '/'. A path with no slash comes back whole, since
     * lastIndexOf gives -1 and the substring starts at 0.
     */
    public static String getFileName(String path) {
        int i = path.lastIndexOf('/');
        int length = path.length();
        return path.substring(i + 1, length);
    }

    public static String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//当前时间的进行格式化
        String date = sdf.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * Reads COLUMN_LOCAL_URI from every matching row and keeps the last one. With no match the
     * result stays "".
     */
    public static String getDownloadUri(DownloadManager downloadManager, int id) {
        String uri = "";
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = downloadManager.query(query);
        while (cursor.moveToNext()) {
            uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        }
        cursor.close();
        return uri;
    }

    /**
     * Returns {bytes so far, total bytes, status}. When no row matches the id, it keeps the
     * defaults -1, -1 and 0.
     */
    public static int[] getDownloadProgress(long downloadId, Context context) {
        int bytesAndStatus[] = new int[] { -1, -1, 0 };
        DownloadManager downloadManager = (DownloadManager)context.
                getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(
                        DownloadManager.COLUMN_STATUS));
            }
        }finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * Compresses at JPEG quality 100, then recompresses 10 points lower (90, 80, …) while the
     * result exceeds 500 KB, counted in whole KB. Output always goes to the same thumb.png under
     * storageRoot, so each call overwrites the last thumbnail and the caller must use the file
     * before calling again.
     */
    public static File saveThumbnail(Bitmap bp) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // No bitmap (a video whose frame could not be read) leaves the file empty.
        if (bp != null) {
            bp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        //循环判断如果压缩后图片是否大于500kb,大于继续压缩
        int quality = 100;
        while (baos.toByteArray().length / 1024 > 500) {
            // 重置baos即让下一次写入的数据覆盖之前的数据
            baos.reset();
            //每次都减少10
            quality -= 10;
            //这里压缩quality%，把压缩后的数据存放到baos中
            bp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            int length = baos.toByteArray().length;
        }
        File file = new File(storageRoot, "thumb.png");
        FileOutputStream fos = null;
        try {
            // If the file can't be opened, the File is still returned, holding whatever it held
            // before.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return file;
        }
        try {
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;


    }

    /**
     * Formats the last-modified time as yyyy-MM-dd in the default zone. groupByFileDate uses this
     * as its key.
     */
    public static String formatFileDate(File file) {
        Calendar cal = Calendar.getInstance();

        long time = file.lastModified();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }


    /**
     * ThumbnailUtils decodes a frame of the requested kind, then extractThumbnail crops and scales
     * it to width by height. OPTIONS_RECYCLE_INPUT recycles the first bitmap. null is returned
     * when no frame can be read.
     */
    public static Bitmap createVideoThumbnail(String uri, int width, int height,
                                              int kind) {
        Bitmap bitmap ;

        bitmap = ThumbnailUtils.createVideoThumbnail(uri, kind);

        if (bitmap != null) {
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * 判断是否中文
     */
    public static boolean isChineseLocale(Context context) {
        // Only the language code is checked, so Chinese in any region matches, e.g. zh-CN and
        // zh-TW both return true.
        Locale locale = context.getResources().getConfiguration().locale;
        String lan = locale.getLanguage();
        if (lan.endsWith("zh"))
            return true;
        else
            return false;
    }
    /**
     * Decodes in RGB_565 and subsamples by the longer side only: a 4000x3000 file with ww 800
     * gives inSampleSize 5. A square image takes neither branch and decodes at full size. A size
     * of 0 or less is raised to 1.
     */
    public static Bitmap decodeScaledBitmap(String path, float ww, float hh) {

        BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, opts);

        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int ins = 1;

        if (w > h && w > ww) {
            ins = (int) (w / ww);
        } else if (w < h && h > hh) {
            ins = (int) (opts.outHeight / hh);
        }
        if (ins <= 0) {
            ins = 1;
        }
        opts.inSampleSize = ins;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Keys each record by the yyyy-MM-dd that parseDateName reads from its path; a name without a
     * long enough date becomes its own key. Records within a day keep input order. The groups come
     * from a HashMap, so their order is unspecified and callers must sort if order matters.
     */
    public static List<FileGroup> groupByDate(List<FileRecord> records) {
        Map<String, List<FileRecord>> groups = new HashMap<>();
        for (FileRecord record : records) {
            String dateKey = parseDateName(record.getPath());
            if (groups.containsKey(dateKey)) {
                groups.get(dateKey).add(record);
            } else {
                List<FileRecord> group = new ArrayList<>();
                group.add(record);
                groups.put(dateKey, group);
            }
        }

        List<FileGroup> results = new ArrayList<>();
        Set<Map.Entry<String, List<FileRecord>>> entrySet = groups.entrySet();
        for(Map.Entry<String,List<FileRecord>> set:entrySet){
            String key = set.getKey();
            List<FileRecord> value = set.getValue();
            FileGroup g = new FileGroup(key,value);
            results.add(g);
        }
        return results;
    }

    /**
     * Treats getLocalPath() as a file path. A missing file has lastModified 0, so all such records
     * share the epoch date in the local zone.
     */
    public static List<FileGroup> groupByFileDate(List<FileRecord> records) {
        Map<String, List<FileRecord>> groups = new HashMap<>();
        for (FileRecord record : records) {
            File f = new File(record.getLocalPath());
            String dateKey = formatFileDate(f);
            if (groups.containsKey(dateKey)) {
                groups.get(dateKey).add(record);
            } else {
                List<FileRecord> group = new ArrayList<>();
                group.add(record);
                groups.put(dateKey, group);
            }
        }

        // As in groupByDate, group order follows HashMap iteration.
        List<FileGroup> results = new ArrayList<>();
        Set<Map.Entry<String, List<FileRecord>>> entrySet = groups.entrySet();
        for(Map.Entry<String,List<FileRecord>> set:entrySet){
            String key = set.getKey();
            List<FileRecord> value = set.getValue();
            FileGroup g = new FileGroup(key,value);
            results.add(g);
        }
        return results;
    }

    /**
     * Today as an eight-digit yyyyMMdd number in the default zone.
     */
    public static int getTodayDateInt() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return Integer.parseInt(formatter.format(date));
    }


    /**
     * Ignores year and month and returns one fixed string.
     */
    public static String getDefaultDate(int year, int month) {
        return "2021-01-01";

    }

    /**
     * File.delete removes only an empty directory. A non-empty one stays, and the false result is
     * not checked.
     */
    public static void deleteEmptyDirectory(String mediaRoot) {
        File file = new File(mediaRoot);
        if(file.exists()&&file.isDirectory()){
            file.delete();
        }
    }
}
