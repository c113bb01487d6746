/*
 * Holds a radio group with three choices, inflated when the view is constructed. setData checks
 * the stored choice (1–3) and then attaches a listener that reports each later pick as 1–3, or 0
 * for an unknown id, to a SelectIsRecordListener borrowed from CalendarRecordStatusItem. That
 * listener must be set before the user taps.
 */
package com.quateren.meiyun.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quateren.yuejing.R;

public class CalendarRecordStatusMood extends FrameLayout {

    public CalendarRecordStatusMood(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarRecordStatusMood(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CalendarRecordStatusMood(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_calendar_record_status_mood_item, null);
        rp = (RadioGroup) view.findViewById(R.id.radio_group);
        addView(view);
    }

    private RadioGroup rp;

    /**
     * Clears first so an out-of-range selectPosition leaves nothing checked. The old listener is
     * detached first, so a repeat call reports nothing either.
     */
    public void setData(int selectPosition) {
        rp.setOnCheckedChangeListener(null);
        rp.clearCheck();
        // Choice n checks the radio group's child n-1, so the three buttons must be its first
        // children.
        switch (selectPosition) {
            case 1:
                ((RadioButton) rp.getChildAt(0)).setChecked(true);
                break;
            case 2:
                ((RadioButton) rp.getChildAt(1)).setChecked(true);
                break;
            case 3:
                ((RadioButton) rp.getChildAt(2)).setChecked(true);
                break;
        }
        // A new listener is attached on every call, replacing the one set by the previous call.
        rp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int status = 0;
                switch (i) {
                    case R.id.rbt1:
                        status = 1;
                        break;
                    case R.id.rbt2:
                        status = 2;
                        break;
                    case R.id.rbt3:
                        status = 3;
                        break;
                }
                // This is not checked for null, so setSelectIsRecordListener has to be called
                // before the first tap.
                selectIsRecordListener.selecteIsRecordListener(status);
            }
        });
    }

    /**
     * Reuses the interface from CalendarRecordStatusItem, so one callback implementation can serve
     * both kinds of row.
     */
    private CalendarRecordStatusItem.SelectIsRecordListener selectIsRecordListener;

    public void setSelectIsRecordListener(CalendarRecordStatusItem.SelectIsRecordListener selectIsRecordListener) {
        this.selectIsRecordListener = selectIsRecordListener;
    }
}
