/*
 * Reads the display's pixel height once, at construction. Later display changes do not update an
 * existing instance.
 */
package com.quateren.meiyun.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenInfo {
    private int height;

    public ScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        height = dm.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
