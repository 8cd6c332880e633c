/*
 * Draws thin dividers for a RecyclerView. getItemOffsets reserves a strip below or to the right of
 * every item, and onDraw paints that strip in one fixed colour across the list's width or height
 * inside its padding. Any orientation other than HORIZONTAL_LINE is treated as a vertical line.
 */
package com.bradavan.wifilight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：orientation 为 0 时在每行下面画横线，为 1 时在每列右边画竖线
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LINE = 0;
    public static final int VERTICAL_LINE = 1;
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public ItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // About one dp in pixels and never less than 1: a density of 2.0 gives 2 px, 0.75 rounds
        // to 1, and 0.4 would round to 0 and is raised to 1.
        this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == HORIZONTAL_LINE) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == HORIZONTAL_LINE) {
                // Starts at the child's bottom edge, inside the strip that getItemOffsets
                // reserved, so the line never covers the item itself.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
