/*
 * Displays an ordered stack of bitmaps, each drawn through its own Matrix in list order, so later
 * entries paint over earlier ones. Touch gestures select, drag, pinch-scale, raise and
 * double-tap-delete those images. The touch handling keeps activeIndex, lastTouchX/Y and
 * startDistance between events, so ACTION_DOWN must pick the image before MOVE events can drag it,
 * and POINTER_DOWN must record a start distance before a pinch scales anything. The public layer
 * methods reorder the same list, which changes both the drawing order and the hit-test order. The
 * save methods write PNGs and turn each matrix's scale and translation into filter strings, which
 * buildFFmpegCommand then chains into one ffmpeg argument string.
 */
package com.sydavo.live.smallai.digital.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DraggableImageView extends View {
    /**
     * List position is the z-order: index 0 is drawn first, at the bottom, and the last entry is
     * drawn on top. findActiveImage scans from the end, so the topmost image under a finger wins.
     */
    private List<DraggableImage> imageBitmaps = new ArrayList<>();
    private Paint paint = new Paint();
    private Paint borderPaint = new Paint(); // 边框画笔
    /**
     * Kept to reach the cache and external files directories in the save methods.
     */
    private Context context;

    /**
     * Compared against the gap between two consecutive ACTION_DOWN events, not between a down and
     * its up.
     */
    private static final long DOUBLE_CLICK_THRESHOLD = 300;// 双击时间阈值（以毫秒为单位）
    private long lastClickTime = 0; // 上次触摸时间
    /**
     * Set on ACTION_DOWN and reset to -1 on ACTION_UP/CANCEL, so outside a gesture no border is
     * drawn and MOVE events do nothing.
     */
    private volatile int activeIndex = -1; // 当前活动图片索引
    /**
     * During a one-finger drag this holds the previous pointer position; during a pinch it holds
     * the two-finger midpoint used as the scale pivot.
     */
    private float lastTouchX; // 上次触摸的X坐标
    private float lastTouchY; // 上次触摸的Y坐标
    /**
     * Finger distance at the previous pinch event; it starts at 0, which blocks scaling until
     * POINTER_DOWN sets it.
     */
    private float startDistance; // 开始缩放时的距离
    /**
     * Holds only the ratio of the latest pinch step, not the total scale, which lives in each
     * image's matrix.
     */
    private float scaleFactor = 1.f; // 缩放因子

    /**
     * Views made visible again on every touch down inside this view.
     */
    private List<View> buttons = new ArrayList<>();

    public DraggableImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DraggableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        borderPaint.setColor(Color.BLUE); // 设置蓝色边框
        borderPaint.setStyle(Paint.Style.STROKE); // 仅绘制边框
        borderPaint.setStrokeWidth(5); // 边框宽度
    }

    /**
     * Appends the image on top of the stack; the path is later matched by
     * deleteImageBitmap(String) and used to name the file in
     * saveBitmapsToPngFilesWithTransform(String).
     */
    public void addImageBitmap(Bitmap bitmap,String path) {
        DraggableImage draggableImage = new DraggableImage(bitmap);
        draggableImage.setFilePath(path);
        imageBitmaps.add(draggableImage);
        invalidate();
    }

    public void addButton(View button){
        buttons.add(button);
    }

    /**
     * The digital value decides, in the save methods, whether a PNG is written (0) or the fixed
     * webm path is reported instead.
     */
    public void addImageBitmap(Bitmap bitmap,String path,int digital) {
        DraggableImage draggableImage = new DraggableImage(bitmap);
        draggableImage.setDigital(digital);
        draggableImage.setFilePath(path);
        imageBitmaps.add(draggableImage);
        invalidate();
    }

    /**
     * Out-of-range indexes are ignored without any message.
     */
    public void deleteImageBitmap(int index) {
        if (index >= 0 && index < imageBitmaps.size()) {
            imageBitmaps.remove(index);
            invalidate();
        }
    }

    /**
     * Removes only the first image whose path matches; the break also avoids reading past shifted
     * indexes after the removal. A null newPath throws, and the toast appears only when something
     * was removed.
     */
    public void deleteImageBitmap(String newPath){
        for (int index = 0 ;index < imageBitmaps.size();index++){
            String path = imageBitmaps.get(index).getFilePath();
            if (newPath.equals(path)){
                imageBitmaps.remove(index);
                invalidate();
                Toast.makeText(getContext(),"图片已删除",Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each bitmap is drawn through its matrix, in list order.
        for (int i = 0; i < imageBitmaps.size(); i++) {
            DraggableImage draggableImage = imageBitmaps.get(i);

            Bitmap bitmap = draggableImage.getBitmap();
            Matrix matrix = draggableImage.getMatrix();

            canvas.drawBitmap(bitmap, matrix, paint);

            // Only the selected image gets a border, and only while a finger is down.
            if (i == activeIndex) {
                // 获取图片的缩放和位移参数
                float[] matrixValues = new float[9];
                matrix.getValues(matrixValues);

                float scaleX = matrixValues[Matrix.MSCALE_X];
                float scaleY = matrixValues[Matrix.MSCALE_Y];
                float translateX = matrixValues[Matrix.MTRANS_X];
                float translateY = matrixValues[Matrix.MTRANS_Y];

                // 计算缩放后的尺寸和位置
                float scaledWidth = bitmap.getWidth() * scaleX;
                float scaledHeight = bitmap.getHeight() * scaleY;
                float scaledX = translateX;
                float scaledY = translateY;

                // 绘制蓝色边框
                canvas.drawRect(scaledX, scaledY, scaledX + scaledWidth, scaledY + scaledHeight, borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                // Any touch down, hit or not, shows the registered buttons.
                if(buttons != null && buttons.size() > 0){
                    for (View button : buttons){
                        button.setVisibility(VISIBLE);
                    }
                }

                // 获取当前时间
                long currentTime = System.currentTimeMillis();

                // 检测是否双击
                int pressIndex = findActiveImage(x, y);
                // A second touch down within 300 ms counts as a double tap and deletes whatever
                // image is now under the finger, which need not be the one tapped first. Example:
                // down at t=1000 stores 1000; down at t=1250 gives 250 < 300, so it deletes.
                // Resetting lastClickTime to 0 stops a third quick tap from counting again.
                if (pressIndex != -1 && currentTime - lastClickTime < DOUBLE_CLICK_THRESHOLD) {
                    // 双击逻辑
                    imageBitmaps.remove(pressIndex); // 移除双击的图片
                    invalidate(); // 重绘
                    lastClickTime = 0; // 重置点击时间
                } else {
                    // 记录当前点击时间
                    lastClickTime = currentTime;
                    activeIndex = pressIndex;
                    if(pressIndex != -1){
                        lastTouchX = x;
                        lastTouchY = y;

                        // Touching an image raises it one layer, and activeIndex follows it to its
                        // new slot. Example: with 3 images, pressing index 0 moves it to 1 and
                        // activeIndex becomes 1; pressing the top image at index 2 changes
                        // nothing. The size check repeats moveUpOneLayer's own guard, because the
                        // list length does not change.
                        moveUpOneLayer(activeIndex);
                        // 图片上移一层后，活动索引跟随该图片
                        if (pressIndex < imageBitmaps.size() - 1) {
                            activeIndex = pressIndex + 1;
                        }
                    }else{
                        activeIndex = -1;
                    }
                    invalidate(); // 重绘
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // One-finger drag: the movement since the last event is post-applied, so the image
                // moves in view pixels whatever its scale. Example: last (100,100), now (110,95)
                // translates by (10,-5).
                if (activeIndex != -1 && event.getPointerCount() == 1) {
                    // 单点触摸移动，拖动图片
                    DraggableImage draggableImage = imageBitmaps.get(activeIndex);
                    Matrix matrix = draggableImage.getMatrix();
                    matrix.postTranslate(x - lastTouchX, y - lastTouchY);

                    lastTouchX = x;
                    lastTouchY = y;

                    invalidate();
                } else if (event.getPointerCount() == 2) {
                    // 双点触摸移动，缩放图片
                    float newDistance = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // Scaling is incremental: each step multiplies by new/previous distance, so
                    // the steps compound to the total change. Example: 200 to 220 gives 1.1, then
                    // 220 to 242 gives 1.1 again, 1.21 overall, which equals 242/200. The pivot
                    // stays at the midpoint recorded on POINTER_DOWN, and nothing scales unless
                    // the first finger landed on an image.
                    if (startDistance > 0 && activeIndex != -1) {

                        DraggableImage draggableImage = imageBitmaps.get(activeIndex);
                        Matrix matrix = draggableImage.getMatrix();
                        scaleFactor = newDistance / startDistance;
                        matrix.postScale(scaleFactor, scaleFactor, lastTouchX, lastTouchY);

                        invalidate();
                    }
                    // Updated even without an active image, so the next step compares against the
                    // latest distance.
                    startDistance = newDistance;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection here hides the border on the redraw.
                activeIndex = -1;
                invalidate();
                break;

            // Falls through into the ACTION_POINTER_UP case.
            case MotionEvent.ACTION_POINTER_DOWN:
                // Runs only when the second finger lands; a third finger records nothing. The case
                // then falls into POINTER_UP, whose action check makes that block skip
                // POINTER_DOWN events.
                if (event.getPointerCount() == 2) {
                    startDistance = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastTouchX = (event.getX(0) + event.getX(1)) / 2;
                    lastTouchY = (event.getY(0) + event.getY(1)) / 2;
                }
            case MotionEvent.ACTION_POINTER_UP:
                // 双点触摸结束
                // 抬起一指后，以剩余手指位置作为拖动起点
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
                    // The pointer count still includes the lifting finger, so with 2 pointers the
                    // other index is the one that stays down. Resetting the drag origin to it
                    // keeps the next one-finger MOVE from jumping the image.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastTouchX = event.getX(remaining);
                    lastTouchY = event.getY(remaining);
                }
                break;
        }

        // Returning true for every event keeps the whole gesture stream coming to this view after
        // ACTION_DOWN.
        return true;
    }
    // 查找触摸事件对应的图片索引
    private int findActiveImage(float x, float y) {
        // 从顶层到底层遍历所有图片，找到第一个符合条件的图片
        for (int i = imageBitmaps.size() - 1; i >= 0; i--) {
            DraggableImage draggableImage = imageBitmaps.get(i);
            Bitmap bitmap = draggableImage.getBitmap();
            Matrix matrix = draggableImage.getMatrix();

            float[] point = {x, y};
            // The inverse matrix maps the touch point back into the bitmap's own pixel space,
            // where the hit test is a plain bounds check with inclusive edges. Example: scale 2 at
            // translation (50,50) maps touch (150,90) to (50,20).
            Matrix inverseMatrix = new Matrix();
            matrix.invert(inverseMatrix);
            inverseMatrix.mapPoints(point);

            if (point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight()) {
                return i; // 返回第一个符合条件的图片索引
            }
        }

        return -1; // 如果没有找到符合条件的图片，返回 -1
    }

    // 计算两个点之间的距离
    private float getDistance(float x1, float y1, float x2, float y2) {
        // Euclidean distance; for example (0,0) to (30,40) gives 50.
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Swaps the image with the one directly above it; the top image and invalid indexes are left
     * unchanged.
     */
    public void moveUpOneLayer(int index) {
        // 检查索引是否有效（不能是最后一个，也必须有效）
        if (index >= 0 && index < imageBitmaps.size() - 1) {
            // 获取要移动的图像
            DraggableImage draggableImage = imageBitmaps.remove(index);
            // 将图像移动到上一层
            imageBitmaps.add(index + 1, draggableImage);
            // 触发重绘
            invalidate();
        }
    }

    /**
     * The item is removed first and then inserted into the shorter list. Example: [A,B,C,D] with 0
     * to 2 gives [B,C,A,D], and newIndex = size-1 appends it at the top.
     */
    public void changeImageOrder(int index, int newIndex) {
        if (index >= 0 && index < imageBitmaps.size() && newIndex >= 0 && newIndex < imageBitmaps.size()) {
            DraggableImage draggableImage = imageBitmaps.remove(index);
            imageBitmaps.add(newIndex, draggableImage);
            invalidate();
        }
    }

    /**
     * Moves the image to the end of the list, so it is drawn last, on top.
     */
    public void bringToFront(int index) {
        if (index >= 0 && index < imageBitmaps.size()) {
            DraggableImage draggableImage = imageBitmaps.remove(index);
            imageBitmaps.add(draggableImage);
            invalidate();
        }
    }

    /**
     * Moves the image to index 0, so everything else is drawn over it.
     */
    public void sendToBack(int index) {
        if (index >= 0 && index < imageBitmaps.size()) {
            DraggableImage draggableImage = imageBitmaps.remove(index);
            imageBitmaps.add(0, draggableImage);
            invalidate();
        }
    }

    /**
     * Index 0 is already the bottom, so it is left unchanged.
     */
    public void moveDownOneLayer(int index) {
        if (index >= 0 && index < imageBitmaps.size() && index > 0) {
            DraggableImage draggableImage = imageBitmaps.remove(index);
            imageBitmaps.add(index - 1, draggableImage);
            invalidate();
        }
    }

    /**
     * Returns -1 outside a touch gesture, because ACTION_UP clears the selection.
     */
    public int getActiveIndex(){
        return activeIndex;
    }


    /**
     * Returns one entry per image in layer order. Images with digital 0 are written as PNGs named
     * by list index in the cache directory, overwriting earlier files of the same name. Any other
     * digital value reports a fixed webm path in the external files directory instead.
     */
    public List<DressUpView.DigitalImageInfo> saveBitmapsToPngFilesWithTransform() throws IOException {
        List<DressUpView.DigitalImageInfo> fileTransformInfo = new ArrayList<>();
        // 获取应用专属的缓存目录
        File cacheDir = context.getCacheDir();

        for (int i = 0; i < imageBitmaps.size(); i++) {
            DraggableImage draggableImage = imageBitmaps.get(i);
            Bitmap bitmap = draggableImage.getBitmap();
            Matrix matrix = draggableImage.getMatrix();

            DressUpView.DigitalImageInfo digitalImageInfo = new DressUpView.DigitalImageInfo();
            if(draggableImage.getDigital() == 0){
                // 设置文件名
                File file = new File(cacheDir, "digital_human_image_" + i + ".png");
                FileOutputStream fos = new FileOutputStream(file);
                // The stream is closed even if compress throws; an IOException then escapes and
                // the entries built so far are discarded.
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                digitalImageInfo.setFilePath(file.getAbsolutePath());
            }else {
                digitalImageInfo.setFilePath(context.getExternalFilesDir(null).getAbsolutePath() + "/baidu1.webm");
            }

            // 获取图片的缩放和位移参数
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);

            float translateX = matrixValues[Matrix.MTRANS_X];
            float translateY = matrixValues[Matrix.MTRANS_Y];
            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];

            // 手动生成变换信息字符串
            String scaleInfo = String.format("scale=iw*%.2f:ih*%.2f", scaleX, scaleY);
            String overflowInfo = String.format("overlay=x=%.2f:y=%.2f", translateX, translateY);

            digitalImageInfo.setScale(scaleInfo);
            digitalImageInfo.setOverflow(overflowInfo);

            digitalImageInfo.setDigital(draggableImage.getDigital());
            fileTransformInfo.add(digitalImageInfo);
        }

        return fileTransformInfo;
    }

    // 保存 Bitmap 到指定目录，已存在的图片不重复写入
    public List<DressUpView.DigitalImageInfo> saveBitmapsToPngFilesWithTransform(String outputPath) throws IOException {
        // Unlike the overload above, files are named from each source file's base name, so the
        // same source maps to the same file on every call. An existing file is reused without
        // being rewritten, and two images from one source share a file. A null outputPath falls
        // back to the cache directory.
        List<DressUpView.DigitalImageInfo> fileTransformInfo = new ArrayList<>();
        // 使用传入的 outputPath 或 fallback 到应用缓存目录
        File outputDir = (outputPath != null) ? new File(outputPath) : context.getCacheDir();

        for (int i = 0; i < imageBitmaps.size(); i++) {
            DraggableImage draggableImage = imageBitmaps.get(i);
            Bitmap bitmap = draggableImage.getBitmap();
            Matrix matrix = draggableImage.getMatrix();

            DressUpView.DigitalImageInfo digitalImageInfo = new DressUpView.DigitalImageInfo();
            // Example: a source path "/x/hat.png" gives "hat", which yields
            // "digital_human_image_hat.png".
            String path = getImageName(draggableImage.getFilePath());
            if (draggableImage.getDigital() == 0) {
                // 设置文件名
                File file = new File(outputDir, "digital_human_image_"+ path +".png");
                if(!file.exists()){
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                }
                digitalImageInfo.setFilePath(file.getAbsolutePath());
            } else {
                digitalImageInfo.setFilePath(context.getExternalFilesDir(null).getAbsolutePath() + "/baidu1.webm");
            }

            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);

            float translateX = matrixValues[Matrix.MTRANS_X];
            float translateY = matrixValues[Matrix.MTRANS_Y];
            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];

            String scaleInfo = String.format("scale=iw*%.2f:ih*%.2f", scaleX, scaleY);
            String overflowInfo = String.format("overlay=x=%.2f:y=%.2f", translateX, translateY);

            digitalImageInfo.setScale(scaleInfo);
            digitalImageInfo.setOverflow(overflowInfo);
            digitalImageInfo.setDigital(draggableImage.getDigital());
            fileTransformInfo.add(digitalImageInfo);
        }

        return fileTransformInfo;
    }

    private String getImageName(String filePath) {
        // Null or empty paths all map to "default_name", so such images share one output file.
        if (filePath == null || filePath.isEmpty()) {
            return "default_name";
        }
        File file = new File(filePath);
        String fileName = file.getName();
        // 获取文件名，不包括后缀
        int lastDotIndex = fileName.lastIndexOf(".");
        // A dot at index 0 is not treated as an extension: ".cfg" stays whole, while "a.tar.gz"
        // gives "a.tar".
        if (lastDotIndex > 0) {
            return fileName.substring(0, lastDotIndex);
        }
        return fileName;
    }

    public  String buildFFmpegCommand(List<DressUpView.DigitalImageInfo> digitalImageInfoList,String audio,String outPath,int width, int height) {
        // Mutates the caller's list by removing the digital 1 entry, or entry 0 if none has
        // digital 1; an empty list makes remove throw. Inputs are numbered as follows: 0 is that
        // entry's file, 1 is the audio argument, and 2 onward are the remaining entries in list
        // order. Input 1's video is scaled to width x height and used as the background under
        // input 0.
        int index = 0;
        // 首先找到并移除 digital 为 1 的项
        for (int i = 0; i < digitalImageInfoList.size(); i++) {
            if (digitalImageInfoList.get(i).getDigital() == 1) {
                index = i;
                break;
            }
        }
        DressUpView.DigitalImageInfo digitalImageInfoItem = digitalImageInfoList.remove(index);

        StringBuilder filterComplexBuilder = new StringBuilder();
        filterComplexBuilder.append(String.format("[0:v]%s[v0]; ", digitalImageInfoItem.getScale()));
        filterComplexBuilder.append(String.format("[1:v]scale=%d:%d[v1]; ", width, height));

        // 构建 filter_complex 参数
        int size = digitalImageInfoList.size();
        // With no other layers, this overlay is the last filter and is left unlabeled so ffmpeg
        // takes it as the output.
        if(size == 0){
            filterComplexBuilder.append(String.format("[v1][v0]%s;", digitalImageInfoItem.getOverflow()));
        }else {
            filterComplexBuilder.append(String.format("[v1][v0]%s[bg];", digitalImageInfoItem.getOverflow()));
        }
        // Each remaining layer is scaled into [vN] and overlaid onto [bg]; every overlay except
        // the last writes back to [bg], and the last stays unlabeled as the final output. When
        // size is 1, the i == 0 branch is also the last step.
        for (int i = 0; i < size; i++) {
            DressUpView.DigitalImageInfo item = digitalImageInfoList.get(i);
            String scale = item.getScale();
            String overflow = item.getOverflow();
            int digital = item.getDigital();

            if (i == 0) {
                filterComplexBuilder.append(String.format("[2:v]%s[v2];", scale));
                if(size == 1){
                    filterComplexBuilder.append(String.format("[bg][v2]%s;", overflow));
                }else{
                    filterComplexBuilder.append(String.format("[bg][v2]%s[bg];", overflow));
                }
            } else if (i == size - 1) {
                filterComplexBuilder.append(String.format("[%d:v]%s[v%d];", i + 2, scale, i + 2));
                filterComplexBuilder.append(String.format("[bg][v%d]%s;", i + 2, overflow));
            } else {
                filterComplexBuilder.append(String.format("[%d:v]%s[v%d];", i + 2, scale, i + 2));
                filterComplexBuilder.append(String.format("[bg][v%d]%s[bg];", i + 2, overflow));
            }
        }

        // 返回完整的 ffmpeg 命令
        if (size == 0) {
            // The -c:v libvpx before the first -i applies to input 0 only.
            return String.format("-c:v libvpx -i %s -i %s -pix_fmt yuv420p -c:a copy -crf 5 -r 30 -filter_complex \"%s\" %s",
                    digitalImageInfoItem.getFilePath(), audio, filterComplexBuilder.toString(), outPath);
        } else {
            // The remaining file paths are joined with " -i " so that each becomes its own input,
            // in the same order as the [2:v], [3:v] labels.
            return String.format("-c:v libvpx -i %s -i %s -i %s -pix_fmt yuv420p -c:a copy -crf 5 -r 30 -filter_complex \"%s\" %s",
                    digitalImageInfoItem.getFilePath(), audio, String.join(" -i ", digitalImageInfoList.stream().map(DressUpView.DigitalImageInfo::getFilePath).toArray(String[]::new)), filterComplexBuilder.toString(), outPath);
        }
    }

    /**
     * Returns the internal list itself; changes made through it take effect on the next redraw,
     * and this method does not request one.
     */
    public List<DraggableImage> getImageBitmaps() {
        return imageBitmaps;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every bitmap handed to this view is recycled here, so callers must not draw them again
        // after detach, and the cleared list stays empty if the view is reattached.
        for (DraggableImage draggableImage : imageBitmaps) {
            if (draggableImage.getBitmap() != null) {
                draggableImage.getBitmap().recycle(); // 释放 Bitmap 资源
            }
        }
        imageBitmaps.clear(); // 清空列表
    }

    /**
     * Plain holder pairing a file path and a digital flag with a single free-form transform
     * string.
     */
    public static class DigitalImageInfo
    {
        private String filePath; // 文件路径
        private int digital; // 是否为数字人

        public int getDigital() {
            return digital;
        }

        public void setDigital(int digital) {
            this.digital = digital;
        }

        private String matrixInfo; // 变换信息

        // 获取文件路径
        public String getFilePath() {
            return filePath;
        }

        // 设置文件路径
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        // 获取变换信息
        public String getMatrixInfo() {
            return matrixInfo;
        }

        // 设置变换信息
        public void setMatrixInfo(String matrixInfo) {
            this.matrixInfo = matrixInfo;
        }
    }
}
