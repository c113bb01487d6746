/*
 * A LinearLayout whose last child toggles the visibility of all the other children. setupHandle
 * picks the last child, wires its click to setOpen and applies the current open state to the rest.
 * It runs once after inflation, and on every later addView once handleOnAdd is set. setOpen stores
 * the state, shows or hides the content and tells the listener.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 可收起的面板（LinearLayout，代码创建时为竖直方向）：最后一个子 View 是把手，其余子 View 是内容。
 * 开始时收起（内容 GONE）；点把手展开或收起，并回调 OnPanelListener。
 */
public class Panel extends LinearLayout {

    private View handle;
    private boolean isOpen;
    /**
     * Stays false during inflation, so children added from XML do not reassign the handle one by
     * one; onFinishInflate sets it after choosing the handle once.
     */
    private boolean handleOnAdd;
    private OnPanelListener onPanelListener;

    public Panel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        handleOnAdd = true;
    }

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupHandle();
        handleOnAdd = true;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (handleOnAdd) {
            setupHandle();
        }
    }

    private void setupHandle() {
        // An empty panel leaves handle as it was.
        if (getChildCount() == 0) {
            return;
        }
        View last = getChildAt(getChildCount() - 1);
        // When a new last child takes over, the old handle loses its click handler and is treated
        // as content from then on, so it is hidden while the panel is closed.
        if (handle != null && handle != last) {
            handle.setOnClickListener(null);
        }
        handle = last;
        handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!isOpen);
            }
        });
        // Re-applies the stored state, so a child added to a closed panel is hidden at once.
        setContentVisibility(isOpen ? VISIBLE : GONE);
    }

    public View getHandle() {
        return handle;
    }

    public void setOnPanelListener(OnPanelListener listener) {
        this.onPanelListener = listener;
    }

    private void setOpen(boolean open) {
        // Each click flips the state, so the listener hears about every click as either an open or
        // a close.
        isOpen = open;
        setContentVisibility(open ? VISIBLE : GONE);
        if (onPanelListener != null) {
            if (open) {
                onPanelListener.onPanelOpened(this);
            } else {
                onPanelListener.onPanelClosed(this);
            }
        }
    }

    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != handle) {
                child.setVisibility(visibility);
            }
        }
    }

    public interface OnPanelListener {
        void onPanelClosed(Panel panel);

        void onPanelOpened(Panel panel);
    }
}
