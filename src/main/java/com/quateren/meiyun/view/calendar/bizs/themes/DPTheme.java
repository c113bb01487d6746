/*
 * Color getters that each calendar theme must supply, as int colors for the background, circle,
 * title, today, chosen day, weekends, holidays and two label kinds.
 */
package com.quateren.meiyun.view.calendar.bizs.themes;

public abstract class DPTheme {

    public abstract int colorBG();

    public abstract int colorBGCircle();

    public abstract int colorTitle();

    public abstract int colorTitleBG();

    public abstract int colorTodayText();

    public abstract int colorChooseText();

    public abstract int colorWeekend();

    public abstract int colorHoliday();

    public abstract int colorG();//节假日和节气

    public abstract int colorF();//阳历

    public abstract int colorToday();
}
