/*
 * Puts header rows above a GridView's items by wrapping the caller's adapter in HeaderAdapter. The
 * wrapper inserts columns cells per header before the real items and shifts every position by that
 * count. Each header lives in a FullWidthLayout that measures itself at the grid's content width,
 * so the first cell of its row spans the row; the other cells hold invisible placeholders.
 * onMeasure re-reads the column count and notifies the adapter, so the cell counts follow it.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加头部的 GridView。每个头部独占一整行：该行第一格放头部（按整个 GridView 的宽度测量），
 * 其余格是同高的空白占位。addHeaderView 要在 setAdapter 之前调用。
 */
public class HeaderGridView extends GridView {

    /**
     * Holds the frames in the order added; header i occupies cells i*columns through
     * i*columns+columns-1.
     */
    private final List<FrameLayout> headerViews = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        FrameLayout frame = new FullWidthLayout(getContext());
        frame.addView(v);
        headerViews.add(frame);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers at this point the adapter is passed through unwrapped, and headers added
        // afterwards have no cells to appear in.
        if (headerViews.isEmpty() || adapter == null) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new HeaderAdapter(adapter));
        }
    }

    /**
     * 列数在测量时才确定；变了就让头部所占的格数跟着变
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderAdapter && ((HeaderAdapter) adapter).columns != getColumns()) {
            ((HeaderAdapter) adapter).columns = getColumns();
            ((HeaderAdapter) adapter).notifyDataSetChanged();
        }
    }

    private int getColumns() {
        int columns = getNumColumns();
        // getNumColumns can be non-positive before the grid has laid out; using 1 then keeps
        // headerCells and position / columns meaningful.
        return columns > 0 ? columns : 1;
    }

    /**
     * 宽度取整个 GridView 的内容宽度，而不是一格的宽度
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Reads the grid's last measured width. Before the grid is measured this is 0 or less,
            // and the cell's own spec is used instead.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        /**
         * Taken when the wrapper is created; onMeasure overwrites it when the grid's column count
         * differs.
         */
        private int columns = getColumns();

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwards the inner adapter's change and invalidation signals, so the grid refreshes
            // when the caller's data does.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // Two headers in 3 columns occupy 6 cells, so inner item 0 sits at grid position 6.
            return headerViews.size() * columns;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            return position < cells ? null : adapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            return position < cells ? -1 : adapter.getItemId(position - cells);
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            return position >= cells && adapter.isEnabled(position - cells);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled, so not every item is enabled.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Header cells report ITEM_VIEW_TYPE_HEADER_OR_FOOTER, a negative type the grid does
            // not recycle, so no extra type is counted.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            return position < cells ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : adapter.getItemViewType(position - cells);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position >= cells) {
                return adapter.getView(position - cells, convertView, parent);
            }
            // With 3 columns, position 4 belongs to header 1 (4 / 3). Since 4 % 3 is not 0, it
            // gets a placeholder.
            FrameLayout header = headerViews.get(position / columns);
            if (position % columns == 0) {
                return header;
            }
            // 同一行其余格：与头部同高的不可见占位
            View placeholder = new View(parent.getContext());
            placeholder.setVisibility(View.INVISIBLE);
            // Uses the header's height from its last layout, which is 0 before the header has been
            // laid out.
            placeholder.setMinimumHeight(header.getHeight());
            return placeholder;
        }
    }
}
