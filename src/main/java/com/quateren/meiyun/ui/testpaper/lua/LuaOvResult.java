/*
 * Holds one recognition result: two x positions in the analyzed image and the LH value.
 */
package com.quateren.meiyun.ui.testpaper.lua;

public class LuaOvResult {

    public LuaOvResult(int xLeft, int xRight, int lh) {
        this.xLeft = xLeft;
        this.xRight = xRight;
        this.lh = lh;
    }

    public int xLeft;
    public int xRight;
    public int lh;

    @Override
    public String toString() {
        return "LuaOvResult [xLeft=" + xLeft + ", xRight=" + xRight + ", lh=" + lh
                + "]";
    }
}
