/*
 * Lays out one month in a grid of up to 42 cells (six rows of seven, Sunday first), painting each
 * day with a phase color, a selection ring and a today marker. buildMonth fills three parallel
 * per-cell arrays (display info, formatted date, and whether the day is before today) and counts
 * the rows. shift recomputes year and month and rebuilds, so these arrays always describe the
 * shown month. Fill colors come from a date-keyed phase map filled by setData, overridden by
 * recorded period days. Taps select a cell and horizontal flings change the month; getFirstRow,
 * getShownRows and the two hooks let a subclass show only some rows.
 */
package com.quateren.meiyun.view.calendar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.view.calendar.bizs.themes.DPCNTheme;
import com.quateren.meiyun.view.calendar.bizs.themes.DPTheme;
import com.quateren.meiyun.view.calendar.cons.DPMode;
import com.quateren.meiyun.view.calendar.entities.DPInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个月的日历格子，星期日在第一列，按月份需要 4 到 6 行。日期用圆点标出生理期阶段
 * （setData 的预测与 setMentrualDays 的已记录经期），选中的日期画圈。
 * 单击日期选中并回调 OnDatePickedListener；左右甩动换月并回调 OnDateChangeListener。
 * 日期字符串都是 TimeUtil.getFormat() 的格式；月份参数从 1 开始。
 */
public class MonthView extends View {

    /**
     * 阶段代码 0 到 4 对应的颜色：0 经期、1 和 3 安全期、2 易孕期、4 排卵日
     */
    private static final int[] PHASE_COLORS = new int[]{0xFFFCA5C0, 0xFFB6D959, 0xFFA487F5, 0xFFB6D959, 0xFFA487F5};
    /**
     * Used for recorded period days, and takes precedence over any predicted phase.
     */
    private static final int COLOR_MENTRUAL = 0xFFFF878B;

    /**
     * Fill colors are constants here; the theme supplies the ring, the text and the today-dot
     * colors.
     */
    protected final DPTheme theme = new DPCNTheme();

    protected int year;
    /**
     * 1-based month, 1..12.
     */
    protected int month;
    /**
     * 本月占的行数
     */
    protected int rows;
    /**
     * 6x7 个格子，下标为 行*7+列；不属于本月的格子为 null
     */
    private final DPInfo[] cells = new DPInfo[42];
    /**
     * Formatted date of each cell, or null outside the month; matched against the selection,
     * phases and recorded days.
     */
    private final String[] cellDates = new String[42];
    /**
     * True when the cell's date is before today's midnight, so today itself is not past.
     */
    private final boolean[] cellPast = new boolean[42];

    /**
     * Only NONE changes behavior here: it disables tap selection.
     */
    private DPMode mode = DPMode.SINGLE;
    private boolean festivalDisplay;
    private boolean todayDisplay;
    /**
     * Phase code per formatted date, rebuilt completely on each non-null setData.
     */
    private final Map<String, Integer> phases = new HashMap<>();
    private final List<String> mentrualDays = new ArrayList<>();
    /**
     * Formatted selected date; it may fall outside the shown month, in which case no cell is
     * ringed.
     */
    private String selectDate;

    private OnDateChangeListener onDateChangeListener;
    private OnDatePickedListener onDatePickedListener;

    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        // 15sp converted to pixels, so the day numbers follow the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        // Starts on the current month with today selected.
        selectDate = TimeUtil.getFormat().format(calendar.getTime());
        buildMonth();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes the detector report the scroll, tap and
                // fling that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 横向拖动时不让外层的 ScrollView 抢走手势
                if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returns false because scrolling moves nothing here; it only claims horizontal
                // gestures.
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                pickAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without both events the fling distance cannot be measured.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // A fling counts only if it moved more than 20dp horizontally and further
                // horizontally than vertically; at density 3 that means over 60 px.
                if (Math.abs(dx) > 20 * density && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    // 向左甩看后面，向右甩看前面
                    onHorizontalFling(dx < 0);
                    return true;
                }
                return false;
            }
        });
    }

    public void setDPMode(DPMode mode) {
        this.mode = mode;
    }

    public void setFestivalDisplay(boolean festivalDisplay) {
        this.festivalDisplay = festivalDisplay;
        invalidate();
    }

    public void setTodayDisplay(boolean todayDisplay) {
        this.todayDisplay = todayDisplay;
        invalidate();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.onDateChangeListener = listener;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.onDatePickedListener = listener;
    }

    /**
     * 显示 year 年 month 月（month 从 1 开始），不回调 OnDateChangeListener
     */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        // shift(0) rebuilds for the new month without notifying, unlike moveForwad and moveBack.
        shift(0);
    }

    /**
     * 下一个月
     */
    public void moveForwad() {
        shift(1);
        // The listener is told after the rebuild, so it receives the new year and month.
        notifyDateChange();
    }

    /**
     * 上一个月
     */
    public void moveBack() {
        shift(-1);
        notifyDateChange();
    }

    /**
     * 以今天为基准展开预测：今天及以后取 forecast[i]，之前第 i 天取 last[i]（last[0] 不用）。null 时保留原数据
     */
    public void setData(PreDiction data) {
        if (data == null) {
            return;
        }
        Date thisday = TimeUtil.getToday();
        phases.clear();
        // Past entry i is the day i days before today, so entry 0 would be today; the forecast's
        // first entry covers today instead.
        int[] pastDayphase = data.getLastPysicalStates();
        int[] dayPhase = data.getForecastPysicalStates();
        for (int i = 1; i < pastDayphase.length; i++) {
            // Keys must equal the cellDates strings for drawCell to find them.
            phases.put(TimeUtil.getOneDay(-i, thisday), pastDayphase[i]);
        }
        for (int i = 0; i < dayPhase.length; i++) {
            phases.put(TimeUtil.getOneDay(i, thisday), dayPhase[i]);
        }
        invalidate();
    }

    /**
     * 用户记录的经期日期，今天以后的不显示
     */
    public void setMentrualDays(List<String> days) {
        // Entries are matched as strings against cellDates, so they have to use the
        // TimeUtil.getFormat() form.
        mentrualDays.clear();
        if (days != null) {
            mentrualDays.addAll(days);
        }
        invalidate();
    }

    public void setSelectDate(String date) {
        this.selectDate = date;
        // Lets a subclass move its shown rows to the new date before the redraw.
        onSelectDateChanged();
        invalidate();
    }

    protected String getSelectDate() {
        return selectDate;
    }

    /**
     * 月份前后移动 n 个月并重建格子
     */
    protected void shift(int n) {
        // Months are flattened into one count so the carry works both ways. December 2023 is 2023
        // * 12 + 11 = 24287, and adding 1 gives 24288, which is year 2024, month 1. Going back 1
        // from a January gives the previous December.
        int index = year * 12 + (month - 1) + n;
        year = index / 12;
        month = index % 12 + 1;
        buildMonth();
        // The hook runs after the arrays are rebuilt, so a subclass sees the new month's rows.
        onMonthChanged();
        // The row count can change between 4 and 6, which changes the measured height.
        requestLayout();
        invalidate();
    }

    private void notifyDateChange() {
        if (onDateChangeListener != null) {
            onDateChangeListener.onDateChange(year, month);
        }
    }

    private void buildMonth() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so every cell date is a midnight and compares cleanly
        // with today's midnight below.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Number of leading blank cells: 0 when the 1st is a Sunday, 6 when it is a Saturday.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rows are the ceiling of (offset + days) / 7. A 31-day month starting on Saturday gives
        // (6 + 31 + 6) / 7 = 6 rows. A 28-day February starting on Sunday gives 34 / 7 = 4.
        rows = (offset + days + 6) / 7;

        Calendar today = Calendar.getInstance();
        String todayStr = TimeUtil.getFormat().format(today.getTime());
        // Zeroing today's time makes before() true only for earlier dates.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        // Every cell is reset so entries from a longer or differently offset month do not remain.
        for (int i = 0; i < cells.length; i++) {
            cells[i] = null;
            cellDates[i] = null;
            cellPast[i] = false;
        }
        for (int d = 1; d <= days; d++) {
            int index = offset + d - 1;
            calendar.set(Calendar.DAY_OF_MONTH, d);
            DPInfo info = new DPInfo();
            info.strF = String.valueOf(d);
            cellDates[index] = TimeUtil.getFormat().format(calendar.getTime());
            info.isToday = cellDates[index].equals(todayStr);
            // Column 0 is Sunday and column 6 is Saturday.
            info.isWeekend = index % 7 == 0 || index % 7 == 6;
            cellPast[index] = calendar.before(today);
            cells[index] = info;
        }
    }

    /**
     * 换月后调用，供 WeekView 调整显示的行
     */
    protected void onMonthChanged() {
    }

    /**
     * setSelectDate 后调用，供 WeekView 调整显示的行
     */
    protected void onSelectDateChanged() {
    }

    /**
     * forward is true for a leftward fling; subclasses can override this to change what a fling
     * moves.
     */
    protected void onHorizontalFling(boolean forward) {
        if (forward) {
            moveForwad();
        } else {
            moveBack();
        }
    }

    /**
     * 显示的第一行
     */
    protected int getFirstRow() {
        return 0;
    }

    /**
     * 显示的行数
     */
    protected int getShownRows() {
        return rows;
    }

    /**
     * date 所在的行，不在本月时为 -1
     */
    protected int rowOf(String date) {
        for (int i = 0; i < cellDates.length; i++) {
            if (cellDates[i] != null && cellDates[i].equals(date)) {
                return i / 7;
            }
        }
        return -1;
    }

    /**
     * Same scan as rowOf, but by the isToday flag; -1 when today is not in this month.
     */
    protected int rowOfToday() {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null && cells[i].isToday) {
                return i / 7;
            }
        }
        return -1;
    }

    private void pickAt(float x, float y) {
        if (mode == DPMode.NONE || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Maps the touch to a column and a row; adding getFirstRow lets a view that shows a subset
        // of rows still hit the right cell. Width 700 with x 350 gives column 3.
        int col = (int) (x / (getWidth() / 7f));
        int row = getFirstRow() + (int) (y / ((float) getHeight() / getShownRows()));
        int index = row * 7 + col;
        // Touches beyond the grid or on a blank cell select nothing.
        if (col < 0 || col > 6 || index < 0 || index >= cells.length || cells[index] == null) {
            return;
        }
        selectDate = cellDates[index];
        // The subclass hook runs before the redraw and before the listener receives the date.
        onSelectDateChanged();
        invalidate();
        if (onDatePickedListener != null) {
            onDatePickedListener.onDatePicked(selectDate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result decides whether this view keeps the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 48dp per shown row; 5 rows at density 2 request 480 px, which resolveSize then fits to
        // the parent's limit.
        int height = (int) (getShownRows() * 48 * density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int shownRows = getShownRows();
        if (shownRows <= 0) {
            return;
        }
        float cellWidth = getWidth() / 7f;
        // Rows are sized from the actual height, so a parent that assigns a different height
        // stretches or shrinks them.
        float cellHeight = (float) getHeight() / shownRows;
        for (int r = 0; r < shownRows; r++) {
            for (int c = 0; c < 7; c++) {
                // r counts shown rows; adding getFirstRow maps it to a row of the full grid.
                int index = (getFirstRow() + r) * 7 + c;
                if (index >= 0 && index < cells.length && cells[index] != null) {
                    // The circle radius is 38% of the smaller cell side, leaving room for the ring
                    // drawn 2dp outside it.
                    drawCell(canvas, index, cellWidth * c + cellWidth / 2, cellHeight * r + cellHeight / 2,
                            Math.min(cellWidth, cellHeight) * 0.38f);
                }
            }
        }
    }

    private void drawCell(Canvas canvas, int index, float cx, float cy, float radius) {
        DPInfo info = cells[index];
        String date = cellDates[index];
        // isChoosed is refreshed on every draw so it always follows selectDate.
        info.isChoosed = date.equals(selectDate);

        int fill = 0;
        Integer phase = phases.get(date);
        // Recorded period days override predictions, but only on past days and today.
        if (mentrualDays.contains(date) && (cellPast[index] || info.isToday)) {
            fill = COLOR_MENTRUAL;
        } else if (phase != null && phase >= 0 && phase < PHASE_COLORS.length) {
            // 预测的经期只标今天及以后，过去的按安全期显示
            fill = (phase == 0 && cellPast[index]) ? PHASE_COLORS[1] : PHASE_COLORS[phase];
        }
        // 0 marks no fill; every fill color has full alpha, so none of them equals 0.
        if (fill != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        if (info.isChoosed) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(theme.colorBGCircle());
            canvas.drawCircle(cx, cy, radius + 2 * density, paint);
        }

        int textColor;
        // Filled cells use the chosen-text color; weekend coloring applies only to unfilled cells
        // when festival display is on.
        if (fill != 0) {
            textColor = theme.colorChooseText();
        } else if (festivalDisplay && info.isWeekend) {
            textColor = theme.colorWeekend();
        } else {
            textColor = theme.colorF();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moving the baseline by -(ascent + descent) / 2 puts the glyph middle at cy; ascent -30
        // and descent 8 move it down 11 px.
        canvas.drawText(info.strF, cx, cy - (fm.ascent + fm.descent) / 2, paint);

        if (todayDisplay && info.isToday) {
            // 今天在数字下方加一个小圆点
            paint.setColor(fill != 0 ? theme.colorTodayText() : theme.colorToday());
            canvas.drawCircle(cx, cy + radius * 0.7f, 2 * density, paint);
        }
    }

    public interface OnDateChangeListener {
        void onDateChange(int year, int month);
    }

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }
}
