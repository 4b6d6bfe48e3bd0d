/*
 * Keeps one shared SQLiteDatabase for the app in a static field. The file lives under a storage
 * directory and is seeded on first use by copying the bundled asset of the same name. getDatabase
 * records the context and directory, then opens through openOrCopyDatabase only while no database
 * is held. closeDatabase closes the database and clears the field, so the next getDatabase opens
 * it again. openOrCopyDatabase reads appContext and dbDirPath, so getDatabase must have run before
 * it is called directly.
 */
package com.bravivex.carcorder.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravivex.carcorder.BaseApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DatabaseManager {

    public static SQLiteDatabase db = null;
    private static Context appContext;
    public static String dbFileName = "sunxi.db";//数据库名称
    public static String dbDirPath = "";
    private static int dbSizeLimit = 40000;


    /**
     * 打开数据库
     */
    public static SQLiteDatabase getDatabase(Context context) {
        // 如果不存在数据库文件，则先复制到本地
        appContext = context;
        // The directory is recomputed on every call, even when a database is already open, so a
        // later call only changes where the next open looks.
        dbDirPath = MediaUtils.getStoragePath(BaseApplication.getAppContext()) +"/daxiang/";

        if (db == null) {
            synchronized (DatabaseManager.class) {
                db = openOrCopyDatabase();
            }
        }
        return db;
    }

    /**
     * 关闭数据库
     */
    public static void closeDatabase() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Every successful open goes through the exists branch. After copying the asset, the method
     * calls itself so the copy is opened by that same path. A failed copy returns null.
     */
    public static SQLiteDatabase openOrCopyDatabase() {

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            //创建文件
            byte[] b = new byte[1024];
            String path = dbDirPath + "/" + dbFileName;
            File f = new File(path);
            if (f.exists()) {
                return SQLiteDatabase.openOrCreateDatabase(f, null);
            }
            File dir = new File(dbDirPath);
            // mkdir creates only the last directory level, so the parent must already exist for
            // the copy to work. When mkdir fails, for instance because the directory is already
            // there, the copy still goes ahead and FileOutputStream creates the file.
            if (dir.mkdir()) {
                f.createNewFile();
                System.out.println("创建成功");
            } else {
                System.out.println("创建失败");
            }

            bis = new BufferedInputStream(appContext.getAssets().open(dbFileName));
            bos = new BufferedOutputStream(new FileOutputStream(path));
            int len = -1;
            while ((len = bis.read(b)) != -1) {
                bos.write(b, 0, len);
                bos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return openOrCopyDatabase();
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }
}
