package com.quateren.meiyun.view.pickerview;

/**
 * 滚轮的数据源：NumericWheelAdapter 与 ArrayWheelAdapter 共同的父类型，WheelView.setViewAdapter 接收它。
 */
public interface WheelViewAdapter {

    /**
     * 条目总数
     */
    int getItemsCount();

    /**
     * 第 index 条显示的文字，index 从 0 开始
     */
    String getItemText(int index);
}
