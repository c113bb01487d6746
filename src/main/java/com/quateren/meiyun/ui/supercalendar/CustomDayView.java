/*
 * Draws one day cell of the calendar grid. refreshContent labels the date and shows a marker dot,
 * then colours a centre background and left and right connector strips. Predicted phases come from
 * Utils.getAlgorithmData() and recorded menstrual days from Utils.getMentrualDays(). Same-coloured
 * neighbouring days join into a band through the connector strips, and the band is cut at week-row
 * edges, month edges and the boundary near the current day. Selection state is applied last, which
 * sets visibility and greys out days from adjacent months.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class CustomDayView extends DayView {

    /**
     * Set once when the cell is built; renderToday compares each drawn date against it. copy()
     * builds a new cell, which takes its own value.
     */
    private final CalendarDate today;


    private TextView dateTv;
    private ImageView marker;
    private View selectedBackground;
    private View todayBackground;
    private View leftBackground;
    private View rightBackground;

    /**
     * Phase codes as found in Utils.getAlgorithmData().
     */
    int PhysiologyPhaseMenstruation = 0;
    int PhysiologyPhaseOvulation = 2;
    int PhysiologyPhaseOvulationDay = 4;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        today = new CalendarDate();

        dateTv = (TextView) findViewById(R.id.date);
        marker = (ImageView) findViewById(R.id.maker);
        selectedBackground = findViewById(R.id.selected_background);

        todayBackground = findViewById(R.id.today_background);
        leftBackground = findViewById(R.id.left_background);
        rightBackground = findViewById(R.id.right_background);

    }


    @Override
    public void refreshContent() {
        // The order matters. Phase colours are set first, so renderSelect can then apply the grey
        // text of adjacent months and override the white or black set earlier.
        renderToday(day.getDate());
        renderMarker(day.getDate(), day.getState());
        renderAlgorithm(day.getDate(), day.getState());
        renderSelect(day.getState());
        super.refreshContent();
    }


    /**
     * 第几天的标志
     *
     * @param calendarDate
     * @param state
     */
    private void renderMarker(CalendarDate calendarDate, State state) {
        // The date goes through its string form to build the same day key that the mark and phase
        // data are looked up by.
        Date mdate = TimeUtil.getDateFromString(calendarDate.toString());
        String nowday = TimeUtil.getDateString(mdate);
        if (Utils.getMarkData().contains(nowday)) {
            // A marked day shows its dot only in the current month or when selected. Marked days
            // from adjacent months stay hidden.
            if (state == State.CURRENT_MONTH || state == State.SELECT) {
                marker.setVisibility(View.VISIBLE);
                marker.setEnabled(true);
            } else {
                marker.setVisibility(View.GONE);
            }
        } else {
            marker.setVisibility(View.GONE);
        }
    }

    /**
     * 选中状态
     *
     * @param state
     */
    private void renderSelect(State state) {
        // A selected cell shows the selection layer on top of all three coloured layers.
        // Adjacent-month cells hide every layer. Any other cell hides only the selection layer.
        if (state == State.SELECT) {
            selectedBackground.setVisibility(View.VISIBLE);
            todayBackground.setVisibility(View.VISIBLE);
            leftBackground.setVisibility(View.VISIBLE);
            rightBackground.setVisibility(View.VISIBLE);
        } else if (state == State.NEXT_MONTH || state == State.PAST_MONTH) {
            selectedBackground.setVisibility(View.GONE);
            dateTv.setTextColor(getResources().getColor(R.color.temp_divide_line));
            todayBackground.setVisibility(View.GONE);
            leftBackground.setVisibility(View.GONE);
            rightBackground.setVisibility(View.GONE);
        } else {
            selectedBackground.setVisibility(View.GONE);
            todayBackground.setVisibility(View.VISIBLE);
            leftBackground.setVisibility(View.VISIBLE);
            rightBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 今
     *
     * @param calendarDate
     */
    private void renderToday(CalendarDate calendarDate) {
        if (calendarDate != null) {
            // Today's cell shows the character "今" in place of its day number.
            if (calendarDate.equals(today)) {
                dateTv.setText("今");
            } else {
                dateTv.setText(calendarDate.day + "");
            }
        }
    }

    @Override
    public IDayRenderer copy() {
        // Gives a fresh cell with the same context and layout, so each grid position gets its own
        // views.
        return new CustomDayView(context, layoutResource);
    }


    private void renderAlgorithm(CalendarDate calendarDate, State state) {

        Date mdate = TimeUtil.getDateFromString(calendarDate.toString());

        // The day key and the keys for the days just before and after are used to compare a day
        // with its neighbours when joining colour bands.
        int index = TimeUtil.dayForWeek(mdate);
        String nowday = TimeUtil.getDateString(mdate);
        String lastday = TimeUtil.getOneDay(-1, mdate);
        String nextday = TimeUtil.getOneDay(1, mdate);

        //算法预测数据
        showAlgorithm(mdate,index,nowday,lastday,nextday);

        //当日之前，展示本地记录数据
        if (mdate.getTime() < System.currentTimeMillis()) {

            // Local records are applied only to days before the current moment. Because they run
            // after the predictions, a recorded menstrual day overwrites any predicted colour on
            // the same cell.
            showLocal(mdate,index,nowday,lastday,nextday);


        }

        // On the first and last day of the month the outer connector is set white, so a band never
        // crosses into another month.
        int firstday = TimeUtil.daysBetween(TimeUtil.getFirstDay(mdate), mdate);
        if (firstday == 0) {
            leftBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        int lastDays = TimeUtil.daysBetween(TimeUtil.getLastDay(mdate), mdate);
        if (lastDays == 0) {
            rightBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
    }

    private void showAlgorithm(Date mdate, int index, String nowday, String lastday, String nextday) {
        Map<String, Integer> algorithmMap = Utils.getAlgorithmData();

        if (algorithmMap != null) {
            // 拿出前一天和后一天的状态，目的是拿到背景色与当天本身背景色进行对比
            int[] states = {-1, -1, -1};
            // A missing key leaves -1, which matches no phase code, so a neighbour with no
            // prediction never joins the band.
            if (algorithmMap.get(lastday) != null) states[0] = algorithmMap.get(lastday);
            if (algorithmMap.get(nowday) != null) states[1] = algorithmMap.get(nowday);
            if (algorithmMap.get(nextday) != null) states[2] = algorithmMap.get(nextday);

            setUserState(nowday, states, mdate,index);
        }
    }

    private void showLocal(Date mdate, int index, String nowday, String lastday, String nextday) {
        List<String> mentData = Utils.getMentrualDays();
        if (mentData != null) {
            // A recorded day is drawn in the menstrual style. Each connector turns
            // menstrual-coloured only when the neighbouring day on that side is also recorded.
            if (mentData.contains(nowday)) {
                dateTv.setTextColor(getResources().getColor(R.color.colorWhite));
                todayBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_menstrusal_background));
                if (mentData.contains(lastday)) leftBackground.setBackgroundColor(getResources().getColor(R.color.colorMenstrual));
                if (mentData.contains(nextday)) rightBackground.setBackgroundColor(getResources().getColor(R.color.colorMenstrual));
            }

        }

        // When index taken modulo 7 is 0 or 6, the left or right connector is set white, so the
        // band ends at that edge of the row.
        if ((index) % 7 == 0) {
            leftBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        if ((index) % 7 == 6) {
            rightBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
    }

    void setUserState(String nowday, int[] states, Date date, int index) {
        int state = states[1]; // 当前该天的状态
        int laststate = states[0];
        int nextstate = states[2];
        // Predicted colours are drawn only when this count is positive. At zero or below, every
        // layer is reset to white with the default text colour.
        int daysleft = TimeUtil.daysBetween(new Date(), date);// 和当前时间相隔的天数
        if (daysleft > 0) {
            // A predicted menstrual day joins a neighbour only if that neighbour is also a
            // predicted menstrual day.
            if (PhysiologyPhaseMenstruation == state) {
                leftBackground.setBackgroundColor((state == laststate) ? getResources().getColor(R.color.colorMenstrualPredict) : getResources()
                        .getColor(R.color.colorWhite));
                rightBackground.setBackgroundColor((state == nextstate) ? getResources().getColor(R.color.colorMenstrualPredict) : getResources()
                        .getColor(R.color.colorWhite));
                dateTv.setTextColor(getResources().getColor(R.color.colorWhite));
                todayBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_menstrusal_predict_background));
            } else if (state == PhysiologyPhaseOvulation) {
                // Ovulation-period days join neighbours that are either ovulation period or
                // ovulation day. An ovulation day joins only period neighbours.
                leftBackground.setBackgroundColor((state == laststate || PhysiologyPhaseOvulationDay == laststate) ? getResources().getColor(R.color.colorOvulate) : getResources()
                        .getColor(R.color.colorWhite));
                rightBackground.setBackgroundColor((state == nextstate || PhysiologyPhaseOvulationDay == nextstate) ? getResources().getColor(R.color.colorOvulate) : getResources()
                        .getColor(R.color.colorWhite));
                dateTv.setTextColor(getResources().getColor(R.color.colorWhite));
                todayBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_ovulate_background));

            } else if (state == PhysiologyPhaseOvulationDay) {
                // For example, states {2, 4, -1} describe an ovulation day after an
                // ovulation-period day. The left connector turns ovulate-coloured and the right
                // stays white.
                leftBackground.setBackgroundColor((PhysiologyPhaseOvulation == laststate) ? getResources().getColor(R.color.colorOvulate) : getResources()
                        .getColor(R.color.colorWhite));
                rightBackground.setBackgroundColor((PhysiologyPhaseOvulation == nextstate) ? getResources().getColor(R.color.colorOvulate) : getResources()
                        .getColor(R.color.colorWhite));
                dateTv.setTextColor(getResources().getColor(R.color.colorWhite));
                todayBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_ovulate_day_background));
            } else {
                // Any other phase code, including -1, leaves the day unstyled.
                dateTv.setTextColor(getResources().getColor(R.color.color54Black));
                leftBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                rightBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                todayBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            }
        } else {
            dateTv.setTextColor(getResources().getColor(R.color.color54Black));
            leftBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            rightBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            todayBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
        List<String> mentData = Utils.getMentrualDays();

        // Unless the day is a local record, the band is cut between the day where daysleft is 0
        // and the day where it is 1. The first loses its right connector and the second its left.
        if (!mentData.contains(nowday)) {// 排除本地记录的数据
            if (daysleft == 0) {
                rightBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            }

            if (daysleft == 1) {
                leftBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            }
        }
        // This repeats the row-edge rule from showLocal, because the prediction colouring above
        // may have painted those connectors again.
        if ((index) % 7 == 0) {
            leftBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
        if ((index) % 7 == 6) {
            rightBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
    }
}
