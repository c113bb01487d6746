/*
 * Mutable per-day calendar state with public fields: flags for the kind of day and whether it is
 * chosen, two label strings, and six decoration flags.
 */
package com.quateren.meiyun.view.calendar.entities;

public class DPInfo {
    public boolean isToday;

    public boolean isWeekend;
    public boolean isHoliday;
    public boolean isDeferred;
    public boolean isSolarTerms;
    public boolean isFestival;

    public boolean isChoosed;

    public String strF;
    public String strG;

    public boolean isDecorBG;
    public boolean isDecorT;
    public boolean isDecorL;
    public boolean isDecorR;
    public boolean isDecorTL;
    public boolean isDecorTR;

}
