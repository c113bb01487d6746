/*
 * Shows a home-screen card: a fragment built through getInstance reads its three arguments in
 * onCreateView to fill the days-to-ovulation line, the date label and the ovulation number, while
 * the weekday comes from the current clock. onResume reads today's record from DataRecordDao each
 * time the fragment resumes, so the temperature text and the ic_sign marker follow the stored
 * basal body temperature. Tapping anywhere on the card logs an analytics event and opens the
 * calendar screen.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.ui.calendar.CalendarActivity;
import com.quateren.meiyun.utils.DateUtil;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class CircularFragment extends Fragment {
    private TextView chance_num, basal_body_temperature, tv_month_day, tv_week, tv_ovulation_day, percent;
    private View rootView;

    /**
     * The values go into the arguments bundle rather than fields, so onCreateView can read them
     * again when Android recreates the fragment; these keys must match the getInt and getString
     * calls below.
     */
    public static CircularFragment getInstance(int pregnantPossible, String date, int ovulation) {
        CircularFragment circularFragment = new CircularFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pregnantPossible", pregnantPossible);
        bundle.putString("date", date);
        bundle.putInt("ovulation", ovulation);
        circularFragment.setArguments(bundle);
        return circularFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_main_circlelayout, null);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SFNSDisplay-Thin.otf");
        chance_num = (TextView) rootView.findViewById(R.id.tv_pregnancy_chance);

        basal_body_temperature = (TextView) rootView.findViewById(R.id.basal_body_temperature);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Click_RecordPage");
                startActivity(new Intent(getActivity(), CalendarActivity.class));
            }
        });

        tv_month_day = (TextView) rootView.findViewById(R.id.tv_month_day);
        tv_week = (TextView) rootView.findViewById(R.id.tv_week);
        tv_ovulation_day = (TextView) rootView.findViewById(R.id.tv_ovulation_day);
        tv_ovulation_day.setTypeface(typeface);

        // The pregnantPossible argument is shown as a day count: for 3 the text reads 距离排卵日还有3天
        // (days left until ovulation).
        chance_num.setText("距离排卵日还有" + String.valueOf(getArguments().getInt("pregnantPossible")) + "天");
        tv_month_day.setText(getArguments().getString("date"));
        // The weekday is taken from today's Calendar, not derived from the date argument.
        String week = getString(DateUtil.getShowWeekByCalendar(Calendar.getInstance()));
        tv_ovulation_day.setText(String.valueOf(getArguments().getInt("ovulation")));
        tv_week.setText(week);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        DataRecord dataRecord = DataRecordDao.getTodayRecord();
        // A temperature of 0 means no reading today, so the cancel text and the ic_sign marker
        // show; otherwise a value such as 36.5 prints as 36.50℃ and the marker is hidden.
        if (dataRecord.getBbt() == 0) {
            basal_body_temperature.setText(getString(R.string.measure_cancel));
            rootView.findViewById(R.id.ic_sign).setVisibility(View.VISIBLE);
        } else {
            basal_body_temperature.setText(String.format("%.2f", dataRecord.getBbt()) + "℃");
            rootView.findViewById(R.id.ic_sign).setVisibility(View.GONE);
        }
    }
}
