/*
 * Backs the wheel with an array. The count is the array length, and each item's text is its
 * toString. An index outside the array, or a null element, gives null, which WheelView skips when
 * drawing.
 */
package com.quateren.meiyun.view.pickerview;

import android.content.Context;

/**
 * 数组滚轮：第 index 条显示 items[index] 的 toString()。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItemText(int index) {
        if (index < 0 || index >= items.length || items[index] == null) {
            return null;
        }
        return items[index].toString();
    }
}
