/*
 * Shows a stack of DraggableImage layers, each drawn through its own Matrix in list order so later
 * entries appear on top, and lets the user arrange them by touch. A touch-down picks the top-most
 * image under the finger, raises it one layer and keeps it selected until the finger lifts. While
 * it is selected, one finger drags it and two fingers scale it around their starting midpoint. A
 * second touch-down within 300 ms that lands on an image removes that image, and every touch-down
 * makes the views given to addButton visible. saveBitmapsToPngFilesWithTransform mirrors the
 * current layers into a per-user folder as PNG files.
 */
package com.sydavo.live.smallai.digital.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraggableImageViewV2 extends View {
    /**
     * Layer order: index 0 is drawn first (bottom) and the last index is drawn last (top);
     * activeIndex and all layer methods index into this list.
     */
    private List<DraggableImage> imageBitmaps = new ArrayList<>();
    private Paint paint = new Paint();
    private Paint borderPaint = new Paint();
    /**
     * Gesture anchor: the last single-finger position while dragging, or the two-finger midpoint
     * that serves as the scale pivot.
     */
    private float lastTouchX, lastTouchY;
    /**
     * Finger spacing at the previous two-finger event; each pinch step scales by the ratio of the
     * new spacing to this one.
     */
    private float startDistance;
    private  long lastClickTime = 0; // 上次点击事件的时间戳
    private static final long DOUBLE_CLICK_THRESHOLD = 300; // 双击阈值（毫秒）
    /**
     * -1 means nothing is selected; it is reset on ACTION_UP and ACTION_CANCEL, so the border only
     * shows while a finger is down.
     */
    private volatile int activeIndex = -1; // 当前选中的图片索引
    private List<View> buttons = new ArrayList<>();
    private float scaleFactor = 1f;
    private Context context;

    public DraggableImageViewV2(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DraggableImageViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DraggableImageViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        borderPaint.setColor(Color.BLUE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5f);
    }

    public void addButton(View view){
        buttons.add(view);
    }

    /**
     * The new image is appended, so it becomes the top layer; its file path is what
     * saveBitmapsToPngFilesWithTransform matches against files already on disk.
     */
    public void addImageBitmap(Bitmap bitmap,String filePath) {
        DraggableImage draggableImage = new DraggableImage(bitmap);
        draggableImage.setFilePath(filePath);

        imageBitmaps.add(draggableImage);
        invalidate();
    }
    public void addImageBitmap(Bitmap bitmap,String filePath,int digital) {
        DraggableImage draggableImage = new DraggableImage(bitmap);
        draggableImage.setDigital(digital);
        draggableImage.setFilePath(filePath);
        imageBitmaps.add(draggableImage);
        invalidate();
    }

    public void addImageBitmap(DraggableImage bitmap) {
        imageBitmaps.add(bitmap);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < imageBitmaps.size(); i++) {
            DraggableImage draggableImage = imageBitmaps.get(i);
            Bitmap bitmap = draggableImage.getBitmap();
            Matrix matrix = draggableImage.getMatrix();
            canvas.drawBitmap(bitmap, matrix, paint);

            if (i == activeIndex) {
                // The border box is built from the translate and scale entries alone, which
                // matches the drawn bounds for the translations and scales this view applies; e.g.
                // translate (50,80) with scale 2 on a 100x60 bitmap gives the box
                // (50,80)-(250,200).
                float[] values = new float[9];
                matrix.getValues(values);
                float left = values[Matrix.MTRANS_X];
                float top = values[Matrix.MTRANS_Y];
                float right = left + bitmap.getWidth() * values[Matrix.MSCALE_X];
                float bottom = top + bitmap.getHeight() * values[Matrix.MSCALE_Y];

                canvas.drawRect(left, top, right, bottom, borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every touch-down, whether or not it hits an image, shows the registered button
                // views.
                if (buttons != null && buttons.size()>0) {
                    for (View view : buttons) {
                        view.setVisibility(VISIBLE);
                    }
                }

                long clickTime = System.currentTimeMillis(); // 获取当前时间戳
                // lastClickTime is updated on every touch-down, hit or miss, so any two downs less
                // than 300 ms apart delete the image under the second one; resetting it to 0 after
                // a deletion keeps a third quick tap from counting as another double tap.
                int clickedIndex = findActiveImage(x, y); // 查找点击的图片索引

                // 判断是否是双击
                if (clickedIndex != -1 && (clickTime - lastClickTime) < DOUBLE_CLICK_THRESHOLD) {
                    // 双击事件处理逻辑
                    imageBitmaps.remove(clickedIndex); // 删除双击的图片
                    invalidate(); // 刷新视图
                    lastClickTime = 0; // 重置上次点击时间
                    return true; // 表示事件已处理
                }

                lastClickTime = clickTime; // 更新上次点击时间
                activeIndex = clickedIndex; // 更新当前选中图片的索引

                if (activeIndex != -1) {
                    lastTouchX = x;
                    lastTouchY = y;
                    // Raising the touched image shifts it from activeIndex to activeIndex + 1, so
                    // the selection is moved with it; for the top layer moveUpOneLayer does
                    // nothing and the min keeps the index at size - 1. E.g. with three images,
                    // touching index 1 leaves it at index 2, and touching index 2 keeps it at 2.
                    moveUpOneLayer(activeIndex); // 将点击图片上移一层
                    // 选中索引跟随上移后的图片
                    activeIndex = Math.min(activeIndex + 1, imageBitmaps.size() - 1);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (activeIndex != -1 && event.getPointerCount() == 1) {
                    DraggableImage draggableImage = imageBitmaps.get(activeIndex);
                    Matrix matrix = draggableImage.getMatrix();
                    // The change since the last event is applied after the existing transform, so
                    // the drag distance is in view pixels whatever the image's current scale.
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;
                    matrix.postTranslate(dx, dy); // 平移图片
                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate(); // 刷新视图
                } else if (event.getPointerCount() == 2) {
                    float newDistance = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // Scaling is incremental: spacing going from 100 to 120 scales the matrix by
                    // 1.2, and startDistance becomes 120 so the next step compares against it. The
                    // startDistance > 0 check avoids dividing by zero when the fingers started at
                    // the same spot.
                    if (startDistance > 0 && activeIndex != -1) {
                        DraggableImage draggableImage = imageBitmaps.get(activeIndex);
                        Matrix matrix = draggableImage.getMatrix();
                        float scale = newDistance / startDistance;
                        scaleFactor = scale;
                        // The pivot is the midpoint recorded at ACTION_POINTER_DOWN and is not
                        // updated during the pinch.
                        matrix.postScale(scale, scale, lastTouchX, lastTouchY); // 缩放图片
                        invalidate(); // 刷新视图
                    }
                    startDistance = newDistance;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeIndex = -1; // 重置当前选中图片的索引
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Only the second finger arriving starts a pinch; a third finger changes
                    // nothing here.
                    startDistance = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastTouchX = (event.getX(0) + event.getX(1)) / 2;
                    lastTouchY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the drag anchor moves to the finger that stays.
                if (event.getPointerCount() == 2) {
                    int remainingIndex = event.getActionIndex() == 0 ? 1 : 0;
                    lastTouchX = event.getX(remainingIndex);
                    lastTouchY = event.getY(remainingIndex);
                }
                break;
        }

        return true;
    }

    private int findActiveImage(float x, float y) {
        // Searches from the last (top) layer down, so the visible top-most image wins where layers
        // overlap.
        for (int i = imageBitmaps.size() - 1; i >= 0; i--) {
            DraggableImage draggableImage = imageBitmaps.get(i);
            Bitmap bitmap = draggableImage.getBitmap();
            Matrix matrix = draggableImage.getMatrix();

            float[] point = new float[]{x, y};
            Matrix inverse = new Matrix();
            // Mapping the touch point through the inverse matrix gives bitmap-local coordinates,
            // so the hit test becomes a bounds check; e.g. with translate (50,80) and scale 2, a
            // touch at (150,140) maps to (50,30), inside a 100x60 bitmap. Edges count as inside.
            matrix.invert(inverse);
            inverse.mapPoints(point);

            if (point[0] >= 0 && point[0] <= bitmap.getWidth() &&
                    point[1] >= 0 && point[1] <= bitmap.getHeight()) {
                return i;
            }
        }

        return -1;
    }

    private float getDistance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // 上移一层
    public void moveUpOneLayer(int index) {
        // The last index has no layer above it, so it is left as is; an empty list fails the check
        // too.
        if (index >= 0 && index < imageBitmaps.size() - 1) {
            DraggableImage draggableImage = imageBitmaps.remove(index);
            imageBitmaps.add(index + 1, draggableImage);
            invalidate();
        }
    }

    // 置换位置
    public void changeImageOrder(int fromIndex, int toIndex) {
        // Removal happens before insertion, so toIndex refers to the shortened list; e.g. [A,B,C]
        // moved from 0 to 2 gives [B,C,A].
        if (fromIndex >= 0 && fromIndex < imageBitmaps.size() && toIndex >= 0 && toIndex < imageBitmaps.size()) {
            DraggableImage draggableImage = imageBitmaps.remove(fromIndex);
            imageBitmaps.add(toIndex, draggableImage);
            invalidate();
        }
    }

    // 置顶
    public void bringToFront(int index) {
        if (index >= 0 && index < imageBitmaps.size()) {
            DraggableImage draggableImage = imageBitmaps.remove(index);
            imageBitmaps.add(draggableImage);
            invalidate();
        }
    }

    // 置底
    public void sendToBack(int index) {
        if (index >= 0 && index < imageBitmaps.size()) {
            DraggableImage draggableImage = imageBitmaps.remove(index);
            imageBitmaps.add(0, draggableImage);
            invalidate();
        }
    }

    // 下移一层
    public void moveDownOneLayer(int index) {
        if (index >= 0 && index < imageBitmaps.size() && index > 0) {
            DraggableImage draggableImage = imageBitmaps.remove(index);
            imageBitmaps.add(index - 1, draggableImage);
            invalidate();
        }
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    /**
     * Returns the view's own list, not a copy, so changes made through it alter what is drawn on
     * the next redraw.
     */
    public List<DraggableImage> getImageBitmaps() {
        return imageBitmaps;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops all layers, so a view that is attached again starts empty.
        imageBitmaps.clear();
    }

    public List<DraggableImage> saveBitmapsToPngFilesWithTransform(long userId) {
        List<DraggableImage> savedBitmaps = new ArrayList<>();
        try {
            // Images are kept per user under the app's external files folder, in
            // tmp_img/<userId>/.
            String directoryPath = context.getExternalFilesDir(null) +  "/tmp_img/" + userId + "/";
            File directory = new File(directoryPath);
            // 如果目录不存在，则尝试创建目录
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    Log.e("DraggableImageViewV2", "failed to create file storage directory.");
                    return savedBitmaps;
                }
            }
            // 获取时间戳
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddHHmmss");
            String timeStamp = dateFormat.format(new Date());
            // 按文件路径记录当前的图片
            Map<String, DraggableImage> userImgMap = new HashMap<>();
            // 为每张图片设置索引并放入映射
            for (int i = 0; i < imageBitmaps.size(); i++) {
                DraggableImage draggableImage = imageBitmaps.get(i);
                // Every image gets a new index, but only images written below use it in a file
                // name. The ddHHmmss stamp keeps names from one call apart from earlier calls, and a
                // name whose file already exists gets a numeric suffix.
                draggableImage.setIndex(i + "_" + timeStamp);
                // Images that share a file path collapse to one map entry, with the later one
                // winning, and only that one can be saved.
                userImgMap.put(draggableImage.getFilePath(), draggableImage);
            }

            File[] existingFiles = null;
            if (directory.isDirectory()) {
                existingFiles = directory.listFiles();
            }
            if (existingFiles != null) {
                for (File existingFile : existingFiles) {
                    // A file whose absolute path equals an image's file path is kept untouched and
                    // that image is not rewritten; every other file in the folder is deleted, so
                    // the folder ends up holding only the current layers.
                    String absolutePath = existingFile.getAbsolutePath();
                    DraggableImage removedImage = userImgMap.remove(absolutePath);
                    if (removedImage == null) {
                        // 删除用户已经删除的本地文件
                        existingFile.delete();
                    }
                }
            }
            // 保存用户新添加的图片到本地
            IOException writeError = null;
            // What is left in the map are images whose path does not name an existing file in this
            // folder; each is written as a new PNG and its file path is pointed at that file, so
            // the next call keeps it instead of rewriting it.
            for (Map.Entry<String, DraggableImage> entry : userImgMap.entrySet()) {
                DraggableImage draggableImage = entry.getValue();
                Bitmap bitmap = draggableImage.getBitmap();
                // 创建新的保存路径
                File saveFile = new File(directoryPath, "image_" + draggableImage.getIndex() + ".png");
                // If image_0_12153045.png exists, image_0_12153045_1.png, then _2 and so on are
                // tried until a free name is found.
                for (int n = 1; saveFile.exists(); n++) {
                    saveFile = new File(directoryPath, "image_" + draggableImage.getIndex() + "_" + n + ".png");
                }
                try {
                    FileOutputStream fos = new FileOutputStream(saveFile);
                    try {
                        // PNG is lossless, so the quality value 100 has no effect; the finally
                        // block closes the stream even when writing fails.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    draggableImage.setFilePath(saveFile.getAbsolutePath());
                } catch (IOException e) {
                    // Only the first write failure is kept; the loop goes on with the remaining
                    // images, and that failure is logged once after all have been tried.
                    if (writeError == null) {
                        writeError = e;
                    }
                }
            }
            if (writeError != null) {
                throw writeError;
            }
        } catch (IOException e) {
            Log.e("DraggableImageViewV2", "failed to save image files.", e);
        }
        return savedBitmaps;
    }



}
