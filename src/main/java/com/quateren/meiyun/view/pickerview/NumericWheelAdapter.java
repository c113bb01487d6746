/*
 * Maps wheel indices to an inclusive integer range, computing each value on demand instead of
 * storing a list.
 */
package com.quateren.meiyun.view.pickerview;

import android.content.Context;

/**
 * 数字滚轮：从 minValue 到 maxValue（都包含），第 index 条是 minValue + index。
 * format 为 String.format 的格式，例如 "%02d" 显示 "05"，".%d" 显示 ".5"。
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so 1 to 12 gives 12 items; maxValue equal to minValue - 1 gives
        // 0.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // With minValue 1990 and no format, index 3 shows "1993".
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
