/*
 * Supplies the English calendar strings: upper-case weekday abbreviations starting with Sunday,
 * three-letter month names, the OK confirm label and the B.C. era label, in the same order as the
 * Chinese set.
 */
package com.quateren.meiyun.view.calendar.bizs.languages;

public class EN extends DPLManager {

    @Override
    public String[] titleWeek() {
        return new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    }

    @Override
    public String[] titleMonth() {
        return new String[]{"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT",
                "NOV", "DEC"};
    }

    @Override
    public String titleEnsure() {
        return "OK";
    }

    @Override
    public String titleBC() {
        return "B.C.";
    }
}
