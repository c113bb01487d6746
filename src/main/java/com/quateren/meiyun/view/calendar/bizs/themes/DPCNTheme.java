/*
 * Base calendar theme plus two extra colors, given as ARGB ints.
 */
package com.quateren.meiyun.view.calendar.bizs.themes;

public class DPCNTheme extends DPBaseTheme {

    public int colorL() {
        return 0xEE888888;
    }

    public int colorDeferred(){
        return 0x50B48172;
    }
}
