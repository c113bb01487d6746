/*
 * Mutable point with public fields. The three-argument constructor leaves value at 0.0f. The empty
 * constructor leaves every field at zero, which matches STATE_NORMAL.
 */
package com.quateren.meiyun.engine.model;

/**
 * 曲线图上的一个点：屏幕坐标 x / y，value 是这一点的读数(0 表示没有记录，不画圆点)。
 */
public class Point {
    public static final int STATE_NORMAL = 0;

    public float x;
    public float y;
    public float value;
    public int state;

    public Point() {
    }

    public Point(float x, float y, int state) {
        this.x = x;
        this.y = y;
        this.state = state;
    }
}
