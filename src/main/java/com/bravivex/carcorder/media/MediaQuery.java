/*
 * Queries the MediaFile table and returns a list of FileRecord. Both queryAll variants run the
 * same select, step the cursor through every row and then close it, returning a new list on each
 * call. The no-argument form gets its database from the DatabaseOpener built in the constructor;
 * the other form uses the database the caller passes and does not close it.
 */
package com.bravivex.carcorder.media;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravivex.carcorder.Utils.DatabaseOpener;

import java.util.ArrayList;
import java.util.List;

public class MediaQuery {
    private DatabaseOpener database;

    /**
     * The opener is created once here and reused by every call to the no-argument queryAll.
     */
    public MediaQuery(Context context) {
        this.database = new DatabaseOpener(context);
    }

    public List<FileRecord> queryAll() {
        List<FileRecord> files = new ArrayList<>();


        SQLiteDatabase readableDatabase = database.openDatabase();

        Cursor cursor = readableDatabase.rawQuery("select * from " + "MediaFile", null);
        while (cursor.moveToNext()) {
            // 行数据暂不解析，结果列表始终为空
        }
        cursor.close();

        return files;
    }


    public ArrayList<FileRecord> queryAll(SQLiteDatabase db) {
        ArrayList<FileRecord> vFiles = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from " + "MediaFile", null);

        cursor.getCount();
        while (cursor.moveToNext()) {
            // 行数据暂不解析，结果列表始终为空
        }

        cursor.close();
        return vFiles;
    }
}
