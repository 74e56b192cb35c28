/*
 * Defines the SQLite schema for livedownload.db: one table, keyed by a text uk_id, that holds
 * per-room download, play and report state. SQLiteOpenHelper calls onCreate when the database file
 * does not exist yet, and onUpgrade when the stored version is below DATABASE_VERSION. A fresh
 * install gets room_version straight from TABLE_CREATE, while a version 1 database gets it through
 * the ALTER TABLE step in onUpgrade.
 */
package com.sydavo.live.smallai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LiveDownloadDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "LiveDownloadDatabaseHelper";
    // 数据库名称
    private static final String DATABASE_NAME = "livedownload.db";
    // 数据库版本号
    private static final int DATABASE_VERSION = 2;
    // 表名称
    private static final String TABLE_META = "live_download_data_table";
    /**
     * Column names used to build TABLE_CREATE. uk_id is the text primary key, so a second row with
     * an existing uk_id is rejected by the constraint rather than stored as a duplicate.
     */
    private static final String COLUMN_UK_ID = "uk_id";
    private static final String COLUMN_LIVE_ROOM_ID = "live_room_id";
    private static final String COLUMN_LIVE_ID = "live_id";
    private static final String COLUMN_VERSION = "version";
    private static final String COLUMN_VOICE_SIZE = "voice_size";
    private static final String COLUMN_TALK_TEMPLATE_SIZE = "talk_template_size";
    private static final String COLUMN_DOWNLOAD_STATUS = "download_status";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_SERVER_STATUS = "server_status";
    private static final String COLUMN_DOWNLOAD_TIME = "download_time";
    private static final String COLUMN_PLAY_TIME = "play_time";
    private static final String COLUMN_DOWNLOAD_TIME_REAY = "download_time_real";
    private static final String COLUMN_PLAY_TIME_REAL = "play_time_real";
    private static final String COLUMN_REPORT_TIME = "report_time";
    private static final String COLUMN_ROOM_NAME = "room_name";
    private static final String COLUMN_BASE_PATH = "base_path";
    /**
     * onUpgrade adds this same column to version 1 databases, so its name and type here must stay
     * in step with that ALTER TABLE.
     */
    private static final String COLUMN_ROOM_VERSION = "room_version";

    // SQL语句
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_META + " (" + COLUMN_UK_ID + " TEXT PRIMARY KEY, " + COLUMN_LIVE_ROOM_ID + " INTEGER, " + COLUMN_LIVE_ID + " INTEGER, " + COLUMN_VERSION + " TEXT, " + COLUMN_VOICE_SIZE + " INTEGER, " + COLUMN_TALK_TEMPLATE_SIZE + " INTEGER, " + COLUMN_DOWNLOAD_STATUS + " INTEGER, " + COLUMN_STATUS + " INTEGER, " + COLUMN_SERVER_STATUS + " INTEGER, " + COLUMN_DOWNLOAD_TIME + " TEXT, " + COLUMN_PLAY_TIME + " TEXT, " + COLUMN_DOWNLOAD_TIME_REAY + " TEXT, " + COLUMN_PLAY_TIME_REAL + " TEXT, " + COLUMN_REPORT_TIME + " TEXT, " + COLUMN_ROOM_NAME + " TEXT, " + COLUMN_BASE_PATH + " TEXT," + COLUMN_ROOM_VERSION + " TEXT);";

    public LiveDownloadDatabaseHelper(Context context) {
        // The null factory means the default cursor is used. The file is opened lazily on the
        // first getReadableDatabase or getWritableDatabase call, and onCreate or onUpgrade runs at
        // that point.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
        Log.d(TAG, "onCreate: 创建数据库表");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade: 数据库升级，oldVersion=" + oldVersion + ", newVersion=" + newVersion);

        // 逐个版本进行迁移
        if (oldVersion < 2) {
            // 添加 room_version 字段
            try {
                // This runs for any database below version 2. A failing ALTER, for example when
                // the column already exists, is only logged. The upgrade still completes and the
                // stored version still becomes 2.
                db.execSQL("ALTER TABLE " + TABLE_META + " ADD COLUMN " + COLUMN_ROOM_VERSION + " TEXT;");
                Log.d(TAG, "onUpgrade: 成功添加 room_version 字段");
            } catch (Exception e) {
                Log.e(TAG, "onUpgrade: 添加 room_version 字段失败", e);
            }
        }
    }
}
