/*
 * A ViewFlipper that hosts one inflated calendar grid, whose CalendarAdapter is rebuilt on every
 * month change. A horizontal fling calls nextMonth or lastMonth, which shift the static jumpMonth
 * offset, set slide animations, rebuild the adapter and flip, and then both listeners are told the
 * direction and the new adapter. fillData turns a prediction's past and forecast phase arrays into
 * a date-keyed map, and setUserData copies a date list; both are pushed into the current adapter.
 * Both listeners must be set before touches arrive, because they are called without null checks.
 */
package com.quateren.meiyun.view.foldcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ViewFlipper;

import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoldCalendarView extends ViewFlipper implements GestureDetector.OnGestureListener {

    private Context context;

    private GestureDetector gestureDetector = null;

    private Animation push_left_in;

    private Animation push_left_out;

    private Animation push_right_in;

    private Animation push_right_out;

    private CalendarAdapter adapter;

    public interface OnDateSelectListener{
        void onCurrentLocationListener(CalendarAdapter adapter, int jumpMonth);

        void onDateSelectListener(int startPosition, int endPosition, int position,CalendarAdapter adapter);
    }

    public interface MonthViewChange{
        void monthViewChange(int type);
    }

    private OnDateSelectListener onDateSelectListener;
    private MonthViewChange monthViewChange;
    /**
     * Static, so the offset is shared by every instance and outlives any one view. A new view
     * starts at the last offset reached.
     */
    public static int jumpMonth = 0;      //the value of moving
    public static int jumpYear = 0;       //moving according year

    /**
     * Today's year, month and day, parsed in init. Every adapter rebuild offsets from these.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";

    private Date thisday = new Date();
    private CalendarGridView calendarGridView;

    /**
     * One map instance is refilled and handed to the adapter each time fillData runs.
     */
    private Map<String,Integer> datas = new HashMap<>();

    private List<String> mentrualDays = new ArrayList<>();

    public FoldCalendarView(Context context){
        super(context);
        init(context);
    }

    public FoldCalendarView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;

        Date date = new Date();
        // The unpadded "yyyy-M-d" pattern is split on "-" and parsed into the three integers.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-M-d");
        currentDate = sDateFormat.format(date);

        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);

        //gesture instance
        gestureDetector = new GestureDetector(context, this);
        push_left_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
        push_left_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        push_right_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
        push_right_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
        // push_right_out keeps the duration given in its resource.
        push_left_in.setDuration(300);
        push_left_out.setDuration(300);
        push_right_in.setDuration(300);

        initGrid();

    }
    private void initGrid(){
        // Only this one page is added. updateView later replaces the adapter on this same grid.
        View calenderView = View.inflate(context, R.layout.view_foldcalendar,null);
        calendarGridView = (CalendarGridView)calenderView.findViewById(R.id.gridview);

        adapter = new CalendarAdapter(context,jumpMonth,jumpYear,year_c,month_c,day_c);
        calendarGridView.setAdapter(adapter);
        addView(calenderView);
        // Touches on the cells are sent to the gesture detector so flings over the grid change
        // month.
        calendarGridView.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        calendarGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int startPosition = adapter.getStartPositon();
                int endPosition = adapter.getEndPosition();
                // The listener gets the shifted start and end from the adapter, alongside the raw
                // position.
                onDateSelectListener.onDateSelectListener(startPosition,endPosition,position,adapter);
                // Grid keys contain no ".", so the split keeps the whole date string.
                String selectDate = adapter.getDateByClickItem(position).split("\\.")[0];

                adapter.setSelectDate(selectDate);
            }
        });
    }

    public void setSelectDate(String date){
        adapter.setSelectDate(date);
    }

    /**
     * Ignores null. Past index i maps to i days before today, and forecast index i to i days
     * after, so today comes from forecast index 0. Starting the past loop at 1 leaves offset 0 to
     * the forecast. Example: a past array of length 3 fills offsets -1 and -2.
     */
    public void fillData(PreDiction data){
         if(data != null){
             thisday = TimeUtil.getToday();
             datas.clear();
             int []pastDayphase = data.getLastPysicalStates();
             int []dayPhase = data.getForecastPysicalStates();

             for (int i = 1; i < pastDayphase.length; i++) {
                 String day = TimeUtil.getOneDay(-i,thisday);
                 datas.put(day,pastDayphase[i]);
             }

             for(int i = 0 ; i < dayPhase.length; i++){
                String day = TimeUtil.getOneDay(i,thisday);
                datas.put(day,dayPhase[i]);
             }

             adapter.setData(datas);
         }
    }

    public void notifyData(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies into the view's own list. Once that list has been passed to the adapter, clear() also
     * empties what the adapter reads, and a null argument requests no redraw.
     */
    public void setUserData(List<String> days){
        mentrualDays.clear();
        if(days != null){
            for(String item : days){
                mentrualDays.add(item);
            }

            adapter.setMentrualRecord(mentrualDays);
        }
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    /**
     * slide calendar view
     * update calendar view
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A horizontal movement of more than 20 pixels counts. Right-to-left goes to the next
        // month with type 1, and left-to-right to the previous month with type 0.
        if (e1.getX() - e2.getX() > 20){
            nextMonth();
            monthViewChange.monthViewChange(1);
        }else if (e2.getX() - e1.getX() > 20){
            lastMonth();
            monthViewChange.monthViewChange(0);
        }
        //report the current adapter and month offset to the listener
        onDateSelectListener.onCurrentLocationListener(adapter,jumpMonth);

        // Returning false lets dispatchTouchEvent pass the event on to the normal view handling.
        return false;
    }

    public void updateView(){
        // The new adapter starts with an empty phase map, no menstrual list and today selected.
        // Callers refill it, for example through onCurrentLocationListener, which receives this
        // adapter.
        adapter = new CalendarAdapter(context,jumpMonth,jumpYear,year_c,month_c,day_c);
        calendarGridView.setAdapter(adapter);
    }

    public void lastMonth(){
        // The offset changes before updateView so the rebuilt adapter shows the new month, and the
        // animations are set before the flip uses them.
        jumpMonth--;
        setInAnimation(push_right_in);
        setOutAnimation(push_right_out);
        updateView();
        showPrevious();

    }

    public void nextMonth(){
        jumpMonth++;
        setInAnimation(push_left_in);
        setOutAnimation(push_left_out);
        updateView();
        showNext();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Every event goes to the detector first, and the event stops here only when the detector
        // reports it handled.
        if(gestureDetector != null && gestureDetector.onTouchEvent(event)){
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if(getParent() != null){
            // Stops scrolling parents from taking over horizontal swipes meant for changing month.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }


    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener){
        this.onDateSelectListener = onDateSelectListener;
    }


    public void setMonthViewChange(MonthViewChange monthViewChange) {
        this.monthViewChange = monthViewChange;
    }
}
