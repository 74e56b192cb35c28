/*
 * Paints a one-pixel dark gray line under every visible row of a RecyclerView, spanning the list's
 * width between its left and right padding.
 */
package com.sydavo.live.smallai.ui.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint;
    private final int height;

    public DividerItemDecoration(Context context) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(android.R.color.darker_gray, null));
        height = 1; // height of the divider in pixels
    }

    /**
     * Drawn in onDrawOver, after the rows, so the line sits on top of item content. No item
     * offsets are added, so the line covers the first pixel row below each child's bottom margin
     * instead of getting its own space.
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + height;

            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
