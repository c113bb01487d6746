/*
 * Holds one menu item's look, which SwipeRow reads when it builds the row's menu views.
 */
package com.quateren.meiyun.view.swipeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 菜单中的一项：背景、宽度（像素）、文字、文字大小（sp）和颜色。
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    /**
     * In pixels. The row's menu width is the sum of its items' widths, so the default of 0 adds
     * nothing.
     */
    private int width;
    private String title;
    /**
     * In sp; the text color defaults to white.
     */
    private int titleSize = 16;
    private int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(int resId) {
        // The string resource is resolved right away, using the context passed to the constructor.
        this.title = context.getString(resId);
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }
}
