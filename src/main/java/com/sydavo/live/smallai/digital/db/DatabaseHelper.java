/*
 * Persists draggable images per drag view id in an SQLite table, keeping each image's file path,
 * its 3x3 transform and a digital flag. Saving flattens the Matrix into a bracketed text list, and
 * loading parses it back. Loading also decodes the bitmap from the path and leaves out rows whose
 * file no longer exists. Every public method opens the database itself and closes it before
 * returning, so calls need no setup or ordering.
 */
package com.sydavo.live.smallai.digital.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.sydavo.live.smallai.digital.view.DraggableImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

  // 数据库版本号
  private static final int DATABASE_VERSION = 1;
  // 数据库名称
  private static final String DATABASE_NAME = "drag_image_db";
  // 表名
  private static final String TABLE_DRAGGABLE_IMAGES = "draggable_images";
  // 列名
  private static final String COLUMN_ID = "id";
  private static final String COLUMN_DRAG_VIEW_ID = "dragViewId";
  private static final String COLUMN_FILE_PATH = "filePath";
  private static final String COLUMN_MATRIX = "matrix";
  private static final String COLUMN_DIGITAL = "digital";

  public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Runs only when the database file does not exist yet; rows may share a dragViewId, since that
   * column has no unique constraint.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    // 创建数据库表
    String CREATE_TABLE = "CREATE TABLE " + TABLE_DRAGGABLE_IMAGES + "("
        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        + COLUMN_DRAG_VIEW_ID + " INTEGER,"
        + COLUMN_FILE_PATH + " TEXT,"
        + COLUMN_MATRIX + " TEXT,"
        + COLUMN_DIGITAL + " INTEGER" // 添加 digital 字段
        + ")";
    db.execSQL(CREATE_TABLE);
  }

  /**
   * Any version change drops the table, so all saved images are lost on upgrade.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // 数据库更新处理
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_DRAGGABLE_IMAGES);
    onCreate(db);
  }

  // 保存 DraggableImage 到数据库
  public void saveDraggableImage(long dragViewId, DraggableImage image) {
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(COLUMN_DRAG_VIEW_ID, dragViewId);
    values.put(COLUMN_FILE_PATH, image.getFilePath());
    values.put(COLUMN_MATRIX, matrixToString(image.getMatrix()));
    values.put(COLUMN_DIGITAL, image.getDigital()); // 保存 digital 字段
    // 向表中插入数据
    try {
      db.insertOrThrow(TABLE_DRAGGABLE_IMAGES, null, values);
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      db.close();
    }
  }

  // Matrix 转换为字符串
  private String matrixToString(Matrix matrix) {
    // Matrix values come out row by row as nine floats; the identity, for example, becomes "[1.0,
    // 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0]", which stringToMatrix reverses.
    float[] values = new float[9];
    matrix.getValues(values);
    return Arrays.toString(values);
  }

  // 根据 dragViewId 从数据库中获取 DraggableImage 列表
  public List<DraggableImage> getDraggableImages(long dragViewId) {
    List<DraggableImage> draggableImages = new ArrayList<>();
    SQLiteDatabase db = this.getReadableDatabase();

    Cursor cursor = db.query(TABLE_DRAGGABLE_IMAGES, new String[] { COLUMN_FILE_PATH, COLUMN_MATRIX, COLUMN_DIGITAL },
        COLUMN_DRAG_VIEW_ID + "=?", new String[] { String.valueOf(dragViewId) }, null, null, null);

    // An empty result skips the loop and yields an empty list.
    if (cursor.moveToFirst()) {
      do {
        String filePath = cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH));
        String matrixString = cursor.getString(cursor.getColumnIndex(COLUMN_MATRIX));
        int digital = cursor.getInt(cursor.getColumnIndex(COLUMN_DIGITAL)); // 读取 digital 字段

        DraggableImage draggableImage = new DraggableImage(loadBitmap(filePath)); // 根据文件路径加载图片
        draggableImage.setMatrix(stringToMatrix(matrixString));
        draggableImage.setDigital(digital); // 设置 digital 字段
        draggableImage.setFilePath(filePath);
        // Rows whose file is gone are left out of the list but stay in the table.
        if (new File(filePath).exists()) {
          draggableImage.setBitmap(loadBitmap(filePath));
          draggableImages.add(draggableImage);
        }

      } while (cursor.moveToNext());
    }
    cursor.close();
    db.close();

    return draggableImages;
  }

  // 将字符串转换为 Matrix
  private Matrix stringToMatrix(String matrixString) {
    // Strips the brackets and splits on commas, so input must be in matrixToString's form with at
    // most nine numbers; any entries not supplied stay at 0.
    String[] matrixValuesStr = matrixString.replace("[", "").replace("]", "").split(",");
    float[] matrixValues = new float[9];
    for (int i = 0; i < matrixValuesStr.length; i++) {
      matrixValues[i] = Float.parseFloat(matrixValuesStr[i].trim());
    }
    Matrix matrix = new Matrix();
    matrix.setValues(matrixValues);
    return matrix;
  }

  // 根据文件路径加载图片
  private Bitmap loadBitmap(String filePath) {
    // BitmapFactory returns null when the file cannot be decoded, so an image can carry a null
    // bitmap even though its file exists.
    return BitmapFactory.decodeFile(filePath);
  }


  /**
   * Deletes every row for the id and returns true only when at least one row went; a failure is
   * printed and also returns false.
   */
  public boolean deleteDraggableImages(long dragViewId) {
    int rowsAffected = 0;
    SQLiteDatabase db = this.getWritableDatabase();
    try {
      // 删除与 dragViewId 相关联的数据
      rowsAffected = db.delete(TABLE_DRAGGABLE_IMAGES, COLUMN_DRAG_VIEW_ID + " = ?",
          new String[] { String.valueOf(dragViewId) });
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      db.close();
    }
    // 根据删除的行数判断是否删除成功
    return rowsAffected > 0;
  }
}
