/*
 * Opens shared_view_model.db, whose single table backs SharedViewModelDao. The table uses sceneId
 * as its INTEGER primary key and keeps collection fields as JSON text, and onUpgrade brings
 * version 1 tables up to version 2.
 */
package com.sydavo.live.smallai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SharedViewModelDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "shared_view_model.db";
    private static final int DATABASE_VERSION = 2;

    public SharedViewModelDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // talkTemplateList and cAgentReplyList are already part of this statement, so fresh
        // installs start at version 2 without running onUpgrade.
        String TABLE_CREATE = "CREATE TABLE shared_view_model (" + "sceneId INTEGER PRIMARY KEY," +
                "haushuIdList TEXT," + "autoResIdList TEXT," + "assistType TEXT," + "voiceMap TEXT," +
                "talkTemplateList TEXT," + "cAgentReplyList TEXT," + "liveName TEXT," + "voiceActorId INTEGER," +
                "voiceActorTitle TEXT," + "status INTEGER," + "position INTEGER)";
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 添加新列
        if (oldVersion < 2) {
            // A version 1 table gains both JSON columns. Existing rows hold NULL in them, which
            // the DAO reads back as null lists.
            db.execSQL("ALTER TABLE shared_view_model ADD COLUMN talkTemplateList TEXT");
            db.execSQL("ALTER TABLE shared_view_model ADD COLUMN cAgentReplyList TEXT");
        }
    }
}
