/*
 * Stores and reads talk-template rows in ctalk_template_table through TalkDatabaseHelper, and maps
 * each row to and from a CTalkTemplatePo. Inserts, updates and deletes go through the database
 * field, which only open() sets, so open() must run before any of them. Reads ask the helper for a
 * readable database on every call. The voice path list is kept as JSON text: add and updateOne
 * serialize it with fastjson, and getcTalkTemplatePo parses it back through convertStringToList.
 * Most data calls log their arguments and results under TAG.
 */
package com.sydavo.live.smallai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;
import com.sydavo.live.smallai.utils.DateUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class CTalkTemplateDao {
    /**
     * Shared log tag. Several methods log whole records serialized to JSON, not just counts, so
     * these log lines can be long.
     */
    private static final String TAG = "DownloadService_AI";
    private TalkDatabaseHelper dbHelper;
    /**
     * Stays null until open() runs. Every insert, update and delete uses it, but the query methods
     * do not.
     */
    private SQLiteDatabase database;

    public CTalkTemplateDao(Context context) {
        dbHelper = new TalkDatabaseHelper(context);
    }

    /**
     * Call this before add, updateOne, updatePlayStatusById or any delete. Without it those
     * methods dereference a null database and throw a NullPointerException.
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The null and isOpen checks make close safe to call before open() or twice. It closes only
     * the handle that open() stored.
     */
    public void close() {
        if(database != null && database.isOpen()){
            database.close();
        }
    }

    /**
     * The id column is written from data as given, so the caller chooses the key. Returns the new
     * row ID, or -1 when SQLite rejects the insert.
     */
    public long add(CTalkTemplatePo data) {
        ContentValues values = new ContentValues();
        values.put("uk_id", data.getUkId());
        values.put("version", data.getVersion());
        values.put("index_data", data.getIndex_data());
        values.put("id", data.getId());
        values.put("talk_title", data.getTalkTitle());
        values.put("play_status", data.getPlayStatus());
        values.put("template_size", data.getTemplateSize());
        values.put("current_size", data.getCurrentSize());
        values.put("talk_content", data.getTalkContent());
        values.put("play_time", data.getPlayTime());
        // The list is stored as one JSON string. getcTalkTemplatePo turns it back into a list
        // through convertStringToList.
        values.put("all_voice_path_list", JSONObject.toJSONString(data.getAllVoicePathList()));
        values.put("room_id",data.getRoomId());
        long insertId = database.insert("ctalk_template_table", null, values);
        Log.d(TAG, "增加记录方法，入参：" + JSONObject.toJSONString(data) +
                "，出参（插入行ID）: " + insertId);
        return insertId;
    }

    /**
     * Matches the row on id and overwrites every other column with the values in data, so fields
     * left unset in data replace stored values. The id itself is never changed. Returns 0 when no
     * row has that id.
     */
    public int updateOne(CTalkTemplatePo data) {
        ContentValues values = new ContentValues();
        values.put("version", data.getVersion());
        values.put("index_data", data.getIndex_data());
        values.put("uk_id", data.getUkId());
        values.put("talk_title", data.getTalkTitle());
        values.put("play_status", data.getPlayStatus());
        values.put("template_size", data.getTemplateSize());
        values.put("play_time", data.getPlayTime());
        values.put("current_size", data.getCurrentSize()); // 更新当前大小
        values.put("talk_content", data.getTalkContent()); // 更新talkContent
        values.put("room_id",data.getRoomId());
        values.put("all_voice_path_list", JSONObject.toJSONString(data.getAllVoicePathList()));
        String selection = "id =?";
        String[] selectionArgs = { String.valueOf(data.getId()) };
        int rowsAffected = database.update(
                "ctalk_template_table",
                values,
                selection,
                selectionArgs
        );
        Log.d(TAG, "根据id更新方法，入参：" + JSONObject.toJSONString(data) +
                "，出参（受影响的行数）: " + rowsAffected);
        return rowsAffected;
    }

    /**
     * The raw List from fastjson is returned under the declared List<List<String>> type as an
     * unchecked cast. The inner element types are not checked until a caller reads them.
     */
    public List<List<String>> convertStringToList(String url) {
        return JSON.parseObject(url, List.class);
    }

    /**
     * Besides setting the status, it stamps play_time with the current time. queryPlayTime later
     * filters on that stamp.
     */
    public int updatePlayStatusById(long id, int playStatus) {
        ContentValues values = new ContentValues();
        values.put("play_status", playStatus);
        // queryPlayTime compares play_time with a yyyy-MM-dd string, so this stored value has to
        // sort the same way as that format.
        values.put("play_time", DateUtils.geNowTime());
        String selection = "id =?";
        String[] selectionArgs = { String.valueOf(id)};
        int rowsAffected = database.update(
                "ctalk_template_table",
                values,
                selection,
                selectionArgs
        );
        Log.d(TAG, "根据id更新play_status方法，入参：id=" + id +
                ", playStatus=" + playStatus +
                "，出参（受影响的行数）: " + rowsAffected);
        return rowsAffected;
    }

    /**
     * Despite the name, it matches on version, so every row with that version changes, in any
     * room. Unlike the long overload, it leaves play_time untouched, and its log labels the
     * version as id.
     */
    public int updatePlayStatusById(String version, int playStatus) {
        ContentValues values = new ContentValues();
        values.put("play_status", playStatus);
        String selection = "version =?";
        String[] selectionArgs = { version };
        int rowsAffected = database.update(
                "ctalk_template_table",
                values,
                selection,
                selectionArgs
        );
        Log.d(TAG, "根据id更新play_status方法，入参：id=" + version +
                ", playStatus=" + playStatus +
                "，出参（受影响的行数）: " + rowsAffected);
        return rowsAffected;
    }

    /**
     * Reads each column by name, so the cursor must carry all of them. The callers pass a null
     * projection to select every column. If a column were missing, getColumnIndex would return -1
     * and the read would throw.
     */
    private CTalkTemplatePo getcTalkTemplatePo(Cursor cursor) {
        CTalkTemplatePo record = new CTalkTemplatePo();
        record.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        record.setIndex_data(cursor.getInt(cursor.getColumnIndex("index_data")));
        record.setId(cursor.getLong(cursor.getColumnIndex("id")));
        record.setTalkTitle(cursor.getString(cursor.getColumnIndex("talk_title")));
        record.setPlayStatus(cursor.getInt(cursor.getColumnIndex("play_status")));
        record.setTemplateSize(cursor.getInt(cursor.getColumnIndex("template_size")));
        record.setCurrentSize(cursor.getInt(cursor.getColumnIndex("current_size")));
        record.setUkId(cursor.getString(cursor.getColumnIndex("uk_id")));
        record.setTalkContent(cursor.getString(cursor.getColumnIndex("talk_content")));
        record.setRoomId(cursor.getString(cursor.getColumnIndex("room_id")));
        record.setPlayTime(cursor.getString(cursor.getColumnIndex("play_time")));
        // The path list comes back from its JSON text. This is the reverse of the serialization in
        // add and updateOne.
        record.setAllVoicePathList(convertStringToList(cursor.getString(cursor.getColumnIndex("all_voice_path_list"))));
        return record;
    }

    /**
     * Returns the rows with play_status 1 whose play_time is on or before a cutoff date. For
     * example, with day = 7 the cutoff is the date seven days before today, formatted as
     * yyyy-MM-dd. Results are ordered by index_data.
     */
    public List<CTalkTemplatePo> queryPlayTime(int day) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        LocalDate pastDate = LocalDate.now().minusDays(day);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String dayTime = pastDate.format(formatter);
        // When play_time holds text, SQLite compares it character by character. A value that
        // starts with the cutoff date but is longer sorts after it and is therefore excluded.
        try (Cursor cursor = db.query(
                "ctalk_template_table",
                null,
                "play_time <=? and play_status=1",
                new String[]{dayTime},
                null,
                null,
                "index_data ASC")) {
            List<CTalkTemplatePo> records = new ArrayList<>();
            while (cursor.moveToNext()) {
                records.add(getcTalkTemplatePo(cursor));
            }
            Log.d(TAG, "根据play查询列表方法，入参：dayTime='" + dayTime +
                    "'，出参（查询结果数量）: " + JSONObject.toJSONString(records));
            return records;
        }
    }

    /**
     * Filters on both version and room, so the same version in another room is not returned.
     * roomId is bound as text to match room_id.
     */
    public List<CTalkTemplatePo> queryByVersion(String version, long roomId) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try (Cursor cursor = db.query(
                "ctalk_template_table",
                null,
                "version =? AND room_id =?",
                new String[]{version, String.valueOf(roomId)},
                null,
                null,
                "index_data ASC")) {
            List<CTalkTemplatePo> records = new ArrayList<>();

            while (cursor.moveToNext()) {
                records.add(getcTalkTemplatePo(cursor));
            }
            Log.d(TAG, "根据version查询列表方法，入参：version='" + version +
                    "'，出参（查询结果数量）: " + JSONObject.toJSONString(records));
            return records;
        }
    }

    /**
     * No filter and no logging. Rows are ordered by version rather than index_data.
     */
    public List<CTalkTemplatePo> queryAll() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try (Cursor cursor = db.query(
                "ctalk_template_table",
                null,
                null,
                null,
                null,
                null,
                "version ASC")) {
            List<CTalkTemplatePo> records = new ArrayList<>();

            while (cursor.moveToNext()) {
                records.add(getcTalkTemplatePo(cursor));
            }
            return records;
        }
    }

    /**
     * Exact match on play_status, ordered by index_data.
     */
    public List<CTalkTemplatePo> queryByStatus(int status) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try (Cursor cursor = db.query(
                "ctalk_template_table",
                null,
                "play_status=?",
                new String[]{String.valueOf(status)},
                null,
                null,
                "index_data ASC")) {
            List<CTalkTemplatePo> records = new ArrayList<>();

            while (cursor.moveToNext()) {
                records.add(getcTalkTemplatePo(cursor));
            }
            Log.d(TAG, "根据房间查询列表方法，入参：playStatus='" + status +
                    "'，出参（查询结果数量）: " + JSONObject.toJSONString(records));
            return records;
        }
    }

    /**
     * Returns null when no row has this id, otherwise the first matching row.
     */
    public CTalkTemplatePo queryById(long id) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try (Cursor cursor = db.query(
                "ctalk_template_table",
                null,
                "id =?",
                new String[]{String.valueOf(id)},
                null,
                null,
                "version ASC")) {
            // 遍历查询结果
            List<CTalkTemplatePo> records = new ArrayList<>();
            while (cursor.moveToNext()) {
                records.add(getcTalkTemplatePo(cursor));
            }
            if(records.isEmpty()){
                return null;
            }
            return records.get(0);
        }
    }

    /**
     * Returns every template of the room, ordered by version.
     */
    public List<CTalkTemplatePo> queryByRoomId(long id) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try (Cursor cursor = db.query(
                "ctalk_template_table",
                null,
                "room_id =?",
                new String[]{String.valueOf(id)},
                null,
                null,
                "version ASC")) {
            List<CTalkTemplatePo> records = new ArrayList<>();

            while (cursor.moveToNext()) {
                records.add(getcTalkTemplatePo(cursor));
            }
            Log.d(TAG, "根据房间查询列表方法，入参：roomId='" + id +
                    "'，出参（查询结果数量）: " + JSONObject.toJSONString(records));
            return records;
        }
    }

    /**
     * Also requires an exact talk_title match. title must not be null, because Android rejects
     * null selection arguments with an IllegalArgumentException.
     */
    public List<CTalkTemplatePo> queryByRoomIdAndStatus(long id, int status, String title) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try (Cursor cursor = db.query(
                "ctalk_template_table",
                null,
                "room_id =? and play_status=? and talk_title=?",
                new String[]{String.valueOf(id), String.valueOf(status),title},
                null,
                null,
                "index_data ASC")) {
            List<CTalkTemplatePo> records = new ArrayList<>();

            while (cursor.moveToNext()) {
                records.add(getcTalkTemplatePo(cursor));
            }
            Log.d(TAG, "根据房间查询列表方法，入参：roomId='" + id +
                    "'，出参（查询结果数量）: " + JSONObject.toJSONString(records));
            return records;
        }
    }

    /**
     * Counts the rows of this version and room whose play_status is 1. COUNT(*) yields exactly one
     * row, so the distinct flag does not change the result.
     */
    public int countByVersionAndPlayStatus(String version,long roomId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 构造查询条件
        String selection = "version =? AND play_status =1 AND room_id =?";
        String[] selectionArgs = {version, String.valueOf(roomId)};
        // 执行查询
        try (Cursor cursor = db.query(
                true, // 去重查询
                "ctalk_template_table",
                new String[]{"COUNT(*)"}, // 统计查询结果的数量
                selection,
                selectionArgs,
                null, // 不需要分组
                null, // 不需要过滤
                null, // 不需要排序
                null)) { // 不需要限制结果数量
            int count = 0;
            // Keeps 0 if the cursor has no row.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0); // 获取统计结果
            }
            Log.d(TAG, "根据version和playStatus统计方法，入参：version='" + version +
                    "', roomId=" + roomId +
                    "，出参（统计结果）: " + count);
            return count;
        }
    }

    /**
     * Like the other deletes, this uses the handle from open().
     */
    public int deleteById(long id){
        int rowsAffected = database.delete("ctalk_template_table",
                "id =?", new String[]{String.valueOf(id)});
        Log.d(TAG, "根据version删除方法，入参：id='" + id +
                "'，出参（受影响的行数）: " + rowsAffected);
        return rowsAffected;
    }

    /**
     * Removes the version only within the given room. The same version in other rooms is kept.
     */
    public int deleteByVersion(String version, long roomId){
        int affectedRows = database.delete("ctalk_template_table", "version =? AND room_id =?",
                new String[]{version, String.valueOf(roomId)});
        Log.d(TAG, "根据version删除方法，入参：version='" + version +
                "'，出参（受影响的行数）: " + affectedRows);
        return affectedRows;
    }

    /**
     * Only rows with play_status 0 are removed. Rows of this version and room with any other
     * status stay.
     */
    public int deleteByVersionAndStatus(String version, long roomId){
        int affectedRows = database.delete("ctalk_template_table", "version =? AND room_id =? AND play_status=0",
                new String[]{version, String.valueOf(roomId)});
        Log.d(TAG, "根据version删除方法，入参：version='" + version +
                "'，出参（受影响的行数）: " + affectedRows);
        return affectedRows;
    }
}
