/*
 * Creates the livedata.db SQLite file with a single live_table and rebuilds that table empty
 * whenever the version changes. The class defines no read or write methods of its own.
 */
package com.sydavo.live.smallai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LiveDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "livedata.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_TALK = "live_table";

    // 定义表的列
    private static final String COLUMN_ID = "live_id";
    /**
     * The constant COLUMN_ROOM_ID names the column "time". Because live_id is declared INTEGER
     * PRIMARY KEY, SQLite makes it the rowid, so an insert without it gets the next rowid.
     */
    private static final String COLUMN_ROOM_ID = "time";

    // 创建表的 SQL 语句
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_TALK + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY, " +
                    COLUMN_ROOM_ID + " INTEGER);";

    public LiveDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TALK);
        onCreate(db);
    }
}
