/*
 * Stores and looks up media download records in the "medio" table through a DatabaseHelper,
 * mapping each row to a FileRecord. Every method opens its own database handle from the helper and
 * closes it before returning, so calls share no open connection and can be made in any order. Rows
 * are keyed either by url or by a numeric downid. A row only gets a downid from
 * insertDownloadWithId or updateDownIdAndStatusByUrl, and only then can the downid-based update,
 * list and delete methods find it. Readers copy the url column into the record's path and the path
 * column into its local path.
 */
package com.bravivex.carcorder.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravivex.carcorder.database.DatabaseHelper;
import com.bravivex.carcorder.media.FileRecord;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {
    /**
     * Created once per DAO; each method asks it for a fresh readable or writable database and
     * closes that database itself.
     */
    private DatabaseHelper dbHelper;

    public DownloadDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }


    /**
     * localPath goes to the "path" column and every other parameter to its same-named column.
     * Returns the new row id, or -1 when the insert fails.
     */
    public long insertDownload(String localPath, long time, int size, String type, String url, int status){
        SQLiteDatabase wdb = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("path", localPath);
        cv.put("time", time);
        cv.put("size", size);
        cv.put("type", type);
        cv.put("status", status);
        // Writes url, the local path, time, size, type and status but not downid, so the
        // downid-based methods cannot find this row until updateDownIdAndStatusByUrl assigns one.
        long result = wdb.insert("medio", null, cv);
        wdb.close();
        return result;

    }

    /**
     * Updates every row whose "url" equals url and returns how many changed. Returns 0 when none
     * match.
     */
    public long updateStatusByUrl(int status, String url){
        SQLiteDatabase wdb = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        // The url is bound as a selection argument, so rows are matched on the exact string.
        long result = wdb.update("medio", cv, "url=?" , new String[]{url} );
        wdb.close();
        return result;
    }

    /**
     * Returns one FileRecord for url. When several rows match, each loop pass overwrites the same
     * object, so the last row read wins; when none match, the new unfilled FileRecord comes back
     * rather than null.
     */
    public FileRecord findByUrl(String url) {
        FileRecord fileRecord = new FileRecord();
        SQLiteDatabase rdb = dbHelper.getReadableDatabase();
        Cursor cursor = rdb.query("medio", null,
                "url=?",
                new String[]{url},
                null, null, null);
        // Rows are read only while the database is open; the cursor is then closed before the
        // database.
        if (rdb.isOpen()){
            while (cursor.moveToNext()) {
                fileRecord.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                // The url column feeds setPath, while the local file path comes from the path
                // column a few lines below.
                fileRecord.setPath(cursor.getString(cursor.getColumnIndex("url")));
                fileRecord.setFileSize(cursor.getInt(cursor.getColumnIndex("size")));
                fileRecord.setType(cursor.getString(cursor.getColumnIndex("type")));
                fileRecord.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                fileRecord.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                fileRecord.setDownloadId(cursor.getLong(cursor.getColumnIndex("downid")));
            }
            cursor.close();
            rdb.close();
        }
        return fileRecord;
    }
    /**
     * Unlike findByUrl, builds a new FileRecord per matching row and returns them all; an empty
     * list means no match.
     */
    public List<FileRecord> listByUrl(String url) {
        List<FileRecord> list = new ArrayList<FileRecord>();
        SQLiteDatabase rdb = dbHelper.getReadableDatabase();
        Cursor cursor = rdb.query("medio", null,
                "url=?",
                new String[]{url},
                null, null, null);
        if (rdb.isOpen()){
            while (cursor.moveToNext()) {
                FileRecord fileRecord = new FileRecord();
                fileRecord.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                fileRecord.setPath(cursor.getString(cursor.getColumnIndex("url")));
                fileRecord.setFileSize(cursor.getInt(cursor.getColumnIndex("size")));
                fileRecord.setType(cursor.getString(cursor.getColumnIndex("type")));
                fileRecord.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                fileRecord.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                fileRecord.setDownloadId(cursor.getLong(cursor.getColumnIndex("downid")));
                list.add(fileRecord);
            }
            cursor.close();
            rdb.close();
        }
        return list;
    }
    /**
     * Same as insertDownload but also writes downid, so the row is reachable at once by
     * listByDownId, updateStatusAndPathByDownId and deleteByDownId.
     */
    public long insertDownloadWithId(String localPath, long time, int size, String type, String url, int status, long downid) {
        SQLiteDatabase wdb = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("path", localPath);
        cv.put("time", time);
        cv.put("size", size);
        cv.put("type", type);
        cv.put("status", status);
        cv.put("downid", downid);
        long result = wdb.insert("medio", null, cv);
        wdb.close();
        return result;
    }

    /**
     * The "path" column written here is the local path, as insertDownload writes it. Returns the
     * number of rows updated.
     */
    public long updateStatusAndPathByDownId(String downid, int status, String localPath){
        SQLiteDatabase wdb = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        cv.put("path", localPath);
        // downid arrives here as a String and is bound directly, while the methods taking a long
        // convert with downid+"" before binding.
        long result = wdb.update("medio", cv, "downid=?" , new String[]{downid} );
        wdb.close();
        return result;
    }
    /**
     * Collects every row whose downid equals the given value, which is bound as its decimal
     * string; for example 42 binds as "42".
     */
    public List<FileRecord> listByDownId(long downid) {
        List<FileRecord> list = new ArrayList<FileRecord>();
        SQLiteDatabase rdb = dbHelper.getReadableDatabase();
        Cursor cursor = rdb.query("medio", null,
                "downid=?",
                new String[]{downid+""},
                null, null, null);
        if (rdb.isOpen()){
            while (cursor.moveToNext()) {
                FileRecord fileRecord = new FileRecord();
                fileRecord.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                fileRecord.setPath(cursor.getString(cursor.getColumnIndex("url")));
                fileRecord.setFileSize(cursor.getInt(cursor.getColumnIndex("size")));
                fileRecord.setType(cursor.getString(cursor.getColumnIndex("type")));
                fileRecord.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                fileRecord.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                fileRecord.setDownloadId(cursor.getLong(cursor.getColumnIndex("downid")));
                list.add(fileRecord);
            }
            cursor.close();
            rdb.close();
        }
        return list;
    }
    /**
     * Assigns a downid and a status to every row with this url, which links rows made by
     * insertDownload to the downid-based methods.
     */
    public long updateDownIdAndStatusByUrl(long downid, int status, String url){
        SQLiteDatabase wdb = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        cv.put("downid", downid);
        // Matches by exact url, so every row sharing that url receives the same downid.
        long result = wdb.update("medio", cv, "url=?" , new String[]{url} );
        wdb.close();
        return result;
    }

    /**
     * Removes every row whose url matches; the count of deleted rows is not returned.
     */
    public void deleteByUrl(String url){
        SQLiteDatabase wdb = dbHelper.getWritableDatabase();
        wdb.delete("medio","url=?",new String[]{url});
        wdb.close();
    }

    /**
     * Removes every row with this downid, which is bound as its decimal string like the
     * listByDownId argument.
     */
    public void deleteByDownId(long id){
        SQLiteDatabase wdb = dbHelper.getWritableDatabase();
        wdb.delete("medio","downid=?",new String[]{id+""});
        wdb.close();
    }

    /**
     * Returns every row with the given status, bound as a string such as "3" for status 3; the
     * list is empty when none match.
     */
    public List<FileRecord> listByStatus(int status) {
        List<FileRecord> list = new ArrayList<FileRecord>();
        SQLiteDatabase rdb = dbHelper.getReadableDatabase();
        Cursor cursor = rdb.query("medio", null,
                "status=?",
                new String[]{status+""},
                null, null, null);
        if (rdb.isOpen()){
            while (cursor.moveToNext()) {
                FileRecord fileRecord = new FileRecord();
                fileRecord.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                fileRecord.setPath(cursor.getString(cursor.getColumnIndex("url")));
                fileRecord.setFileSize(cursor.getInt(cursor.getColumnIndex("size")));
                fileRecord.setType(cursor.getString(cursor.getColumnIndex("type")));
                fileRecord.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                fileRecord.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                fileRecord.setDownloadId(cursor.getLong(cursor.getColumnIndex("downid")));
                list.add(fileRecord);
            }
            cursor.close();
            rdb.close();
        }
        return list;
    }

    /**
     * 根据状态查询数据 且过滤掉某个指定的 type 值
     * @param status 状态值
     * @param typeToExclude 需要排除的 type 值
     * @return 符合条件的数据列表（过滤掉指定 type）
     */
    public List<FileRecord> listByStatusExcludingType(int status, String typeToExclude) {
        List<FileRecord> list = new ArrayList<>();
        SQLiteDatabase rdb = dbHelper.getReadableDatabase();

        // 构建 SQL 查询条件：状态匹配 + type 不等于指定值
        String selection = "status=? and type != ?";
        // For status 2 and typeToExclude "video" the arguments are {"2", "video"}: a status-2
        // "photo" row is returned and a status-2 "video" row is not. Under SQL rules a row whose
        // type is NULL also fails the != test and is dropped.
        String[] selectionArgs = new String[]{String.valueOf(status), typeToExclude};

        Cursor cursor = rdb.query(
                "medio",                    // 表名
                null,                       // 查询所有列
                selection,                  // WHERE 条件
                selectionArgs,              // 条件参数（防SQL注入）
                null, null, null            // 分组、筛选、排序
        );

        if (rdb.isOpen()) {
            while (cursor.moveToNext()) {
                FileRecord fileRecord = new FileRecord();
                fileRecord.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                fileRecord.setPath(cursor.getString(cursor.getColumnIndex("url")));
                fileRecord.setFileSize(cursor.getInt(cursor.getColumnIndex("size")));
                fileRecord.setType(cursor.getString(cursor.getColumnIndex("type")));
                fileRecord.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                fileRecord.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                fileRecord.setDownloadId(cursor.getLong(cursor.getColumnIndex("downid")));
                list.add(fileRecord);
            }
            cursor.close();
            rdb.close();
        }
        return list;
    }

    /**
     * Reads every row of medio into a list and maps the columns the same way as the other list
     * methods.
     */
    public List<FileRecord> listAll() {
        List<FileRecord> list = new ArrayList<FileRecord>();
        SQLiteDatabase rdb = dbHelper.getReadableDatabase();
        Cursor cursor = rdb.query("medio", null,
                "",
                new String[]{},
                null, null, null);
        if (rdb.isOpen()){
            while (cursor.moveToNext()) {
                FileRecord fileRecord = new FileRecord();
                fileRecord.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                fileRecord.setPath(cursor.getString(cursor.getColumnIndex("url")));
                fileRecord.setLocalPath(cursor.getString(cursor.getColumnIndex("path")));
                fileRecord.setFileSize(cursor.getInt(cursor.getColumnIndex("size")));
                fileRecord.setType(cursor.getString(cursor.getColumnIndex("type")));
                fileRecord.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                fileRecord.setDownloadId(cursor.getLong(cursor.getColumnIndex("downid")));
                list.add(fileRecord);
            }
            cursor.close();
            rdb.close();
        }
        return list;

    }



}
