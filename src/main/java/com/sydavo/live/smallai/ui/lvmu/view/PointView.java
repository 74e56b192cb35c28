package com.sydavo.live.smallai.ui.lvmu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks the area the camera picture is drawn into (the rect Camera2SurfaceView renders to) with a
 * bracket at each corner. Nothing is drawn until setRect gives it a non-empty rect.
 */
public class PointView extends View {
    private final Rect rect = new Rect();
    private final Paint paint = new Paint();

    public PointView(Context context) {
        super(context);
        init();
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(160, 255, 255, 255)); // 半透明白色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    /**
     * Copies the rect, so later changes to the caller's object do not move the marks.
     */
    public void setRect(Rect rect) {
        this.rect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rect.isEmpty()) {
            return;
        }
        // 角标长度取短边的十分之一
        float len = Math.min(rect.width(), rect.height()) / 10f;
        float inset = paint.getStrokeWidth() / 2;
        float l = rect.left + inset;
        float t = rect.top + inset;
        float r = rect.right - inset;
        float b = rect.bottom - inset;
        canvas.drawLine(l, t, l + len, t, paint);
        canvas.drawLine(l, t, l, t + len, paint);
        canvas.drawLine(r, t, r - len, t, paint);
        canvas.drawLine(r, t, r, t + len, paint);
        canvas.drawLine(l, b, l + len, b, paint);
        canvas.drawLine(l, b, l, b - len, paint);
        canvas.drawLine(r, b, r - len, b, paint);
        canvas.drawLine(r, b, r, b - len, paint);
    }
}
