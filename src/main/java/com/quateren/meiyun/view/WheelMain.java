/*
 * Configures the date and time wheels found in a given view and reads them back as a formatted
 * string. The constructor only looks the wheels up; initDateTimePicker or initTimePicker must run
 * before getTime, since they install the adapters and starting items. Each wheel stores a
 * zero-based item index offset from its value: the year is the index plus 1900, month and day are
 * the index plus 1, and hour and minute equal the index. Year and month changes rebuild the day
 * adapter so its range fits the chosen month.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.view.View;

import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.OnWheelChangedListener;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

import java.util.Calendar;

/**
 * 日期/时间滚轮，驱动 R.layout.dialog_timepicker 里的五个 WheelView（year、month、day、hour、min）。
 * 月份参数与 Calendar.MONTH 一样从 0 开始。getTime() 返回 "yyyy-MM-dd"，
 * hasSelectTime 为 true 时返回 "yyyy-MM-dd HH:mm"。
 */
public class WheelMain {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private Context context;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    private boolean hasSelectTime;

    /**
     * 屏幕高度（像素），决定滚轮文字大小；为 0 时用滚轮默认大小
     */
    public int screenheight;

    public WheelMain(View view, Context context) {
        this(view, false, context);
    }

    public WheelMain(View view, boolean hasSelectTime, Context context) {
        this.context = context;
        this.hasSelectTime = hasSelectTime;
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
    }

    public void initDateTimePicker(int year, int month, int day) {
        initDateTimePicker(year, month, day, 0, 0);
    }

    /**
     * month 从 0 开始；day 超过该月天数时取该月最后一天
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        wv_year.setViewAdapter(new NumericWheelAdapter(context, START_YEAR, END_YEAR));
        wv_year.setCyclic(true);
        wv_year.setLabel("年");
        // Items are offsets from START_YEAR, so 2024 becomes item 124.
        wv_year.setCurrentItem(year - START_YEAR);

        wv_month.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%02d"));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        // A zero-based month maps directly onto the 1..12 adapter, e.g. 0 shows 01.
        wv_month.setCurrentItem(month);

        wv_day.setCyclic(true);
        wv_day.setLabel("日");
        // Runs after year and month are positioned, because the day count is read from their
        // current items.
        updateDays();
        // Days are 1-based but items are 0-based. Clamping to 1..days keeps the item valid: day 31
        // in a 30-day month selects item 29, and day 0 selects item 0.
        wv_day.setCurrentItem(Math.max(1, Math.min(day, getDaysOfMonth())) - 1);

        // 年、月变化后日的范围跟着变，例如从 3 月 31 日换到 2 月时日变为 28 或 29 日
        OnWheelChangedListener dateListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // Hours and minutes do not depend on the date, so only these two wheels trigger a day
        // rebuild.
        wv_year.addChangingListener(dateListener);
        wv_month.addChangingListener(dateListener);

        wv_hours.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
        wv_hours.setCyclic(true);
        wv_hours.setLabel("时");
        wv_hours.setCurrentItem(h);

        wv_mins.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
        wv_mins.setCyclic(true);
        wv_mins.setLabel("分");
        wv_mins.setCurrentItem(m);

        // The date wheels are always shown here; the time wheels follow hasSelectTime.
        int timeVisibility = hasSelectTime ? View.VISIBLE : View.GONE;
        wv_year.setVisibility(View.VISIBLE);
        wv_month.setVisibility(View.VISIBLE);
        wv_day.setVisibility(View.VISIBLE);
        wv_hours.setVisibility(timeVisibility);
        wv_mins.setVisibility(timeVisibility);
        // Text size uses screenheight as it is when this runs, so it must be set before init to
        // take effect.
        applyTextSize();
    }

    /**
     * 只选时分；日期部分取今天，getTime() 仍返回 "yyyy-MM-dd HH:mm"
     */
    public void initTimePicker(int h, int m) {
        Calendar calendar = Calendar.getInstance();
        initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), h, m);
        // Set after init so getTime appends the time even though the date wheels are hidden; those
        // wheels still hold today's date.
        hasSelectTime = true;
        wv_year.setVisibility(View.GONE);
        wv_month.setVisibility(View.GONE);
        wv_day.setVisibility(View.GONE);
        wv_hours.setVisibility(View.VISIBLE);
        wv_mins.setVisibility(View.VISIBLE);
    }

    public String getTime() {
        StringBuilder sb = new StringBuilder();
        // Items 124, 2 and 8 with hour 9 and minute 5 produce "2024-03-09 09:05".
        sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
                .append(String.format("%02d", wv_month.getCurrentItem() + 1)).append("-")
                .append(String.format("%02d", wv_day.getCurrentItem() + 1));
        if (hasSelectTime) {
            sb.append(" ").append(String.format("%02d", wv_hours.getCurrentItem()))
                    .append(":").append(String.format("%02d", wv_mins.getCurrentItem()));
        }
        return sb.toString();
    }

    private int getDaysOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // clear() removes today's day and time. Without it, a current day such as the 31st could
        // roll the month forward before the maximum is read. The result is 29 for February 2024
        // and 28 for February 2023.
        calendar.clear();
        calendar.set(Calendar.YEAR, wv_year.getCurrentItem() + START_YEAR);
        calendar.set(Calendar.MONTH, wv_month.getCurrentItem());
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void updateDays() {
        // A new adapter on each call, so the range 1..days follows the current year and month.
        wv_day.setViewAdapter(new NumericWheelAdapter(context, 1, getDaysOfMonth(), "%02d"));
    }

    private void applyTextSize() {
        if (screenheight > 0) {
            // 2.5% of the screen height, e.g. 1920 px gives 48.
            float size = screenheight / 100f * 2.5f;
            wv_year.setTextSize(size);
            wv_month.setTextSize(size);
            wv_day.setTextSize(size);
            wv_hours.setTextSize(size);
            wv_mins.setTextSize(size);
        }
    }
}
