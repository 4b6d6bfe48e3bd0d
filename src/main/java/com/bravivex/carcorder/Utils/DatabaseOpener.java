/*
 * Opens the app's database from its private databases directory. When no file exists there yet, it
 * first copies the bundled asset of the same name, so later opens use the existing file and keep
 * its changes. A missing asset or any I/O failure is logged and turns into a null return.
 */
package com.bravivex.carcorder.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 写一个sql文件到本地，打开本地的这个文件
// 实现一个数据库打开器类来封装这些逻辑。这个类将负责检查数据库文件是否存在，如果不存在则创建一个新的文件并写入预设的数据，然后打开或创建数据库。
public class DatabaseOpener {
    private Context context;

    public static final String PACKAGE_NAME = "com.bravivex.carcorder";
    /**
     * With the usual data directory "/data" this gives
     * "/data/data/com.bravivex.carcorder/databases".
     */
    public static final String DB_DIR_PATH = "/data" + Environment.getDataDirectory()
            .getAbsolutePath() + "/" + PACKAGE_NAME + "/databases";
    public static final String DB_FILE_NAME = "sunxi.db";
    @SuppressWarnings("FieldCanBeLocal")
    private final int bufferSize = 400000;

    public DatabaseOpener(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        try {
            File saveFile = new File(DB_DIR_PATH);
            // If the directory cannot be made, the FileOutputStream below throws
            // FileNotFoundException, which is logged as "File not found" and yields null.
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            String dbPath = saveFile + "/" + DB_FILE_NAME;
            if (!(new File(dbPath)).exists()) {
                //判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
                InputStream is = context.getAssets().open(DB_FILE_NAME); //欲导入的数据库
                FileOutputStream fos = new FileOutputStream(dbPath);
                try {
                    byte[] buffer = new byte[bufferSize];
                    int count;
                    // read returns -1 at the end of the stream, so the loop stops there; each pass
                    // copies up to 400000 bytes.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    // A partial copy is removed, so the next open copies again.
                    new File(dbPath).delete();
                    throw e;
                } finally {
                    fos.close();
                    is.close();
                }
            }
            return SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
        return null;
    }

}
