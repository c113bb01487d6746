/*
 * Reserves a gap below each item except the last and fills it with a coloured bar. getItemOffsets
 * makes the room and onDraw paints into it using the same position test, so a bar is drawn only
 * where a gap exists. ItemDecoration.onDraw runs before the items are drawn, so item views paint
 * over the bars.
 */
package com.quateren.meiyun.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分隔线：每个条目下方留 bottom 像素，画成 color 色，
 * 线的左右两端各缩进 leftRight 像素；最后一个条目下方不画。
 */
public class SpacesItemColorDecoration extends RecyclerView.ItemDecoration {

    private final int leftRight;
    private final int bottom;
    private final Paint paint = new Paint();

    public SpacesItemColorDecoration(int leftRight, int bottom, int color) {
        this.leftRight = leftRight;
        this.bottom = bottom;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position and the adapter's last item get no gap, the same rule
        // that onDraw uses.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = bottom;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The bar spans the list's inner width less leftRight on each side; for example, width
        // 1080 with no padding and leftRight 30 gives a bar from 30 to 1050.
        int left = parent.getPaddingLeft() + leftRight;
        int right = parent.getWidth() - parent.getPaddingRight() - leftRight;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar is bottom pixels tall, the same height as the gap, and starts below the
            // child's bottom edge plus its bottom margin.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + bottom, paint);
        }
    }
}
