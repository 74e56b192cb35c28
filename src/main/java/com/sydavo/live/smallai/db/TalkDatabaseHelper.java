/*
 * Defines TalkDatabase.db with one table, ctalk_template_table, keyed by an integer id. The table
 * holds talk titles and content, playback progress and status fields, and a text column for voice
 * path lists. onCreate builds the table from TABLE_CREATE, and onUpgrade discards it and builds it
 * again.
 */
package com.sydavo.live.smallai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TalkDatabaseHelper extends SQLiteOpenHelper {
    // 数据库名称
    private static final String DATABASE_NAME = "TalkDatabase.db";
    // 数据库版本号
    private static final int DATABASE_VERSION = 1;
    // 表名称
    private static final String TABLE_TALK = "ctalk_template_table";
    // 列名称
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TALK_TITLE = "talk_title";
    private static final String COLUMN_TALK_CONTENT = "talk_content";
    /**
     * The column is named index_data because INDEX is an SQL keyword and would need quoting as a
     * column name.
     */
    private static final String COLUMN_INDEX = "index_data";
    private static final String COLUMN_TEMPLATE_SIZE = "template_size";
    private static final String COLUMN_CURRENT_SIZE = "current_size";
    private static final String COLUMN_PLAY_STATUS = "play_status";
    private static final String COLUMN_VERSION = "version";
    private static final String ALL_VOICE_PATH_LIST = "all_voice_path_list";
    private static final String COLUMN_UK_ID = "uk_id";
    private static final String COLUMN_PLAY_TIME = "play_time";
    private static final String COLUMN_ROOM_ID = "room_id";

    // SQL语句
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_TALK + " (" + COLUMN_VERSION + " TEXT, " + COLUMN_INDEX + " INTEGER, " + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_TALK_TITLE + " TEXT, " + COLUMN_TALK_CONTENT + " TEXT, " + COLUMN_PLAY_STATUS + " INTEGER, " + COLUMN_TEMPLATE_SIZE + " INTEGER, " + COLUMN_CURRENT_SIZE + " INTEGER, " + COLUMN_UK_ID + " TEXT, " + COLUMN_PLAY_TIME + " TEXT, " + ALL_VOICE_PATH_LIST + " TEXT, " + COLUMN_ROOM_ID + " TEXT" + ");";

    public TalkDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 升级时删除旧表并重新创建
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TALK);
        // Any version increase drops the table and rebuilds it empty through onCreate, losing
        // every stored row. While DATABASE_VERSION is 1 and no older file exists, this path is not
        // reached.
        onCreate(db);
    }
}
