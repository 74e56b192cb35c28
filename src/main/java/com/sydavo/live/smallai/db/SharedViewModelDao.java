/*
 * Stores SharedViewModel objects as rows of the shared_view_model table, one row per sceneId, and
 * reads them back. Collection fields are written as Gson JSON text and rebuilt on read with
 * matching TypeTokens, while scalar fields go to plain columns. The constructor opens one writable
 * database and one Gson instance, and every insert, update, delete and query reuses them.
 */
package com.sydavo.live.smallai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.ui.live.SharedViewModel;
import com.sydavo.live.smallai.ui.live.VoiceActorAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedViewModelDao {
    /**
     * Writable handle obtained once in the constructor and shared by all methods.
     */
    private SQLiteDatabase db;
    private Gson gson;

    public SharedViewModelDao(Context context) {
        SharedViewModelDatabaseHelper helper = new SharedViewModelDatabaseHelper(context);
        // getWritableDatabase creates or upgrades the database file on first use, so building a
        // DAO can run SharedViewModelDatabaseHelper.onCreate or onUpgrade on the calling thread.
        db = helper.getWritableDatabase();
        gson = new Gson();
    }

    // 插入数据
    public void insertSharedViewModel(SharedViewModel viewModel) {
        // Only non-null fields are put into the row, plus status and position when they are
        // non-zero. Omitted columns are stored as SQL NULL, and getInt on NULL gives 0, so a 0 and
        // an absent value read back the same.
        ContentValues values = new ContentValues();
        if (viewModel.getHaushuIdList() != null) {
            // Each collection is stored as its JSON text; for example, a list of "a" and "b"
            // becomes the string ["a","b"].
            values.put("haushuIdList", gson.toJson(viewModel.getHaushuIdList()));
        }
        if (viewModel.getAutoResIdList() != null) {
            values.put("autoResIdList", gson.toJson(viewModel.getAutoResIdList()));
        }
        if (viewModel.getAssistType() != null) {
            values.put("assistType", gson.toJson(viewModel.getAssistType()));
        }
        if (viewModel.getVoiceMap() != null) {
            values.put("voiceMap", gson.toJson(viewModel.getVoiceMap()));
        }
        if (viewModel.getTalkTemplateList() != null) {
            values.put("talkTemplateList", gson.toJson(viewModel.getTalkTemplateList()));
        }
        if (viewModel.getcAgentReplyList() != null) {
            values.put("cAgentReplyList", gson.toJson(viewModel.getcAgentReplyList()));
        }
        if (viewModel.getSceneId() != null) {
            values.put("sceneId", viewModel.getSceneId());
        }
        if (viewModel.getLiveName() != null) {
            values.put("liveName", viewModel.getLiveName());
        }
        if (viewModel.getVoiceActorId() != null) {
            values.put("voiceActorId", viewModel.getVoiceActorId());
        }
        if (viewModel.getVoiceActorTitle() != null) {
            values.put("voiceActorTitle", viewModel.getVoiceActorTitle());
        }
        if (viewModel.getStatus() != 0) {
            values.put("status", viewModel.getStatus());
        }
        if (viewModel.getPosition() != 0) {
            values.put("position", viewModel.getPosition());
        }

        // sceneId is the INTEGER primary key. Inserting a sceneId that already exists makes insert
        // return -1 instead of throwing, and that result is discarded here. If sceneId was null,
        // SQLite assigns the next rowid as the key.
        db.insert("shared_view_model", null, values);
    }

    // 根据 sceneId 删除数据
    public void deleteSharedViewModelBySceneId(long sceneId) {
        // The id is bound as a string, but the column's integer affinity makes it compare equal to
        // the stored integer. Deleting a sceneId with no row is not an error.
        db.delete("shared_view_model", "sceneId = ?", new String[]{String.valueOf(sceneId)});
    }

    // 获取所有数据的 sceneId 和对应的 status，存入 Map
    public Map<Long, Integer> getAllStatuses() {
        // An empty table yields an empty map, never null.
        Map<Long, Integer> statusMap = new HashMap<>();
        Cursor cursor = db.query("shared_view_model", new String[]{"sceneId", "status"}, null, null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long sceneId = cursor.getLong(cursor.getColumnIndex("sceneId"));
                // A row inserted with status 0 holds NULL, and getInt returns it as 0. Keys cannot
                // clash because sceneId is the primary key.
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                statusMap.put(sceneId, status);
            }
            cursor.close();
        }

        return statusMap;
    }

    // 根据 sceneId 获取 SharedViewModel
    public SharedViewModel getSharedViewModelBySceneId(long sceneId) {
        Cursor cursor = db.query("shared_view_model", null, "sceneId = ?", new String[]{String.valueOf(sceneId)},
                null, null, null);
        // sceneId is the primary key, so at most one row matches. When none does, moveToFirst is
        // false, and the else branch closes the cursor and returns null.
        if (cursor != null && cursor.moveToFirst()) {
            SharedViewModel viewModel = new SharedViewModel();
            // TypeTokens keep the generic types Gson needs to rebuild the collections; both ID
            // lists share the List<String> type.
            Type listType = new TypeToken<List<String>>() {}.getType();
            Type setType = new TypeToken<Set<String>>() {}.getType();
            Type mapType = new TypeToken<Map<String, VoiceActorAdapter.Kv>>() {}.getType();
            Type talkTemplateListType = new TypeToken<List<CTalkTemplate>>() {}.getType();
            Type cAgentReplyListType = new TypeToken<List<CAgentReply>>() {}.getType();

            // gson.fromJson returns null for a null string, so a column left NULL at insert gives
            // a null field rather than an empty collection.
            viewModel.setHaushuIdList(gson.fromJson(cursor.getString(cursor.getColumnIndex("haushuIdList")), listType));
            viewModel.setAutoResIdList(gson.fromJson(cursor.getString(cursor.getColumnIndex("autoResIdList")), listType));
            viewModel.setAssistType(gson.fromJson(cursor.getString(cursor.getColumnIndex("assistType")), setType));
            viewModel.setVoiceMap(gson.fromJson(cursor.getString(cursor.getColumnIndex("voiceMap")), mapType));
            viewModel.setTalkTemplateList(gson.fromJson(cursor.getString(cursor.getColumnIndex("talkTemplateList")),
                    talkTemplateListType));
            viewModel.setcAgentReplyList(gson.fromJson(cursor.getString(cursor.getColumnIndex("cAgentReplyList")),
                    cAgentReplyListType));
            viewModel.setSceneId(cursor.getLong(cursor.getColumnIndex("sceneId")));
            viewModel.setLiveName(cursor.getString(cursor.getColumnIndex("liveName")));
            // isNull is checked first because getLong on NULL would return 0 instead of null.
            viewModel.setVoiceActorId(cursor.isNull(cursor.getColumnIndex("voiceActorId")) ? null
                    : cursor.getLong(cursor.getColumnIndex("voiceActorId")));
            viewModel.setVoiceActorTitle(cursor.getString(cursor.getColumnIndex("voiceActorTitle")));
            // status and position read as 0 when they were never stored.
            viewModel.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            viewModel.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
            cursor.close();
            return viewModel;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    // 更新数据
    public int updateSharedViewModel(SharedViewModel viewModel) {
        // This builds the same selective values as insertSharedViewModel, so a null field or a
        // zero status or position leaves the stored column unchanged. For example, setting status
        // to 0 keeps a stored status of 2.
        ContentValues values = new ContentValues();
        if (viewModel.getHaushuIdList() != null) {
            values.put("haushuIdList", gson.toJson(viewModel.getHaushuIdList()));
        }
        if (viewModel.getAutoResIdList() != null) {
            values.put("autoResIdList", gson.toJson(viewModel.getAutoResIdList()));
        }
        if (viewModel.getAssistType() != null) {
            values.put("assistType", gson.toJson(viewModel.getAssistType()));
        }
        if (viewModel.getVoiceMap() != null) {
            values.put("voiceMap", gson.toJson(viewModel.getVoiceMap()));
        }
        if (viewModel.getTalkTemplateList() != null) {
            values.put("talkTemplateList", gson.toJson(viewModel.getTalkTemplateList()));
        }
        if (viewModel.getcAgentReplyList() != null) {
            values.put("cAgentReplyList", gson.toJson(viewModel.getcAgentReplyList()));
        }
        if (viewModel.getSceneId() != null) {
            values.put("sceneId", viewModel.getSceneId());
        }
        if (viewModel.getLiveName() != null) {
            values.put("liveName", viewModel.getLiveName());
        }
        if (viewModel.getVoiceActorId() != null) {
            values.put("voiceActorId", viewModel.getVoiceActorId());
        }
        if (viewModel.getVoiceActorTitle() != null) {
            values.put("voiceActorTitle", viewModel.getVoiceActorTitle());
        }
        if (viewModel.getStatus() != 0) {
            values.put("status", viewModel.getStatus());
        }
        if (viewModel.getPosition() != 0) {
            values.put("position", viewModel.getPosition());
        }

        // Returns the number of rows changed, which is 0 or 1. With a null sceneId, String.valueOf
        // gives "null", which matches no row, so the result is 0.
        return db.update("shared_view_model", values, "sceneId = ?", new String[]{String.valueOf(viewModel.getSceneId())});
    }
}
