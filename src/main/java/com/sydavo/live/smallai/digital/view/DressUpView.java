/*
 * Shows a stack of bitmaps, each drawn through its own Matrix in list order so later entries
 * appear on top, and lets the user select, drag and pinch-scale them by touch. Images and their
 * matrices live in two parallel lists. Every method that reorders layers removes and reinserts at
 * the same index in both, so entry i of one belongs with entry i of the other. A touch-down
 * selects the top-most image under the finger and raises it one layer, and the selection lasts
 * until the finger lifts. DigitalImageInfo is a plain holder for a file path, an int and two
 * strings.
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

import java.util.ArrayList;
import java.util.List;

public class DressUpView extends View {
    /**
     * Parallel to matrices: both lists keep the same length and order, which addImageBitmap and
     * each layer method preserve by changing both together.
     */
    private List<Bitmap> imageBitmaps = new ArrayList<>();
    private List<Matrix> matrices = new ArrayList<>();
    private Paint paint = new Paint();
    private Paint borderPaint = new Paint();
    private float lastTouchX, lastTouchY;
    private float startDistance;

    private volatile int activeIndex = -1; // 当前选中的图片索引
    private float scaleFactor = 1f;


    public DressUpView(Context context) {
        super(context);
        init();
    }

    public DressUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DressUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        borderPaint.setColor(Color.BLUE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5f);
    }

    public void addImageBitmap(Bitmap bitmap) {
        imageBitmaps.add(bitmap);
        Matrix matrix = new Matrix();
        // A new Matrix is the identity, so the image starts at the top-left corner at its native
        // size, as the top layer.
        matrices.add(matrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < imageBitmaps.size(); i++) {
            Bitmap bitmap = imageBitmaps.get(i);
            Matrix matrix = matrices.get(i);
            canvas.drawBitmap(bitmap, matrix, paint);

            if (i == activeIndex) {
                // Border box from the translate and scale entries; e.g. translate (20,40) with
                // scale 0.5 on a 200x100 bitmap gives (20,40)-(120,90).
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
                // findActiveImage returns -1 on empty space, which leaves nothing selected and
                // skips the raise below.
                activeIndex = findActiveImage(x, y);
                if (activeIndex != -1) {
                    lastTouchX = x;
                    lastTouchY = y;
                    // Raising moves the touched image up by one, so the selection follows to
                    // activeIndex + 1, capped at the top index: with four images, touching index 3
                    // leaves it at 3.
                    moveUpOneLayer(activeIndex); // 将点击图片上移一层
                    // 选中索引跟随上移后的图片
                    activeIndex = Math.min(activeIndex + 1, imageBitmaps.size() - 1);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (activeIndex != -1 && event.getPointerCount() == 1) {
                    Matrix matrix = matrices.get(activeIndex);
                    // Translates by the finger's change since the last event, in view pixels.
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;
                    matrix.postTranslate(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();
                } else if (event.getPointerCount() == 2) {
                    float newDistance = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // Scaling is incremental: each move multiplies by the new spacing over the
                    // previous one (e.g. 200 to 150 gives 0.75), around the midpoint recorded when
                    // the second finger landed; the > 0 check avoids dividing by zero.
                    if (startDistance > 0 && activeIndex != -1) {
                        Matrix matrix = matrices.get(activeIndex);
                        float scale = newDistance / startDistance;
                        scaleFactor = scale;
                        matrix.postScale(scale, scale, lastTouchX, lastTouchY);
                        invalidate();
                    }
                    startDistance = newDistance;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the last finger clears the selection, and the redraw removes the border.
                activeIndex = -1;
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startDistance = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastTouchX = (event.getX(0) + event.getX(1)) / 2;
                    lastTouchY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // The pointer count still includes the finger being lifted, so with two
                    // pointers the action index is 0 or 1 and 1 minus it names the finger that
                    // stays; anchoring there stops a jump on the next one-finger move.
                    int remaining = 1 - event.getActionIndex();
                    lastTouchX = event.getX(remaining);
                    lastTouchY = event.getY(remaining);
                }
                break;
        }

        return true;
    }

    private int findActiveImage(float x, float y) {
        // Searches from the top layer down, mapping the touch into bitmap coordinates through the
        // inverse matrix; edges count as hits.
        for (int i = imageBitmaps.size() - 1; i >= 0; i--) {
            Bitmap bitmap = imageBitmaps.get(i);
            Matrix matrix = matrices.get(i);

            float[] point = new float[]{x, y};
            Matrix inverse = new Matrix();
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
        // The top index and an empty list fail the check, and nothing moves.
        if (index >= 0 && index < imageBitmaps.size() - 1) {
            Bitmap bitmap = imageBitmaps.remove(index);
            Matrix matrix = matrices.remove(index);
            imageBitmaps.add(index + 1, bitmap);
            matrices.add(index + 1, matrix);
            invalidate();
        }
    }

    // 置换位置
    public void changeImageOrder(int fromIndex, int toIndex) {
        // toIndex refers to the list after removal: [A,B,C] moved from 2 to 0 gives [C,A,B].
        if (fromIndex >= 0 && fromIndex < imageBitmaps.size() && toIndex >= 0 && toIndex < imageBitmaps.size()) {
            Bitmap bitmap = imageBitmaps.remove(fromIndex);
            Matrix matrix = matrices.remove(fromIndex);
            imageBitmaps.add(toIndex, bitmap);
            matrices.add(toIndex, matrix);
            invalidate();
        }
    }

    // 置顶
    public void bringToFront(int index) {
        if (index >= 0 && index < imageBitmaps.size()) {
            Bitmap bitmap = imageBitmaps.remove(index);
            Matrix matrix = matrices.remove(index);
            // add without an index appends, making this the last drawn, top-most layer.
            imageBitmaps.add(bitmap);
            matrices.add(matrix);
            invalidate();
        }
    }

    // 置底
    public void sendToBack(int index) {
        if (index >= 0 && index < imageBitmaps.size()) {
            Bitmap bitmap = imageBitmaps.remove(index);
            Matrix matrix = matrices.remove(index);
            imageBitmaps.add(0, bitmap);
            matrices.add(0, matrix);
            invalidate();
        }
    }

    // 下移一层
    public void moveDownOneLayer(int index) {
        if (index >= 0 && index < imageBitmaps.size() && index > 0) {
            Bitmap bitmap = imageBitmaps.remove(index);
            Matrix matrix = matrices.remove(index);
            imageBitmaps.add(index - 1, bitmap);
            matrices.add(index - 1, matrix);
            invalidate();
        }
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    /**
     * Plain mutable holder; scale and overflow are kept as strings, and nothing here parses them.
     */
    public static class DigitalImageInfo {

        private String filePath;

        private int digital;

        private String scale;

        private String overflow;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getDigital() {
            return digital;
        }

        public void setDigital(int digital) {
            this.digital = digital;
        }

        public String getScale() {
            return scale;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public String getOverflow() {
            return overflow;
        }

        public void setOverflow(String overflow) {
            this.overflow = overflow;
        }

    }
}
