/*
 * Supplies a 35- or 42-cell month grid for a GridView, where each cell is a "%d-%02d-%02d" date
 * key. A constructor resolves the target year and month. getCalendar then measures the month and
 * its leading weekday, and getweek fills dayNumbers with keys, padding with trailing days of the
 * previous month and leading days of the next. getView styles only in-month cells, using the phase
 * map from setData, the list from setMentrualRecord, the selected date, and love records looked up
 * per day through GlobalManager. Each setter requests a redraw, and getCalendar also writes the
 * shared static Constants.scale.
 */
package com.quateren.meiyun.view.foldcalendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
    private Context context;

    private int daysOfMonth = 0;

    private int dayOfWeek = 0;

    private int lastDaysOfMonth = 0;

    /**
     * getCount returns this, so it decides how many of the always-42 dayNumbers entries the grid
     * shows.
     */
    private int items = 42;//days over 35 then items = 42 else items = 35

    private String currentYear = "";
    private String currentMonth = "";
    private String showYear = "";
    private String showMonth = "";
    private String animalsYear = "";
    private String leapMonth = "";
    private String cyclical = "";

    private String mDay;
    private List<String> mentrualDays = new ArrayList<>();

    /**
     * Text colour for a selected cell, indexed directly by the phase type stored in datas.
     */
    public int []statusColor = new int[]{
        R.color.color_calendar_pink,
        R.color.color_calendar_green,
        R.color.color_calendar_blue,
        R.color.color_calendar_green,
        R.color.color_calendar_blue
    };

    /**
     * Captured once at construction and used in getView to split cells by daysBetween sign.
     */
    private Date thisday = TimeUtil.getToday();

    /**
     * getView looks this up with dayNumbers strings, so keys must use the same "%d-%02d-%02d" form
     * to match.
     */
    private Map<String,Integer> datas = new HashMap<>();

    private String selectDate = TimeUtil.getTodayStr();

    private int mJumpMonth;

    /**
     * Keeps the given map itself rather than a copy, so later changes to it show on the next
     * redraw.
     */
    public void setData(Map<String,Integer> data){
        this.datas = data;
        notifyDataSetChanged();
    }

    /**
     * May be null: getView checks for null before using it.
     */
    public void setMentrualRecord(List<String> records){
        this.mentrualDays = records;
        notifyDataSetChanged();
    }

    /**
     * Must not be null, since getView calls selectDate.equals on every in-month cell.
     */
    public void setSelectDate(String date){
        this.selectDate = date;
        notifyDataSetChanged();
    }

    //stores the dates of 6 weeks (42 cells)
    private String[] dayNumbers = new String[items];

    public CalendarAdapter(){
    }

    /**
     * Folds the month offset into a year and month from 1 to 12. Example: month_c 11 with
     * jumpMonth 3 gives 14, so the month is 2 of year_c + 1.
     */
    public CalendarAdapter(Context context,int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        this();
        this.context = context;
        mJumpMonth = jumpMonth;
        int stepYear = year_c + jumpYear;
        int stepMonth = jumpMonth + month_c;
        if(stepMonth > 0){
            // An exact multiple of 12 is December of the year before. For example, month_c 11 with
            // jumpMonth 1 gives 12, so the result is month 12 of year_c.
            if(stepMonth % 12 == 0){
                stepYear = stepMonth / 12 + year_c - 1;
                stepMonth = 12;
            }else{
                stepYear = year_c + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        }else{
            // Java's truncating division and remainder give a remainder from -11 to 0 here, and
            // adding 12 maps it into 1 to 12. For example, month_c 1 with jumpMonth -2 gives -1,
            // so the result is month 11 of year_c - 1; with jumpMonth -1 the sum is 0, giving
            // month 12 of year_c - 1.
            stepYear = year_c - 1 + stepMonth / 12;
            stepMonth = (stepMonth % 12) + 12;
            if(stepMonth % 12 == 0){
            }
        }

        currentYear = String.valueOf(stepYear);
        currentMonth = String.valueOf(stepMonth);
        // Must run before any getView call, because it fills dayNumbers and sets items.
        getCalendar(stepYear,stepMonth);

        UserInfoBean userinfo = GlobalManager.getManager().getUserInfoBean();
        // Without a logged-in user, the device id becomes the owner key for the record lookups in
        // getView.
        uid  = userinfo == null ? GlobalManager.getManager().getDeviceUuid() : userinfo.getUserId();
    }

    public CalendarAdapter(Context context, int year, int month,int day){
        this();
        this.context = context;
        currentYear = String.valueOf(year);
        currentMonth = String.valueOf(month);
        getCalendar(Integer.parseInt(currentYear),Integer.parseInt(currentMonth));

        UserInfoBean userinfo = GlobalManager.getManager().getUserInfoBean();
        uid  = userinfo == null ? GlobalManager.getManager().getDeviceUuid() : userinfo.getUserId();
    }

    @Override
    public int getCount() {
        // Either 35 or 42, as chosen by getCalendar.
        return items;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reused scratch for each cell: it is only reloaded on the daysBetween <= 0 path in getView.
     */
    private DataRecord dataRecord;
    private String uid;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //create layout container
        if(convertView == null){
            // Recycled views keep the previous cell's state, so every path below sets the
            // background and text colour again.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_foldcalendar_item, null);
        }
        //find text container
        TextView textView = (TextView)convertView.findViewById(R.id.tvtext);
        ImageView ic_marks =  convertView.findViewById(R.id.ic_marks);
        ImageView ic_ovlate_marks = convertView.findViewById(R.id.ic_ovlate_marks);
        ImageView ic_love_marks = convertView.findViewById(R.id.ic_love_marks);

        String mentrualKey = dayNumbers[position];

        // The third hyphen-separated part is the zero-padded day, so "2-05" style keys show as
        // "05".
        mDay = dayNumbers[position].split("\\-")[2];

        //display currentMonth data
        if(position < daysOfMonth + dayOfWeek && position >= dayOfWeek){

            if(dayNumbers[position].equals(TimeUtil.getTodayStr())){
                // Today's cell shows "今" in place of its day number.
                textView.setText("今");
            }else {
                textView.setText(mDay);
            }

            // The sign of daysBetween(today, cell) decides whether a stored record is read: only
            // zero or negative values look one up.
            int days = TimeUtil.daysBetween(TimeUtil.getToday(),TimeUtil.getDateFromString(dayNumbers[position]));
            Date currentDay;
            if(days == 0){
                currentDay = TimeUtil.getToday();
            }else{
                currentDay = TimeUtil.getDateFromString(dayNumbers[position]);
            }

            // For other values, ic_love_marks is left as it is.
            if(days <= 0){
                dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid,currentDay);

                if(dataRecord == null){
                    // With no stored record, a new DataRecord for that date stands in, so the love
                    // check below never dereferences null.
                    dataRecord = new DataRecord(uid,TimeUtil.getDateString(currentDay));
                }

                if(dataRecord.getWhetherLove() == 0){
                    ic_love_marks.setVisibility(View.INVISIBLE);
                } else{
                    ic_love_marks.setVisibility(View.VISIBLE);
                }
            }

            // Cells missing from datas fall through to the plain style in the else branch at the
            // end.
            if(datas.containsKey(mentrualKey)){
                int type = datas.get(mentrualKey);
                // Types 4 and 2 share the "easy" drawables, and only type 4 also shows the
                // ovulation marker.
                if(type == 4){
                    ic_ovlate_marks.setVisibility(View.VISIBLE);
                    if(selectDate.equals(mentrualKey)){
                        textView.setBackgroundResource(R.drawable.rect_period_selected_easy);
                        textView.setTextColor(context.getResources().getColor(statusColor[type]));
                    }else{
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(R.drawable.rect_period_easy);
                    }
                }else if(type == 2){
                    ic_ovlate_marks.setVisibility(View.GONE);
                    if(selectDate.equals(mentrualKey)){
                        textView.setBackgroundResource(R.drawable.rect_period_selected_easy);
                        textView.setTextColor(context.getResources().getColor(statusColor[type]));
                    }else{
                        textView.setBackgroundResource(R.drawable.rect_period_easy);
                        textView.setTextColor(Color.WHITE);
                    }
                }else if(type ==0) {
                    ic_ovlate_marks.setVisibility(View.GONE);
                    if(TimeUtil.daysBetween(thisday,TimeUtil.getDateFromString(mentrualKey)) > 0){
                        if (selectDate.equals(mentrualKey)) {
                            textView.setBackgroundResource(R.drawable.rect_period_selected_forecast);
                            textView.setTextColor(context.getResources().getColor(statusColor[type]));
                        }else{
                            textView.setBackgroundResource(R.drawable.rect_period_forecast);
                            textView.setTextColor(Color.WHITE);
                        }
                    }else{
                        if(selectDate.equals(mentrualKey)){
                            textView.setBackgroundResource(R.drawable.rect_period_selected_safe);
                            textView.setTextColor(context.getResources().getColor(statusColor[type]));
                        }else{
                            textView.setBackgroundResource(R.drawable.rect_period_safe);
                            textView.setTextColor(context.getResources().getColor(R.color.color_calendar_green));
                        }
                    }
                } else{
                    ic_ovlate_marks.setVisibility(View.GONE);
                    if(selectDate.equals(mentrualKey)){
                        textView.setBackgroundResource(R.drawable.rect_period_selected_safe);
                        textView.setTextColor(context.getResources().getColor(statusColor[type]));
                    }else{
                        textView.setBackgroundResource(R.drawable.rect_period_safe);
                        textView.setTextColor(context.getResources().getColor(R.color.color_calendar_green));
                    }
                }

            }else{
                ic_ovlate_marks.setVisibility(View.GONE);
                if(selectDate.equals(mentrualKey)){
                    textView.setBackgroundResource(R.drawable.rect_period_selected_safe);
                }else{
                    textView.setBackgroundResource(R.drawable.rect_period_safe);
                }
                textView.setTextColor(context.getResources().getColor(R.color.color_calendar_green));
            }
            // The menstrual style runs after the phase styling, so it overrides background and
            // colour for listed days where daysBetween(thisday, cell) <= 0. Neighbour days come
            // from TimeUtil.getOneDay and must match the list's string form.
            if(mentrualDays!= null && mentrualDays.contains(mentrualKey) && TimeUtil.daysBetween(thisday,TimeUtil.getDateFromString(mentrualKey)) <=0){
                //获取当前日期的前后日期
                String yesterday = TimeUtil.getOneDay(-1,mentrualKey);
                String tomarrow = TimeUtil.getOneDay(1,mentrualKey);
                MyLog.i("calendar date position:"+position);
                // A day whose yesterday is unlisted gets the selected icon, a day whose tomorrow
                // is unlisted gets the unselected icon, and middle days get none. For the list
                // {10, 11, 12}, day 10 and day 12 get the icons, and day 11 is hidden. A one-day
                // run gets the selected icon, because the yesterday test comes first.
                if(!mentrualDays.contains(yesterday)){
                    ic_marks.setVisibility(View.VISIBLE);
                    ic_marks.setImageResource(R.drawable.ic_record_state_selected);
                }else if(!mentrualDays.contains(tomarrow)){
                    ic_marks.setVisibility(View.VISIBLE);
                    ic_marks.setImageResource(R.drawable.ic_record_state_unselected);
                }else{
                    ic_marks.setVisibility(View.INVISIBLE);
                }

                if(selectDate.equals(mentrualKey)){
                    textView.setBackgroundResource(R.drawable.rect_period_selected_mentrual);
                    textView.setTextColor(context.getResources().getColor(R.color.color_calendar_text_pink));
                }else{
                    textView.setBackgroundResource(R.drawable.rect_period_mentrual);
                    textView.setTextColor(Color.WHITE);
                }
            }else{
                ic_marks.setVisibility(View.INVISIBLE);
            }

        }else{
            // Cells outside the month get muted text on the safe background, with no markers
            // updated.
            textView.setBackgroundResource(R.drawable.rect_period_safe);
            textView.setTextColor(context.getResources().getColor(R.color.colorTextMin));
        }
        return convertView;
    }

    /**
     * Derives the grid size from the month length plus the leading cells. A dayOfWeek of 7 is not
     * counted. Example: 31 days with dayOfWeek 5 gives 36, so 42 items; 30 days with dayOfWeek 5
     * gives 35, so 35 items.
     */
    public void getCalendar(int year,int month){
        daysOfMonth = TimeUtil.getMonthTotalDay(year,month);

        dayOfWeek = TimeUtil.getWeekdayOfMonth(year,month);

        // The previous month's length numbers the leading padding cells in getweek.
        lastDaysOfMonth = TimeUtil.getMonthTotalDay(year,month - 1);
        int days = daysOfMonth;
        if(dayOfWeek != 7){
            days += dayOfWeek;
        }
        if(days <= 35){
            items = 35;
            // Constants.scale is static, so this value is seen by every user of Constants, not
            // only this adapter.
            Constants.scale = 0.25f;
        }else{
            items = 42;
            Constants.scale = 0.2f;
        }
        getweek(year,month);


    }


    /**
     * Fills all 42 entries even when items is 35. Leading cells count up to the previous month's
     * last day, and trailing cells count from 1. January and December wrap the year.
     */
    private void getweek(int year,int month){
        int j = 1;
        for(int i = 0; i < dayNumbers.length; i++){
            if(i < dayOfWeek){
                // Example: with a 30-day previous month and dayOfWeek 3, temp is 28, so cells 0 to
                // 2 get days 28, 29 and 30.
                int temp = lastDaysOfMonth - dayOfWeek + 1;

                dayNumbers[i] = String.format(Locale.ENGLISH,"%d-%02d-%02d", month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1, temp+i);
            }else if(i < daysOfMonth + dayOfWeek){
                dayNumbers[i] = String.format(Locale.ENGLISH,"%d-%02d-%02d", year,month,i - dayOfWeek + 1);
                setShowYear(String.valueOf(year));
                setShowMonth(String.valueOf(month));
            }else{
                dayNumbers[i] = String.format(Locale.ENGLISH,"%d-%02d-%02d", month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, j);
                j++;
            }
        }
    }

    public void matchScheduleDate(int year, int month, int day){
    }


    /**
     * Returns the stored key. The position must be below 42.
     */
    public String getDateByClickItem(int position){
        return dayNumbers[position];
    }

    /**
     * Returns the first in-month index plus 7. With dayOfWeek 3 it returns 10.
     */
    public int getStartPositon(){
        return dayOfWeek + 7 ;
    }

    public int getEndPosition(){
        // Returns the last in-month index plus 7. With dayOfWeek 3 and 30 days it returns 39.
        return (dayOfWeek + daysOfMonth + 7) - 1;
    }

    /**
     * Written by getweek for every in-month cell, so it holds the grid's own year.
     */
    public String getShowYear(){
        return showYear;
    }

    public void setShowYear(String showYear) {
        this.showYear = showYear;
    }

    public String getShowMonth() {
        return showMonth;
    }

    public void setShowMonth(String showMonth) {
        this.showMonth = showMonth;
    }

    public String getAnimalsYear() {
        return animalsYear;
    }

    public void setAnimalsYear(String animalsYear) {
        this.animalsYear = animalsYear;
    }

    public String getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(String leapMonth) {
        this.leapMonth = leapMonth;
    }


    public String getCyclical() {
        return cyclical;
    }

    public void setCyclical(String cyclical) {
        this.cyclical = cyclical;
    }

}
