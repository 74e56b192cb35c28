/*
 * Stores one view's OpenGL placement per drag view id in SQLite: saved scale and translation on
 * both axes, an image path, a camera index and an lvmu value. Writes go through upsertOpenGlMeta,
 * which updates matching rows or else inserts one, or through updateByDragViewId, which only
 * updates. Reads rebuild OpenGlMeta objects column by column, either for one drag view id or for
 * the whole table. Each method opens the database and closes it before returning, so no call order
 * is required.
 */
package com.sydavo.live.smallai.digital.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sydavo.live.smallai.ui.lvmu.view.OpenGlMeta;

import java.util.ArrayList;
import java.util.List;

public class OpenGlMetaDbHelper extends SQLiteOpenHelper {
  private static final String DATABASE_NAME = "opengl_meta.db";
  private static final int DATABASE_VERSION = 1;
  private static final String TABLE_NAME = "opengl_meta";
  private static final String COLUMN_ID = "id";
  private static final String COLUMN_DRAG_VIEW_ID = "drag_view_id";
  private static final String COLUMN_SCALE_X = "scale_x";
  private static final String COLUMN_SCALE_Y = "scale_y";
  private static final String COLUMN_TRANSLATE_X = "translate_x";
  private static final String COLUMN_TRANSLATE_Y = "translate_y";
  private static final String COLUMN_IMAGE_PATH = "image_path";
  private static final String COLUMN_CAMERA_INDEX = "camera_index";
  private static final String COLUMN_LVMU = "lvmu";

  /**
   * drag_view_id has no unique constraint, so the table can hold several rows for one id, and the
   * upsert keeps them in step by updating all of them. The LONG type gives that column numeric
   * affinity, which still stores long ids as integers.
   */
  private static final String CREATE_TABLE =
      "CREATE TABLE " + TABLE_NAME + " (" +
          COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
          COLUMN_DRAG_VIEW_ID + " LONG, " +
          COLUMN_SCALE_X + " FLOAT, " +
          COLUMN_SCALE_Y + " FLOAT, " +
          COLUMN_TRANSLATE_X + " FLOAT, " +
          COLUMN_TRANSLATE_Y + " FLOAT, " +
          COLUMN_IMAGE_PATH + " TEXT, " +
          COLUMN_CAMERA_INDEX + " INTEGER, " +
          COLUMN_LVMU + " INTEGER);";

  public OpenGlMetaDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Log.d("SQLite", "Creating table...");
    db.execSQL(CREATE_TABLE);
  }

  /**
   * Any version change drops the table and recreates it empty, discarding saved metadata.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.d("SQLite", "Upgrading database...");
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    onCreate(db);
  }

  // 根据 drag_view_id 更新对应的 Bean
  public int updateByDragViewId(long dragViewId, OpenGlMeta meta) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(COLUMN_SCALE_X, meta.getSavedScaleX());
    values.put(COLUMN_SCALE_Y, meta.getSavedScaleY());
    values.put(COLUMN_TRANSLATE_X, meta.getSavedTranslateX());
    values.put(COLUMN_TRANSLATE_Y, meta.getSavedTranslateY());
    values.put(COLUMN_IMAGE_PATH, meta.getImagePath());
    values.put(COLUMN_CAMERA_INDEX, meta.getCameraIndex());
    values.put(COLUMN_LVMU, meta.getLvmu());

    String whereClause = COLUMN_DRAG_VIEW_ID + " = ?";
    String[] whereArgs = new String[] { String.valueOf(dragViewId) };

    int rowsAffected = db.update(TABLE_NAME, values, whereClause, whereArgs);
    db.close();
    return rowsAffected;
  }


  // 插入或更新 OpenGlMeta 数据
  public long upsertOpenGlMeta(OpenGlMeta meta) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(COLUMN_DRAG_VIEW_ID, meta.getDragViewId());
    values.put(COLUMN_SCALE_X, meta.getSavedScaleX());
    values.put(COLUMN_SCALE_Y, meta.getSavedScaleY());
    values.put(COLUMN_TRANSLATE_X, meta.getSavedTranslateX());
    values.put(COLUMN_TRANSLATE_Y, meta.getSavedTranslateY());
    values.put(COLUMN_IMAGE_PATH, meta.getImagePath());
    values.put(COLUMN_CAMERA_INDEX, meta.getCameraIndex());
    values.put(COLUMN_LVMU, meta.getLvmu());

    // Rows already stored for this drag_view_id are updated. Only when there is none is a new row
    // added. The return is the row id, or -1 if the insert failed.
    String[] whereArgs = new String[] { String.valueOf(meta.getDragViewId()) };
    long id;
    if (db.update(TABLE_NAME, values, COLUMN_DRAG_VIEW_ID + " = ?", whereArgs) > 0) {
      // Every matching row now holds the same values, so the id of whichever row LIMIT 1 returns
      // first stands for all of them.
      id = DatabaseUtils.longForQuery(db, "SELECT " + COLUMN_ID + " FROM " + TABLE_NAME
          + " WHERE " + COLUMN_DRAG_VIEW_ID + " = ? LIMIT 1", whereArgs);
    } else {
      // The values carry no id column, so the new row takes the next autoincrement id and no key
      // conflict arises.
      id = db.insertWithOnConflict(TABLE_NAME, null, values,
          SQLiteDatabase.CONFLICT_REPLACE);
    }
    db.close();
    return id;
  }


  // 根据 dragViewId 获取 OpenGlMeta 数据
  public OpenGlMeta getOpenGlMeta(long dragViewId) {
    SQLiteDatabase db = getReadableDatabase();

    String selection = COLUMN_DRAG_VIEW_ID + " = ?";
    String[] selectionArgs = { String.valueOf(dragViewId) };
    // A null column list selects every column, so the getColumnIndex lookups below find each one
    // by name.
    Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);

    OpenGlMeta meta = null;
    // Only the first matching row is read, with no ordering applied; null comes back when no row
    // matches.
    if (cursor != null && cursor.moveToFirst()) {
      meta = new OpenGlMeta();
      meta.setDragViewId(cursor.getLong(cursor.getColumnIndex(COLUMN_DRAG_VIEW_ID)));
      meta.setSavedScaleX(cursor.getFloat(cursor.getColumnIndex(COLUMN_SCALE_X)));
      meta.setSavedScaleY(cursor.getFloat(cursor.getColumnIndex(COLUMN_SCALE_Y)));
      meta.setSavedTranslateX(cursor.getFloat(cursor.getColumnIndex(COLUMN_TRANSLATE_X)));
      meta.setSavedTranslateY(cursor.getFloat(cursor.getColumnIndex(COLUMN_TRANSLATE_Y)));
      meta.setImagePath(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_PATH)));
      meta.setCameraIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_CAMERA_INDEX)));
      meta.setLvmu(cursor.getInt(cursor.getColumnIndex(COLUMN_LVMU)));
      cursor.close();
    } else if (cursor != null) {
      cursor.close();
    }

    db.close();
    return meta;
  }

  // 查询所有 Bean
  public List<OpenGlMeta> getAllOpenGlMetas() {
    SQLiteDatabase db = getReadableDatabase();
    List<OpenGlMeta> metas = new ArrayList<>();

    // Returns an empty list for an empty table; the id column is never copied into the objects.
    Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        OpenGlMeta meta = new OpenGlMeta();
        meta.setDragViewId(cursor.getLong(cursor.getColumnIndex(COLUMN_DRAG_VIEW_ID)));
        meta.setSavedScaleX(cursor.getFloat(cursor.getColumnIndex(COLUMN_SCALE_X)));
        meta.setSavedScaleY(cursor.getFloat(cursor.getColumnIndex(COLUMN_SCALE_Y)));
        meta.setSavedTranslateX(cursor.getFloat(cursor.getColumnIndex(COLUMN_TRANSLATE_X)));
        meta.setSavedTranslateY(cursor.getFloat(cursor.getColumnIndex(COLUMN_TRANSLATE_Y)));
        meta.setImagePath(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_PATH)));
        meta.setCameraIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_CAMERA_INDEX)));
        meta.setLvmu(cursor.getInt(cursor.getColumnIndex(COLUMN_LVMU)));
        metas.add(meta);
      }
      cursor.close();
    }

    db.close();
    return metas;
  }

  // 根据 dragViewId 删除 OpenGlMeta 数据
  public void deleteOpenGlMeta(long dragViewId) {
    SQLiteDatabase db = getWritableDatabase();

    String whereClause = COLUMN_DRAG_VIEW_ID + " = ?";
    String[] whereArgs = new String[] { String.valueOf(dragViewId) };

    // Removes all rows for the id; an id with no rows is not reported.
    db.delete(TABLE_NAME, whereClause, whereArgs);
    db.close();
  }

  public void clearAll() {
    SQLiteDatabase db = getWritableDatabase();
    // Deletes every row but keeps the table, and AUTOINCREMENT still continues from the highest id
    // ever used.
    db.delete(TABLE_NAME, null, null);
    db.close();
  }


}
