/*
 * Returns a fixed, fully opaque ARGB color for each theme slot. White serves as the background and
 * for today and chosen text. One purple is shared by colorBGCircle, colorTitleBG and colorToday.
 * Dark gray is used for colorTitle and colorF, and light gray for colorG. A coral is shared by
 * weekends and holidays.
 */
package com.quateren.meiyun.view.calendar.bizs.themes;

/**
 * 日历的默认配色（ARGB），DPCNTheme 在此基础上增加自己的颜色。
 */
public class DPBaseTheme extends DPTheme {

    @Override
    public int colorBG() {
        return 0xFFFFFFFF;
    }

    @Override
    public int colorBGCircle() {
        return 0xFFA487F5;
    }

    @Override
    public int colorTitle() {
        return 0xFF333333;
    }

    @Override
    public int colorTitleBG() {
        return 0xFFA487F5;
    }

    @Override
    public int colorTodayText() {
        return 0xFFFFFFFF;
    }

    @Override
    public int colorChooseText() {
        return 0xFFFFFFFF;
    }

    @Override
    public int colorWeekend() {
        return 0xFFFF878B;
    }

    @Override
    public int colorHoliday() {
        return 0xFFFF878B;
    }

    @Override
    public int colorG() {
        return 0xFF999999;
    }

    @Override
    public int colorF() {
        return 0xFF333333;
    }

    @Override
    public int colorToday() {
        return 0xFFA487F5;
    }
}
