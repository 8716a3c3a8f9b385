/*
 * Keeps a local SQLite table of search-history strings. The helper creates the table on first
 * open; on any version change it drops the table and recreates it, losing stored entries. Callers
 * read every row through select, add one string per insert, and remove rows either all at once or
 * by exact name match.
 */
package com.evleno.yun.Module.Index_Home.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistory_Sqlite extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "SearchHistory.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "SearchHistory_table";
    public static final String SEARCHHISTORY_ID = "SearchHistory_id";
    public static final String SEARCHHISTORY_NAME = "SearchHistory_name";

    public SearchHistory_Sqlite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建相关信息表
        String sql = " CREATE TABLE " + TABLE_NAME + " (" +
                SEARCHHISTORY_ID + " INTEGER primary key " +
                "autoincrement, " +
                SEARCHHISTORY_NAME + " text" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    public Cursor select() {
        // 查询
        SQLiteDatabase db = this.getReadableDatabase();
        // Reads all columns with no filter or order clause, so rows come back in whatever order
        // SQLite returns. The caller owns the returned cursor and must close it.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
                null);
        return cursor;
    }

    public long insert(String SearchHistory_name) {
        // 插入
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(SEARCHHISTORY_NAME, SearchHistory_name);
        long row;
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        row = db.insert(TABLE_NAME, null, cv);
        return row;
    }

    public void free() {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row but keeps the table, so autoincrement ids keep counting past the
        // highest id used so far.
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    public void deletebyfilename(String filename) {
        SQLiteDatabase db = getWritableDatabase();
        // The name is bound as a parameter, so quotes in it need no escaping. Every entry with
        // exactly that name is removed together.
        String where = SEARCHHISTORY_NAME + " = ?";
        String[] whereValue = {filename};
        db.delete(TABLE_NAME, where, whereValue);
    }
}
