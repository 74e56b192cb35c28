/*
 * Creates and opens the record.db SQLite file, which holds one records table of live ID, record
 * ID, creation time and status. It offers one insert and one read-all method. Each method takes
 * its own handle from the helper and closes it before returning, so the class holds no open
 * connection between calls.
 */
package com.sydavo.live.smallai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "record.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_RECORDS = "records";
    public static final String COLUMN_LIVE_ID = "live_id";
    public static final String COLUMN_RECORD_ID = "record_id";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_STATUS = "status";

    /**
     * Every column is NOT NULL. If insertRecord gets a null liveId, recordId or status, SQLite
     * rejects the row, and insertRecord ignores the failed result, so the caller is not told.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_RECORDS + " (" +
                    COLUMN_LIVE_ID + " TEXT NOT NULL, " +
                    COLUMN_RECORD_ID + " TEXT NOT NULL, " +
                    COLUMN_CREATE_TIME + " INTEGER NOT NULL, " +
                    COLUMN_STATUS + " TEXT NOT NULL);";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    /**
     * On any version change, the table is dropped and recreated empty, so all stored records are
     * lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORDS);
        onCreate(db);
    }

    /**
     * createTime is stored as an INTEGER, as passed in.
     */
    public void insertRecord(String liveId, String recordId, long createTime, String status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_LIVE_ID, liveId);
        values.put(COLUMN_RECORD_ID, recordId);
        values.put(COLUMN_CREATE_TIME, createTime);
        values.put(COLUMN_STATUS, status);
        db.insert(TABLE_RECORDS, null, values);
        db.close();
    }

    /**
     * Builds one readable string per row. The status column is not selected. When the table is
     * empty, moveToFirst fails and an empty list is returned.
     */
    public List<String> getAllRecords() {
        List<String> records = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_RECORDS, new String[]{COLUMN_LIVE_ID, COLUMN_RECORD_ID, COLUMN_CREATE_TIME},
                null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                records.add("Live ID: " + cursor.getString(0) + ", Record ID: " + cursor.getString(1) +
                        ", Create Time: " + cursor.getLong(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return records;
    }
}
