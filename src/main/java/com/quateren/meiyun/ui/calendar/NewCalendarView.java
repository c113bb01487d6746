/*
 * Draws a swipeable month calendar in a ViewFlipper that holds two identical 6x7 grids of day
 * cells. setCalendarDate fills the grid named by currentCalendar for the month starting at
 * calendarday. It colours each day from the phase codes in datas, the selected date and the
 * user-reported days in mentrualDays. nextMonth and lastMonth switch to the other grid, rebuild
 * and fill it, flip to it with an animation and report the new month to the date listener;
 * horizontal flings call them. A tap on a cell finds its row and column from the view hierarchy,
 * reads dates[row][col], moves the selection and calls the click listener. fillData and
 * setUserData only store data, so the new colours appear on the next redraw.
 */
package com.quateren.meiyun.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCalendarView extends ViewFlipper implements GestureDetector.OnGestureListener {

    /**
     * calendarYear is the full year and calendarMonth is zero-based (0 = January); listeners
     * receive calendarMonth + 1.
     */
    private int calendarYear;
    private int calendarMonth;
    private int calendarDate;

    /**
     * dispatchTouchEvent and onTouchEvent feed touches to this detector so its onFling can turn
     * months.
     */
    private GestureDetector gd;
    private OnCalendarClickListener onCalendarClickListener;
    private SharedPreferencesUtil sharedPreferencesUtil;

    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    private Animation push_left_in;
    private Animation push_left_out;
    private Animation push_right_in;
    private Animation push_right_out;

    /**
     * The two grids take turns as the visible page; currentCalendar is the one that getDateView
     * and setCalendarDate write into.
     */
    private LinearLayout firstCalendar;
    private LinearLayout secondCalendar;
    private LinearLayout currentCalendar;

    /**
     * Indexed by phase code 0..4 from datas; setCalendarDate uses it as the text colour of a
     * selected day in phase 0, 2 or 4.
     */
    public int[] statusColor = new int[]{Color.parseColor("#fca5c0"), Color.parseColor("#b6d959"),
            Color.parseColor("#a487f5"), Color.parseColor("#b6d959"), Color.parseColor("#a487f5")};

    /**
     * Same order as statusColor: one entry for each phase code 0..4.
     */
    private static final int[] stateStr = new int[]{R.string.period_mentrual, R.string.period_safe, R.string.period_easy,
            R.string.period_safe, R.string.period_ovulation};

    /**
     * Background drawables in the same phase-code order as statusColor.
     */
    public static int[] select_state_bg = new int[]{R.drawable.calendar_select_forecast, R.drawable.calendar_select_save,
            R.drawable.calendar_select_easy, R.drawable.calendar_select_save, R.drawable.calendar_select_easy};
    /**
     * Maps a date string in TimeUtil.getFormat() form to its phase code; fillData builds it, and
     * setCalendarDate and the cell click handler read it.
     */
    Map<String, Integer> datas = new HashMap<String, Integer>();

    public final static int COLOR_TX_OTHER_MONTH_DAY = Color.parseColor("#d1d3d4");
    public final static int COLOR_TX_THIS_MONTH_DAY = Color.parseColor("#b6d959");


    /**
     * Six rows always suffice: at most six leading days plus 31 days of the month is 37 cells,
     * which is under 42.
     */
    private int ROWS_TOTAL = 6;
    private int COLS_TOTAL = 7;

    /**
     * Date string of every visible cell, rewritten by each setCalendarDate, so the click handler
     * and getDate return the month last drawn.
     */
    private String[][] dates = new String[ROWS_TOTAL][COLS_TOTAL];

    /**
     * Always the first day of the shown month, in the Date convention of years counted from 1900.
     */
    private Date calendarday;
    /**
     * Reference day that splits past from forecast; fillData resets it from TimeUtil.getToday().
     */
    private Date thisday = new Date();
    private List<String> marksMap = new ArrayList<String>();

    //添加用户自报的经期数据
    private Map<String, DataRecord> dataRecords = new HashMap<String, DataRecord>();
    /**
     * Compared by string equality with dates entries, so it must use the same TimeUtil format.
     */
    private String selectDate = TimeUtil.getTodayStr();

    /**
     * Dates the user reported; only days on or before thisday are drawn in menstrual style.
     */
    private List<String> mentrualDays = new ArrayList<String>();

    public NewCalendarView(Context context) {
        super(context);
        init();
    }

    public NewCalendarView(Context activity, AttributeSet attrs) {
        super(activity, attrs);
        init();
    }

    public String getSelectDate() {
        return selectDate;
    }

    public void setSelectDate(String selectDate) {

        // Redraws at once so the highlight moves to the new date.
        this.selectDate = selectDate;
        setCalendarDate();
    }

    /**
     * 用户自报经期数据
     */
    public void setUserData(List<String> records) {
        // Replaces the earlier list, and null leaves it empty; there is no redraw here.
        mentrualDays.clear();
        if (records != null) {
            for (String key : records) {
                mentrualDays.add(key);
            }
        }
    }

    public void fillData(PreDiction data) {
        if (data != null) {
            // Past index i is stored for i days before thisday, starting at i = 1, so index 0 of
            // the past array is never used. Forecast index 0 is thisday itself. Example: a past
            // array of length 3 and forecast [a, b] give today=a, tomorrow=b, yesterday=past[1]
            // and two days ago=past[2]. The map is cleared first, so days no longer covered lose
            // their phase.
            thisday = TimeUtil.getToday();
            datas.clear();
            int pastDayphase[] = data.getLastPysicalStates();
            int dayPhase[] = data.getForecastPysicalStates();
            for (int i = 1; i < pastDayphase.length; i++) {
                String key = TimeUtil.getOneDay(-i, thisday);
                datas.put(key, pastDayphase[i]);
            }
            for (int i = 0; i < dayPhase.length; i++) {
                String key = TimeUtil.getOneDay(i, thisday);
                datas.put(key, dayPhase[i]);
            }
        }
    }

    /***
     * 已记录的日期数据
     */
    public void setRecordedDate(List<DataRecord> recordeds) {
        // Null input changes nothing and skips the redraw. Records are keyed by their date, so a
        // later record replaces an earlier one for the same day, and the map is never cleared
        // between calls.
        if (recordeds != null) {
            for (DataRecord record : recordeds) {
                dataRecords.put(record.getRecordDate(), record);
            }
            setCalendarDate();
        }
    }

    /**
     * 初始化一些发，主要加载资源文件、手势识别等
     */
    private void init() {
        sharedPreferencesUtil = new SharedPreferencesUtil(getContext());

        gd = new GestureDetector(this);

        push_left_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
        push_left_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        push_right_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
        push_right_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
        push_left_in.setDuration(300);
        push_left_out.setDuration(300);
        push_right_in.setDuration(300);

        // Both grids must be added and framed before the first setCalendarDate, because
        // getDateView walks currentCalendar's child views.
        firstCalendar = new LinearLayout(getContext());
        firstCalendar.setOrientation(LinearLayout.VERTICAL);
        firstCalendar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        secondCalendar = new LinearLayout(getContext());
        secondCalendar.setOrientation(LinearLayout.VERTICAL);
        secondCalendar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        currentCalendar = firstCalendar;
        addView(firstCalendar);
        addView(secondCalendar);

        drawFrame(firstCalendar);
        drawFrame(secondCalendar);

        // Date.getYear counts from 1900, hence the +1900 here and the -1900 when building
        // calendarday.
        calendarYear = thisday.getYear() + 1900;
        calendarMonth = thisday.getMonth();
        calendarDate = thisday.getDate();
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate();
    }

    /**
     * 绘制日历框架,动态生成7X6个表格
     */
    private void drawFrame(LinearLayout oneCalendar) {
        LinearLayout.LayoutParams params;

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // The container holds six rows of weight 1 each, and each row holds seven cells of weight
        // 1, so the cells share the space evenly.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7.0f);
        content.setLayoutParams(params);
        oneCalendar.addView(content);

        for (int i = 0; i < ROWS_TOTAL; i++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
            rowLayout.setLayoutParams(params);
            content.addView(rowLayout);

            for (int j = 0; j < COLS_TOTAL; j++) {
                // Each cell comes from calendar_day_item and must contain tv_days, iv_state and
                // tv_state, which setCalendarDate looks up.
                RelativeLayout dateView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.calendar_day_item, null);
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                dateView.setLayoutParams(params);
                dateView.setGravity(Gravity.CENTER);
                rowLayout.addView(dateView);

                dateView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Row and column are found from the cell's index in its row and the row's
                        // index in the container; this depends on the exact nesting built above.
                        ViewGroup clickRow = (ViewGroup) v.getParent();
                        int row = 0;
                        int col = 0;
                        for (int i = 0; i < clickRow.getChildCount(); i++) {
                            if (v.equals(clickRow.getChildAt(i))) {
                                col = i;
                                break;
                            }
                        }

                        ViewGroup clickGroup = (ViewGroup) clickRow.getParent();
                        for (int i = 0; i < clickGroup.getChildCount(); i++) {
                            if (clickRow.equals(clickGroup.getChildAt(i))) {
                                row = i;
                                break;
                            }
                        }

                        // Without a click listener a tap does nothing, not even move the
                        // selection; state stays -1 when the date has no phase.
                        if (onCalendarClickListener != null) {
                            int state = -1;
                            if (datas.containsKey(dates[row][col]))
                                state = datas.get(dates[row][col]);
                            setSelectDate(dates[row][col]);
                            onCalendarClickListener.onCalendarClick(row, col, dates[row][col], state);
                        }
                    }
                });
            }
        }

    }

    /***
     * 填充当前月份的日期格
     */
    public void setCalendarDate() {
        int j;
        // getDay is 0 for Sunday, so columns run Sunday to Saturday and weekly is the count of
        // leading days from the previous month.
        int weekly = calendarday.getDay();
        int tempDay = 1;
        int nextDay = 1;
        int daysInMonth = getDateNum(calendarday.getYear(), calendarday.getMonth());

        for (int row = 0; row < ROWS_TOTAL; row++) {
            for (j = 0; j < COLS_TOTAL; j++) {
                RelativeLayout group = getDateView(row, j);
                TextView dateView = (TextView) group
                        .findViewById(R.id.tv_days);
                ImageView mystateIcon = (ImageView) group.findViewById(R.id.iv_state);
                // Grids are drawn again on every refresh, so each cell's icon and background are
                // reset before new styling is applied.
                mystateIcon.setVisibility(View.GONE);
                TextView stateView = (TextView) group.findViewById(R.id.tv_state);
                //默认为安全期
                stateView.setBackgroundResource(R.drawable.rect_period_safe);
                // All leading cells are filled in one pass when the loop reaches cell (0,0), and
                // then j jumps to weekly - 1 so the loop's j++ resumes at the first day of the
                // month. Example: a month starting on Wednesday gives weekly=3; with a 30-day
                // previous month, firstDay=30-3+1=28, so the cells read 28, 29 and 30.
                if ((row == 0) && (j == 0) && weekly != 0) {
                    int year;
                    int month;
                    if (calendarday.getMonth() == 0) {
                        year = calendarday.getYear() - 1;
                        month = 11;
                    } else {
                        year = calendarday.getYear();
                        month = calendarday.getMonth() - 1;
                    }
                    int firstDay = getDateNum(year, month) - weekly + 1;
                    for (int k = 0; k < weekly; k++) {
                        int temp = firstDay + k;
                        RelativeLayout g = getDateView(0, k);
                        // The cells after column 0 are skipped by the jump in j, so they miss the
                        // reset above and are cleared here.
                        g.findViewById(R.id.iv_state).setVisibility(View.GONE);
                        TextView dl = (TextView) g
                                .findViewById(R.id.tv_days);
                        g.findViewById(R.id.tv_state).setBackgroundResource(R.drawable.rect_period_safe);
                        dl.setText(Integer.toString(temp));
                        dl.setTextColor(COLOR_TX_OTHER_MONTH_DAY);
                        // January's leading days belong to December of the previous year.
                        if (calendarday.getMonth() == 0)
                            dates[0][k] = format(new Date(calendarday.getYear() - 1, 11, temp));
                        else
                            dates[0][k] = format(new Date(calendarday.getYear(), calendarday.getMonth() - 1, temp));

                        stateView.setBackgroundResource(R.drawable.rect_period_safe);
                    }
                    j = weekly - 1;
                } else if (tempDay <= daysInMonth) {
                    Date d = new Date(calendarday.getYear(), calendarday.getMonth(), tempDay);
                    dates[row][j] = TimeUtil.getFormat().format(d);
                    dateView.setTextColor(COLOR_TX_THIS_MONTH_DAY);
                    if (DateUtils.isToday(d.getTime())) {
                        dateView.setText(R.string.today);
                    } else {
                        dateView.setText(Integer.toString(tempDay));
                    }

                    // Phase 4 shows the ovulation icon on the easy background, and phase 2 uses
                    // the same background without the icon. Phase 0 is drawn as a forecast only
                    // from thisday on. Every other case looks like a safe day. A selected day gets
                    // the selected background with coloured text; an unselected coloured day gets
                    // white text.
                    if (datas.containsKey(dates[row][j])) {
                        int type = datas.get(dates[row][j]);
                        if (type == 4) {
                            mystateIcon.setVisibility(View.VISIBLE);
                            mystateIcon.setImageResource(R.drawable.ic_record_state_ovulate_day);

                            //选中当前日期
                            if (selectDate.equals(dates[row][j])) {
                                stateView.setBackgroundResource(R.drawable.rect_period_selected_easy);
                                dateView.setTextColor(statusColor[type]);
                            } else {
                                stateView.setBackgroundResource(R.drawable.rect_period_easy);
                                dateView.setTextColor(Color.WHITE);
                            }
                        } else if (type == 2) {
                            if (selectDate.equals(dates[row][j])) {
                                stateView.setBackgroundResource(R.drawable.rect_period_selected_easy);
                                dateView.setTextColor(statusColor[type]);
                            } else {
                                stateView.setBackgroundResource(R.drawable.rect_period_easy);
                                dateView.setTextColor(Color.WHITE);
                            }
                        } else if (type == 0) {//经期

                            //往后
                            if (TimeUtil.daysBetween(thisday, TimeUtil.getDateFromString(dates[row][j])) >= 0) {
                                if (selectDate.equals(dates[row][j])) {
                                    stateView.setBackgroundResource(R.drawable.rect_period_selected_forecast);
                                    dateView.setTextColor(statusColor[type]);
                                } else {
                                    stateView.setBackgroundResource(R.drawable.rect_period_forecast);
                                    dateView.setTextColor(Color.WHITE);
                                }

                            } else {
                                if (selectDate.equals(dates[row][j])) {
                                    stateView.setBackgroundResource(R.drawable.rect_period_selected_safe);
                                    dateView.setTextColor(COLOR_TX_THIS_MONTH_DAY);
                                } else {
                                    // The text colour stays COLOR_TX_THIS_MONTH_DAY from the start
                                    // of this branch.
                                    stateView.setBackgroundResource(R.drawable.rect_period_safe);
                                }
                            }
                        } else {
                            if (selectDate.equals(dates[row][j])) {

                                stateView.setBackgroundResource(R.drawable.rect_period_selected_safe);
                                dateView.setTextColor(COLOR_TX_THIS_MONTH_DAY);
                            } else {
                                stateView.setBackgroundResource(R.drawable.rect_period_safe);
                            }
                        }
                    } else {
                        if (selectDate.equals(dates[row][j])) {
                            stateView.setBackgroundResource(R.drawable.rect_period_selected_safe);
                            dateView.setTextColor(COLOR_TX_THIS_MONTH_DAY);
                        } else {
                            stateView.setBackgroundResource(R.drawable.rect_period_safe);
                        }
                    }

                    // Runs after the phase styling, so a reported day on or before thisday
                    // overrides its phase look. The icon marks the edges of a run: a day whose
                    // previous day is not reported gets the start icon; otherwise a day whose next
                    // day is not reported gets the end icon. Inner days get no icon, and a
                    // single-day run shows the start icon.
                    if (mentrualDays != null && mentrualDays.contains(dates[row][j])) {
                        if (TimeUtil.daysBetween(thisday, TimeUtil.getDateFromString(dates[row][j])) <= 0) {
                            String one = TimeUtil.getOneDay(-1, dates[row][j]);
                            String two = TimeUtil.getOneDay(1, dates[row][j]);
                            if (!mentrualDays.contains(one)) {
                                mystateIcon.setVisibility(View.VISIBLE);
                                mystateIcon.setImageResource(R.drawable.ic_record_state_selected);
                            } else if (!mentrualDays.contains(two)) {
                                mystateIcon.setVisibility(View.VISIBLE);
                                mystateIcon.setImageResource(R.drawable.ic_record_state_unselected);
                            }

                            if (selectDate.equals(dates[row][j])) {
                                stateView.setBackgroundResource(R.drawable.rect_period_selected_mentrual);
                                dateView.setTextColor(Color.parseColor("#ff878b"));
                            } else {
                                stateView.setBackgroundResource(R.drawable.rect_period_mentrual);
                                dateView.setTextColor(Color.WHITE);
                            }
                        }
                    }

                    tempDay++;
                } else {
                    // Trailing days count from 1 in the next month; December wraps to January of
                    // the next year. These cells still got the reset at the top of the loop.
                    if (calendarday.getMonth() == 11)
                        dates[row][j] = format(new Date(calendarday.getYear() + 1, 0, nextDay));
                    else
                        dates[row][j] = format(new Date(calendarday.getYear(), calendarday.getMonth() + 1, nextDay));
                    dateView.setText(Integer.toString(nextDay));
                    dateView.setTextColor(COLOR_TX_OTHER_MONTH_DAY);
                    nextDay++;
                }
            }
        }
    }

    private String format(Date d) {
        return TimeUtil.getFormat().format(d);
    }

    //绘制指定的年月
    public void showCalendar(int year, int month) {
        calendarYear = year;
        calendarMonth = month - 1;

        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate();
    }

    /**
     * 绘制当月
     */
    public void showCalendar() {
        // Jumps to the month of the system clock without animation and leaves calendarDate
        // unchanged.
        Date date = new Date();
        calendarYear = date.getYear() + 1900;
        calendarMonth = date.getMonth();
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate();
    }


    /***
     * 动态加载左出又向滑动动画
     */
    public synchronized void nextMonth() {
        // Takes the hidden grid, rebuilds its cells with fresh click handlers and fills it before
        // showNext, so the page sliding in already shows the new month. With two children showNext
        // always shows the other grid, which keeps the swap of currentCalendar in step with the
        // visible page. Example: calendarMonth 11 becomes month 0 of the next year and is reported
        // as month 1.
        if (currentCalendar == firstCalendar)
            currentCalendar = secondCalendar;
        else
            currentCalendar = firstCalendar;
        currentCalendar.removeAllViews();
        drawFrame(currentCalendar);

        setInAnimation(push_left_in);
        setOutAnimation(push_left_out);
        if (calendarMonth == 11) {
            calendarYear++;
            calendarMonth = 0;
        } else {
            calendarMonth++;
        }
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate();
        showNext();
        // 监听月份变化
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear,
                    calendarMonth + 1, calendarDate);
        }

    }

    /***
     * 设置年份和月份
     */
    public synchronized void setDates(int year, int month) {
        // Redraws the visible grid in place with no animation; month is zero-based and
        // calendarDate is reset to thisday's day of the month.
        currentCalendar.removeAllViews();
        drawFrame(currentCalendar);
        calendarYear = year;
        calendarMonth = month;
        calendarDate = thisday.getDate();
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate();
        // 监听月份变化
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear,
                    calendarMonth + 1, calendarDate);
        }
    }

    /**
     * 动态加载右出又滑入动画
     */
    public synchronized void lastMonth() {
        // Mirror of nextMonth: month 0 steps back to month 11 of the previous year, and
        // showPrevious toggles to the rebuilt grid.
        if (currentCalendar == firstCalendar)
            currentCalendar = secondCalendar;
        else
            currentCalendar = firstCalendar;
        currentCalendar.removeAllViews();
        drawFrame(currentCalendar);

        setInAnimation(push_right_in);
        setOutAnimation(push_right_out);
        if (calendarMonth == 0) {
            calendarYear--;
            calendarMonth = 11;
        } else {
            calendarMonth--;
        }
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate();
        showPrevious();
        // 监听月份变化
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear,
                    calendarMonth + 1, calendarDate);
        }
    }

    /**
     * month is 1-based; date is the stored calendarDate day of the month.
     */
    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month, int date);
    }

    /***
     * 获取年
     */
    public int getCalendarYear() {
        // Derived from calendarday, which every month change rebuilds, rather than from
        // calendarYear.
        return calendarday.getYear() + 1900;
    }

    public int getCalendarMonth() {
        return calendarday.getMonth() + 1;
    }

    public int getCalendarDate() {
        return calendarday.getDay();
    }


    /**
     * 标记某天。为重载方法
     */
    public void addMark(Date date, int state) {
        // Formats with TimeUtil.getFormat and hands off to the String overload.
        addMark(TimeUtil.getFormat().format(date), state);
    }

    /**
     * 标记某天。重载方法，参数为String
     */
    void addMark(String date, int state) {
        setCalendarDate();
    }

    /**
     * 标记某些天，重载方法，参数为String数组
     */
    public void addMarks(String[] dates) {
        // Replaces the earlier contents with the array and redraws; a null array throws.
        marksMap.clear();
        for (int i = 0; i < dates.length; i++) {
            marksMap.add(dates[i]);
        }
        setCalendarDate();
    }

    /**
     * 标记某些天，重载方法，参数为String的 List
     */
    public void addMarks(List<String> date, int state) {
        for (int i = 0; i < date.size(); i++) {
        }
        setCalendarDate();
    }


    /**
     * 取消所有标记
     */
    public void removeMark() {
        // Clears the list without redrawing.
        marksMap.clear();
    }

    /**
     * 取消某一天标记
     */
    public void removeMark(String date) {
        setCalendarDate();
    }

    /**
     * 取消所有标记
     */
    public void removeAllMarks() {
        setCalendarDate();
    }

    /**
     * 取得某一天的日期
     */
    public String getDate(int row, int col) {
        // Valid for row 0..5 and col 0..6; returns the date from the last setCalendarDate.
        return dates[row][col];
    }

    private void setMarker(RelativeLayout group, int row, int j) {
    }


    /***
     * 获取这个月有几天
     */
    private int getDateNum(int year, int month) {
        // year is in Date's from-1900 form, as callers pass calendarday.getYear(); month is
        // zero-based. clear() removes the current time's fields so only year and month count.
        // Example: month 1 of a leap year gives 29.
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.YEAR, year + 1900);
        time.set(Calendar.MONTH, month);
        int day = time.getActualMaximum(Calendar.DAY_OF_MONTH);
        return day;
    }

    private RelativeLayout getDateView(int row, int col) {
        // Child 0 of the grid is the container from drawFrame, then the row, then the cell.
        return (RelativeLayout) ((LinearLayout) ((LinearLayout) currentCalendar
                .getChildAt(0)).getChildAt(row)).getChildAt(col);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event first; an event it consumes does not reach the cells, and
        // the rest dispatch normally so cell clicks still work.
        if (gd != null) {
            if (gd.onTouchEvent(event))
                return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gd.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        float scrolledY = e2.getY() - e1.getY();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // Asks parents not to intercept, so an enclosing scrolling container does not take
            // horizontal swipes meant for month changes.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        float scrolledY = e1.getY() - e2.getY();
        // Only the horizontal distance counts, with a 20-pixel threshold; speed and vertical
        // motion are ignored. Example: start x 300 and end x 250 give 50 > 20, a leftward swipe,
        // which shows the next month; a rightward swipe of more than 20 shows the previous month.
        if (e1.getX() - e2.getX() > 20) {
            nextMonth();
        } else if (e1.getX() - e2.getX() < -20) {
            lastMonth();
        }
        return false;
    }


    /**
     * 选择日
     */
    public interface OnCalendarClickListener {
        /**
         * state is the phase code of the tapped date, or -1 when datas has none.
         */
        void onCalendarClick(int row, int col, String dateFormat, int state);
    }

    /**
     * Passing null turns off tap handling, including the selection update.
     */
    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(
            OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }
}
