/*
 * Stores and reads records of downloaded live-room content in the SQLite table
 * live_download_data_table, converting each row to and from a LiveDownloadData object. Write
 * methods build ContentValues and target rows by uk_id or live_room_id. Read methods run a
 * filtered query and pass every cursor row through cursorToData, so that method's column names
 * must stay in step with those written by insert and update. Each method fetches a readable or
 * writable database from the helper itself, so open() and close() only manage the separate
 * database field. Deleting by uk_id also removes that record's directory tree on disk before
 * removing the row.
 */
package com.sydavo.live.smallai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydavo.live.smallai.db.meta.LiveDownloadData;
import com.sydavo.live.smallai.utils.DateUtils;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for live_download_data_table; each public method opens its own cursor or
 * ContentValues and releases the cursor before returning.
 */
public class LiveDownloadDataDao {
    private static final String TAG = "DownloadService_AI";
    /**
     * Helper created once per DAO in the constructor; every query and write goes through it rather
     * than through the database field.
     */
    private LiveDownloadDatabaseHelper dbHelper;
    /**
     * Set only by open() and closed only by close(); no query or update method reads it.
     */
    private SQLiteDatabase database;

    public LiveDownloadDataDao(Context context) {
        dbHelper = new LiveDownloadDatabaseHelper(context);
    }

    /**
     * Caches a writable handle in the database field; calling it is not a precondition for the
     * query and update methods, which ask the helper directly.
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The null and isOpen checks make close() harmless when open() was never called or close()
     * already ran.
     */
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    // 插入数据方法
    public long insert(LiveDownloadData data) {
        // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails, and that
        // value is passed straight back to the caller.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uk_id", data.getUkId());
        values.put("live_room_id", data.getLiveRoomId());
        values.put("live_id", data.getLiveId());
        values.put("version", data.getVersion());
        values.put("voice_size", data.getVoiceSize());
        values.put("talk_template_size", data.getTalkTemplateSize());
        values.put("download_status", data.getDownloadStatus());
        values.put("status", data.getStatus());
        values.put("server_status", data.getServerStatus());
        values.put("download_time", data.getDownloadTime());
        values.put("play_time", data.getPlayTime());
        values.put("base_path", data.getBasePath());
        values.put("download_time_real", data.getDownloadTimeRely());
        values.put("play_time_real", data.getPlayTimeRely());
        values.put("report_time", data.getReportTime());
        // room_name is stored as the room name joined to the room version by a hyphen, so name
        // "Hall" and version "3" are saved as "Hall-3", while room_version keeps the plain
        // version.
        values.put("room_name", data.getRoomName() + "-" + data.getRoomVersion());
        values.put("room_version", data.getRoomVersion());
        long newRowId = db.insert("live_download_data_table", null, values);
        Log.d(TAG, "插入数据方法，入参：LiveDownloadData{ukId='" + data.getUkId()
                + "', liveRoomId=" + data.getLiveRoomId() + ", liveId=" + data.getLiveId() + ", version='"
                + data.getVersion() + "', voiceSize=" + data.getVoiceSize() + ", talkTemplateSize="
                + data.getTalkTemplateSize() + ", downloadStatus=" + data.getDownloadStatus() + ", status="
                + data.getStatus() + ", serverStatus=" + data.getServerStatus() + ", downloadTime='"
                + data.getDownloadTime() + "', playTime='" + data.getPlayTime() + "', basePath='" + data.getBasePath()
                + "'}, 出参（插入行的主键，若成功插入一般为自增长ID值）: " + newRowId);
        return newRowId;
    }

    // 更新数据方法
    public int update(LiveDownloadData data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("live_room_id", data.getLiveRoomId());
        values.put("live_id", data.getLiveId());
        values.put("version", data.getVersion());
        values.put("voice_size", data.getVoiceSize());
        values.put("talk_template_size", data.getTalkTemplateSize());
        values.put("download_status", data.getDownloadStatus());
        values.put("status", data.getStatus());
        values.put("server_status", data.getServerStatus());
        values.put("download_time", data.getDownloadTime());
        values.put("play_time", data.getPlayTime());
        values.put("base_path", data.getBasePath());
        values.put("report_time", data.getReportTime());
        values.put("download_time_real", data.getDownloadTimeRely());
        values.put("play_time_real", data.getPlayTimeRely());
        // Here room_name takes getRoomName() exactly as the object holds it, without appending the
        // version the way insert does.
        values.put("room_name", data.getRoomName());
        values.put("room_version", data.getRoomVersion());
        // Rows are matched by uk_id, which is not in the values, so an update never changes a
        // row's uk_id; the return value is 0 when no row has that uk_id.
        int affectedRows = db.update("live_download_data_table", values, "uk_id=?", new String[]{data.getUkId()});
        Log.d(TAG, "更新数据方法，入参：LiveDownloadData{ukId='" + data.getUkId()
                + "', liveRoomId=" + data.getLiveRoomId() + ", liveId=" + data.getLiveId() + ", version='"
                + data.getVersion() + "', voiceSize=" + data.getVoiceSize() + ", talkTemplateSize="
                + data.getTalkTemplateSize() + ", downloadStatus=" + data.getDownloadStatus() + ", status="
                + data.getStatus() + ", serverStatus=" + data.getServerStatus() + ", downloadTime='"
                + data.getDownloadTime() + "', playTime='" + data.getPlayTime() + "', basePath='" + data.getBasePath()
                + "'}, 出参（受影响的行数）: " + affectedRows);
        return affectedRows;
    }

    // 根据 live_room_id 查询相关数据方法
    public List<LiveDownloadData> queryByRoomId(long roomId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = "live_room_id=? ";
        String[] selectionArgs = {String.valueOf(roomId)};
        // A null column list selects every column, which cursorToData needs because it looks up
        // all seventeen columns by name and throws if one is missing.
        Cursor cursor = db.query("live_download_data_table", null, selection, selectionArgs, null, null, null);
        Log.d(TAG, "根据liveId和status查询方法，入参：liveId=" + roomId);
        List<LiveDownloadData> dataList = new ArrayList<>();
        if (cursor != null) {
            try {
                // moveToFirst returns false on an empty result, so the do-while body only runs
                // when at least one row exists, and an empty list is returned otherwise.
                if (cursor.moveToFirst()) {
                    do {
                        LiveDownloadData data = cursorToData(cursor);
                        dataList.add(data);
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even if cursorToData throws on a missing
                // column.
                cursor.close();
            }
            Log.d(TAG, "根据liveId和status查询方法，出参：查询到 " + dataList.size() + " 条数据");
        } else {
            Log.d(TAG, "根据liveId和status查询方法，出参：未查询到对应数据，返回空列表");
        }
        return dataList;
    }

    // 根据 live_room_id version 查询相关数据方法
    public LiveDownloadData queryByRoomId(long roomId, String version) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = "live_room_id=? and  version=?";

        String[] selectionArgs = {String.valueOf(roomId), version};
        // Without an ORDER BY, when several rows share the room ID and version, which one becomes
        // "first" depends on SQLite's scan order.
        Cursor cursor = db.query("live_download_data_table", null, selection, selectionArgs, null, null, null);
        List<LiveDownloadData> dataList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        LiveDownloadData data = cursorToData(cursor);
                        dataList.add(data);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            Log.d(TAG, "根据liveId和status查询方法，出参：查询到 " + dataList.size() + " 条数据");
        } else {
            Log.d(TAG, "根据liveId和status查询方法，出参：未查询到对应数据，返回空列表");
        }
        // Only the first matching row is kept; null means no row has this live_room_id and version
        // pair.
        return dataList.size() > 0 ? dataList.get(0) : null;
    }

    // 根据 uk_id 删除数据方法，同时删除本地文件目录
    public int delete(String ukId) {

        // The row is read before deleting so its base_path is still known; if no row exists, the
        // file step is skipped and only the (then empty) table delete runs.
        LiveDownloadData liveDownloadData = queryByUkId(ukId);
        if (liveDownloadData != null) {
            File baseDir = new File(liveDownloadData.getBasePath());

            // A base_path that is missing or points at a plain file leaves the disk untouched and
            // only logs an error, after which the row is still deleted.
            if (baseDir.exists() && baseDir.isDirectory()) {

                File[] files = baseDir.listFiles();

                if (files != null) {
                    for (File file : files) {
                        // Each child is removed depth-first by deleteDirectory, so the base
                        // directory is empty by the time its own delete is attempted.
                        deleteDirectory(file);
                    }
                }

                // File.delete on a directory only succeeds when it is empty; the boolean result is
                // ignored here, so a leftover file does not stop the row delete.
                baseDir.delete();
            } else {

                Log.e("DownloadService", "Base directory does not exist.");
            }
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The row is deleted whether or not the disk cleanup fully succeeded; the returned count
        // is the number of rows removed.
        int affectedRows = db.delete("live_download_data_table", "uk_id=?", new String[]{ukId});
        Log.d(TAG, "删除数据方法，入参：ukId='" + ukId + "', 出参（受影响的行数）: " + affectedRows);
        return affectedRows;
    }

    // 根据 live_room_id 删除数据方法
    public int deleteByRoomId(String roomId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int affectedRows = db.delete("live_download_data_table", "live_room_id=?", new String[]{roomId});
        Log.d(TAG, "删除数据方法，入参：roomId='" + roomId + "', 出参（受影响的行数）: " + affectedRows);
        return affectedRows;
    }

    // 根据 uk_id 查询数据方法
    public LiveDownloadData queryByUkId(String ukId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("live_download_data_table", null, "uk_id=?", new String[]{ukId}, null, null, null);

        // Try-with-resources closes the cursor on every path, including the early return; a null
        // resource is simply not closed rather than causing an error.
        try (cursor) {
            // When several rows share the uk_id, only the first one returned is mapped; no match
            // falls through to the null return.
            if (cursor != null && cursor.moveToFirst()) {
                LiveDownloadData data = cursorToData(cursor);

                return data;
            }
        }

        Log.d(TAG, "根据uk_id查询方法，出参：未查询到对应数据，返回null");
        return null;
    }

    // 查询所有不重复的 live_room_id 数据
    public List<Long> queryAllDistinctRoomIds() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        List<Long> roomIdList = new ArrayList<>();
        Log.d(TAG, "查询所有不重复的 live_room_id 方法被调用");

        try {
            // 去重查询 live_room_id，按 live_room_id 降序排列
            Cursor cursor = db.query(true, "live_download_data_table", new String[]{"live_room_id"},
                    null, null, null, null, "live_room_id DESC", null);

            // 判断游标是否为空
            if (cursor != null) {
                try {
                    // 遍历游标，获取 live_room_id 列的值
                    if (cursor.moveToFirst()) {
                        do {
                            // getColumnIndex returns -1 if the column is absent, which makes
                            // getLong throw; the outer catch then logs it and the method returns
                            // whatever IDs were collected so far.
                            long roomId = cursor.getLong(cursor.getColumnIndex("live_room_id"));
                            roomIdList.add(roomId);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    // 关闭游标
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any query failure is swallowed here, so callers get a possibly empty or partial list
            // instead of an exception.
            Log.e(TAG, "查询所有room_id时出错", e);
        }

        Log.d(TAG, "查询到 " + roomIdList.size() + " 个不重复的room_id");
        return roomIdList;
    }


    // 根据 version 查询相关数据方法
    public List<LiveDownloadData> queryByVersion(String version) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = "version=?";
        String[] selectionArgs = {version};
        Log.d(TAG, "根据version查询方法，入参：version='" + version + "'");
        List<LiveDownloadData> dataList = new ArrayList<>();
        try (Cursor cursor = db.query("live_download_data_table", null, selection, selectionArgs, null, null, null)) {
            // The cursor is used without a null check, unlike the first two queries, and is closed
            // by try-with-resources.
            if (cursor.moveToFirst()) {
                do {
                    LiveDownloadData data = cursorToData(cursor);
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
            Log.d(TAG, "根据version查询方法，出参：查询到 " + dataList.size() + " 条数据");
        }
        return dataList;
    }


    // 根据 live_room_id、room_version 查询已下载且 status 为 0 的数据方法
    public List<LiveDownloadData> queryByRoomIdAndStatus(long liveId, String version) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Matches on room_version rather than version; status 0 with download_status 1 picks the
        // records this method treats as downloaded, per its comment.
        String selection = "live_room_id=? AND room_version=? AND status=0 AND download_status=1";
        String[] selectionArgs = {String.valueOf(liveId), version};
        Log.d(TAG, "根据liveId和status查询方法，入参：liveId=" + liveId);
        List<LiveDownloadData> dataList = new ArrayList<>();
        try (Cursor cursor = db.query("live_download_data_table", null, selection, selectionArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    LiveDownloadData data = cursorToData(cursor);
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
        }
        return dataList;
    }

    // 根据 live_room_id、room_version 查询未下载且 status 为 0 的数据方法
    public List<LiveDownloadData> queryByRoomIdAndNotDownLoadStatus(long liveId, String version) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Same room filter as queryByRoomIdAndStatus but with download_status=0, so the two
        // methods split a room's status-0 records into downloaded and not downloaded.
        String selection = "live_room_id=? AND room_version=?  AND status=0 AND download_status=0";
        String[] selectionArgs = {String.valueOf(liveId), version};
        Log.d(TAG, "根据liveId和status查询方法，入参：liveId=" + liveId);
        List<LiveDownloadData> dataList = new ArrayList<>();
        try (Cursor cursor = db.query("live_download_data_table", null, selection, selectionArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    LiveDownloadData data = cursorToData(cursor);
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
            Log.d(TAG, "根据liveId和status查询方法，出参：查询到 " + dataList.size() + " 条数据");
        }
        return dataList;
    }

    // 根据 downloadStatus 和 status 查询相关数据方法
    public List<LiveDownloadData> queryByDownloadAndStatus(int downloadStatus, int status) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Both conditions must hold; passing downloadStatus 1 and status 0 returns only rows that
        // have exactly those two values.
        String selection = "download_status=? and status=?";
        String[] selectionArgs = {String.valueOf(downloadStatus), String.valueOf(status)};
        Log.d(TAG, "根据downloadStatus和status查询方法，入参：downloadStatus=" + downloadStatus + ", status=" + status);
        List<LiveDownloadData> dataList = new ArrayList<>();
        try (Cursor cursor = db.query("live_download_data_table", null, selection, selectionArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    LiveDownloadData data = cursorToData(cursor);
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
            Log.d(TAG, "根据downloadStatus和status查询方法，出参：查询到 " + dataList.size() + " 条数据");
        }
        return dataList;
    }

    // 根据 downloadStatus 和 status 查询相关数据方法
    public List<LiveDownloadData> queryByDownloadStatusOrStatus(int downloadStatus, int status) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The selection joins the two conditions with AND, so this returns the same rows as
        // queryByDownloadAndStatus for the same arguments.
        String selection = "download_status=? and status=?";
        String[] selectionArgs = {String.valueOf(downloadStatus), String.valueOf(status)};

        List<LiveDownloadData> dataList = new ArrayList<>();
        try (Cursor cursor = db.query("live_download_data_table", null, selection, selectionArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    LiveDownloadData data = cursorToData(cursor);
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
            Log.d(TAG, "根据downloadStatus或status查询方法，出参：查询到 " + dataList.size() + " 条数据");
        }
        return dataList;
    }

    // 根据 play_time、server_status 和 status 查询相关数据方法
    public List<LiveDownloadData> queryByPayTimeAndStatus(String playTime, int serverStatus, int status) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // play_time is compared as text against the argument, so the result is only chronological
        // when both strings use the same zero-padded date layout.
        String selection = "play_time <=? and server_status=? and status=?";
        String[] selectionArgs = {playTime, String.valueOf(serverStatus), String.valueOf(status)};
        Log.d(TAG, "根据playTime、serverStatus和status查询方法，入参：payTime='" + playTime + "', serverStatus=" + serverStatus + ", status=" + status);
        List<LiveDownloadData> dataList = new ArrayList<>();
        try (Cursor cursor = db.query("live_download_data_table", null, selection, selectionArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    LiveDownloadData data = cursorToData(cursor);
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
        }
        return dataList;
    }

    // 更新指定 uk_id 的 status 和 play_time 方法
    public int updatePlayTime(String ukId, int status, String playTime, String playTimeReal, long liveId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("live_id", liveId);
        values.put("play_time", playTime);
        // play_time_real becomes the current-time string from DateUtils, an underscore, then the
        // caller's value; now "N" and playTimeReal "R" give "N_R".
        values.put("play_time_real", DateUtils.geNowTimeYmdhms() + "_" + playTimeReal);
        int affectedRows = db.update("live_download_data_table", values, "uk_id=?", new String[]{ukId});
        Log.d(TAG, "更新指定uk_id的status和play_time方法，入参：ukId='" + ukId + "', status=" + status + ", playTime='" + playTime + "', 出参（受影响的行数）: " + affectedRows);
        return affectedRows;
    }

    // 更新指定 uk_id 的 server_status 方法
    public int updateServerStatus(String ukId, int serverStatus) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("server_status", serverStatus);
        // Every server_status change also stamps report_time with the current-time string, so the
        // row shows when its status was last reported.
        values.put("report_time", DateUtils.geNowTimeYmdhms());
        int affectedRows = db.update("live_download_data_table", values, "uk_id=?", new String[]{ukId});

        return affectedRows;
    }

    // 更新指定 uk_id 的 status   download_status 方法
    public int updateStatusAndDownloadStatus(String ukId, int status, int downloadStatus) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("download_status", downloadStatus);
        // Returns the number of rows whose uk_id matched, so 0 tells the caller the record no
        // longer exists.
        int affectedRows = db.update("live_download_data_table", values, "uk_id=?", new String[]{ukId});
        return affectedRows;
    }

    // 将 Cursor 中的数据转换为 LiveDownloadData 对象
    private LiveDownloadData cursorToData(Cursor cursor) {
        LiveDownloadData data = new LiveDownloadData();
        data.setUkId(cursor.getString(cursor.getColumnIndexOrThrow("uk_id")));
        // getLong and getInt return 0 for a NULL column value, so a missing number reads back as 0
        // rather than null.
        data.setLiveRoomId(cursor.getLong(cursor.getColumnIndexOrThrow("live_room_id")));
        data.setLiveId(cursor.getLong(cursor.getColumnIndexOrThrow("live_id")));
        data.setVersion(cursor.getString(cursor.getColumnIndexOrThrow("version")));
        data.setVoiceSize(cursor.getInt(cursor.getColumnIndexOrThrow("voice_size")));
        data.setTalkTemplateSize(cursor.getInt(cursor.getColumnIndexOrThrow("talk_template_size")));
        data.setDownloadStatus(cursor.getInt(cursor.getColumnIndexOrThrow("download_status")));
        data.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        data.setServerStatus(cursor.getInt(cursor.getColumnIndexOrThrow("server_status")));
        data.setDownloadTime(cursor.getString(cursor.getColumnIndexOrThrow("download_time")));
        data.setPlayTime(cursor.getString(cursor.getColumnIndexOrThrow("play_time")));
        data.setBasePath(cursor.getString(cursor.getColumnIndexOrThrow("base_path")));
        data.setDownloadTimeRely(cursor.getString(cursor.getColumnIndexOrThrow("download_time_real")));
        data.setPlayTimeRely(cursor.getString(cursor.getColumnIndexOrThrow("play_time_real")));
        data.setReportTime(cursor.getString(cursor.getColumnIndexOrThrow("report_time")));
        data.setRoomName(cursor.getString(cursor.getColumnIndexOrThrow("room_name")));
        data.setRoomVersion(cursor.getString(cursor.getColumnIndexOrThrow("room_version")));
        return data;
    }

    /**
     * Recursively deletes a file or directory tree, children first, because a directory can only
     * be removed once it is empty.
     */
    private boolean deleteDirectory(File directory) {
        if (directory.isDirectory()) {
            // listFiles returns null when the directory cannot be read, in which case only the
            // delete of the directory itself is tried.
            File[] children = directory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDirectory(child);
                }
            }
        }
        // The result reflects only this entry's own delete; a failure deep in the tree is not
        // propagated to the caller.
        return directory.delete();
    }


    /**
     * Returns rows whose play_time is on or before the date day days ago and whose server_status
     * is 1; day 7 compares against the date seven days before today.
     */
    public List<LiveDownloadData> queryByPlayTimeDaysAgo(int day) {
        List<LiveDownloadData> dataList = new ArrayList<>();
        //    - 当前本地时间（年月日）减去指定天数（dayTime）：使用`LocalDate.now().minusDays(dayTime)`计算出指定天数前的日期。
        LocalDate cutoffDate = LocalDate.now().minusDays(day);
        // The year-month-day pattern is zero-padded, so text ordering of these strings matches
        // date ordering.
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // The comparison is textual: if a stored play_time carries a time after the date, a row
        // played on the cutoff day itself sorts after the bare date string and is excluded by the
        // <= test.
        String cutoffDateString = cutoffDate.format(dateFormatter); // 将LocalDate转换为String，以匹配数据库中`play_time`字段的格式
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Log.d(TAG, "查询play_time为指定天数前及更早时间的方法，入参：dayTime=" + day);
        // 假设数据库中`play_time`字段的时间格式为"yyyy-MM-dd"
        String selection = "play_time <=? and server_status =1 ";

        String[] selectionArgs = {cutoffDateString};
        try (Cursor cursor = db.query("live_download_data_table", null, selection, selectionArgs, null, null, null)) {

            Log.d(TAG, "查询play_time为指定天数前及更早时间的方法，入参：dayTime=" + day);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LiveDownloadData data = cursorToData(cursor);
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
        }
        return dataList;
    }

    /**
     * Opposite of queryByPlayTimeDaysAgo: returns rows played on or after the cutoff date, with no
     * server_status filter; day 0 compares against today's date.
     */
    public List<LiveDownloadData> queryByPlayTimeDaysAgoForReport(int day) {
        List<LiveDownloadData> dataList = new ArrayList<>();
        //    - 当前本地时间（年月日）减去指定天数（dayTime）：使用`LocalDate.now().minusDays(dayTime)`计算出指定天数前的日期。
        LocalDate cutoffDate = LocalDate.now().minusDays(day);
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String cutoffDateString = cutoffDate.format(dateFormatter); // 将LocalDate转换为String，以匹配数据库中`play_time`字段的格式
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Log.d(TAG, "`查询play_time为指定天数前及更早时间的方法`，入参：dayTime=" + day);
        // 假设数据库中`play_time`字段的时间格式为"yyyy-MM-dd"
        String selection = "play_time >=?";

        String[] selectionArgs = {cutoffDateString};
        try (Cursor cursor = db.query("live_download_data_table", null, selection, selectionArgs, null, null, null)) {

            // The null check only guards the loop; try-with-resources already skips closing a null
            // cursor, so an empty list is returned in that case.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LiveDownloadData data = cursorToData(cursor);
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
            Log.d(TAG, "查询play_time为指定天数前及更早时间的方法，出参：查询到 " + dataList.size() + " 条数据");
        }
        return dataList;
    }


}
