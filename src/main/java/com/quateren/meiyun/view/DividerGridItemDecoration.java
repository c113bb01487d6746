/*
 * Draws grid lines between RecyclerView cells using the theme's listDivider drawable.
 * getItemOffsets reserves room to the right of and below each cell, and onDraw paints the drawable
 * into that room. Both go through the same isLastColumn and isLastRow tests, so the space and the
 * lines agree. The column count comes from a GridLayoutManager; any other layout manager counts as
 * 1 column, which yields plain row dividers.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分隔线：用系统主题的 listDivider，每格右侧和下方各画一条，最后一列不画右侧，最后一行不画下方。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // This may be null when the theme defines no listDivider; then no space is reserved and
        // nothing is drawn.
        divider = a.getDrawable(0);
        a.recycle();
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    private int dividerSize() {
        if (divider == null) {
            return 0;
        }
        // At least 1 px, even for a drawable with no intrinsic height, which reports -1.
        return Math.max(1, divider.getIntrinsicHeight());
    }

    private boolean isLastColumn(int position, int spanCount) {
        // Position-based, so each item is taken to fill one span: with 3 columns, positions 2, 5
        // and 8 are last.
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // With 7 items in 3 columns, 7 % 3 = 1, so the last row starts at 6. With 6 items the
        // remainder is 0 and a full row of 3 is taken off, so it starts at 3.
        int lastRowStart = itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        return position >= lastRowStart;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int size = dividerSize();
        outRect.set(0, 0, isLastColumn(position, spanCount) ? 0 : size,
                isLastRow(position, spanCount, state.getItemCount()) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int size = dividerSize();
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!isLastRow(position, spanCount, itemCount)) {
                int top = child.getBottom() + params.bottomMargin;
                // The horizontal line runs size pixels past the right edge, so it also covers the
                // corner where it meets the vertical line.
                divider.setBounds(child.getLeft() - params.leftMargin, top,
                        child.getRight() + params.rightMargin + size, top + size);
                divider.draw(c);
            }
            if (!isLastColumn(position, spanCount)) {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, child.getTop() - params.topMargin,
                        left + size, child.getBottom() + params.bottomMargin);
                divider.draw(c);
            }
        }
    }
}
