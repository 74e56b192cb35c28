/*
 * Wraps one private SharedPreferences file as a process-wide singleton and offers typed read and
 * write helpers. Every write opens an editor and calls apply, which updates the in-memory values
 * at once and writes to disk in the background, so a read right after a write sees the new value.
 * The current live room id is kept as a long under one fixed key, shared by the room-id helpers.
 */
package com.sydavo.live.smallai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydavo.live.smallai.R;

public class SharedPreferencesManager {
    private static final String PREF_NAME = "MyPrefs";
    private static SharedPreferencesManager instance;
    private SharedPreferences sharedPreferences;
    private Context context;
    private String liveId = "current_live_room_id";
    private SharedPreferencesManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static SharedPreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesManager(context);
        }
        return instance;
    }

    public void saveData(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public Long getRoomId(){
        return getLong(liveId);
    }

    /**
     * The Long is unboxed by putLong, so passing null throws NullPointerException.
     */
    public void saveRoomId(Long id){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(liveId, id);
        editor.apply();
    }

    public void removeRoomId(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(liveId);
        editor.apply();
    }

    public void putInt(String key,int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key){
        // -1 is returned both for a missing key and for a stored -1.
        return sharedPreferences.getInt(key,-1);
    }
    public void putLong(String key,Long value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }
    public Long getLong(String key){
        return sharedPreferences.getLong(key,0L);
    }

    /**
     * Reads the same key as getRoomId, where 0 means no room has been saved.
     */
    public Long getCurrentLiveId(){
        return loadData(liveId);
    }
    public String getToken(){
        return loadData(context.getString(R.string.usertoken),"");
    }
    public String loadData(String key,String value){
        return sharedPreferences.getString(key,value);
    }

    public Long loadData(String key){
        return sharedPreferences.getLong(key,0L);
    }

    public String getData(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void clearAllData() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public void removeData(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
