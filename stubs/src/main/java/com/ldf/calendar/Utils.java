// Stand-in for com.ldf.calendar.Utils (SuperCalendar, the app's customised fork): dp conversion and
// the shared day data (marks, predicted phases, recorded period days) that the day cells read.
package com.ldf.calendar;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Utils {

    private static List<String> markData = new ArrayList<>();
    private static Map<String, Integer> algorithmData = new HashMap<>();
    private static List<String> mentrualDays = new ArrayList<>();

    private Utils() {
    }

    public static int dpi2px(Context context, int dpi) {
        return (int) (dpi * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Days (date strings) that carry a record mark. Never null. */
    public static List<String> getMarkData() {
        return markData;
    }

    public static void setMarkData(List<String> data) {
        markData = data != null ? data : new ArrayList<String>();
    }

    /** Predicted phase per day (date string → phase code). */
    public static Map<String, Integer> getAlgorithmData() {
        return algorithmData;
    }

    public static void setAlgorithmData(Map<String, Integer> data) {
        algorithmData = data;
    }

    /** Recorded period days (date strings). Never null. */
    public static List<String> getMentrualDays() {
        return mentrualDays;
    }

    public static void setMentrualDays(List<String> days) {
        mentrualDays = days != null ? days : new ArrayList<String>();
    }
}
