/*
 * Static constants only: a two-degree range (36 to 38) across thirty days.
 */
package config;

/**
 * 体温图的设置：纵轴的温度范围（整数度）和横轴显示的天数
 */
public class MyConfig {
    public static final int MAX_TEMP = 38;
    public static final int MIN_TEMP = 36;
    public static final int DISPLAY_COUNT = 30;
}
