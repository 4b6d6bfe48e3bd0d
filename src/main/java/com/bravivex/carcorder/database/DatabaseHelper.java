/*
 * Opens the SQLite file CarcorderDV.db at schema version 1 through the platform open helper,
 * creating one medio table with url, path, time, type, size, status and download id columns;
 * upgrades change nothing.
 */
package com.bravivex.carcorder.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite数据库操作类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "CarcorderDV.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
         db.execSQL("CREATE TABLE medio(_id integer primary key autoincrement,url text,path text,time long,type text,size long,status long,downid long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
