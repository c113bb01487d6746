/*
 * Builds a vertical list of three radio rows and one row of three checkboxes from a DataRecord,
 * then reports the user's edits through SelectStatusOnClickListener. Each radio row restores its
 * choice from the record and reports (row, option 1–3). The checkbox row keeps its state in list
 * and reports all checked indexes as a comma-terminated string. init can be called again, because
 * it removes all children and rebuilds them. The listener must be set before init whenever the
 * record's auntblood string holds a digit, because restoring a checked box fires the callback.
 */
package com.quateren.meiyun.ui.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarMentrualStatueItem extends LinearLayout {

    private SelectStatusOnClickListener selectStatusOnClickListener;

    /**
     * Each row is {title, option 1, option 2, option 3}. The loop in init reads only rows 0 to 2,
     * and option n is reported as status n.
     */
    private String[][] itemsName = new String[][]{
            {"痛经", "轻微", "中等", "严重",},
            {"血流量", "量少", "量多", "严重",},
            {"血色", "较浅", "中等", "较深"},
            {"经血","血块","异味","渣状"}};

    public CalendarMentrualStatueItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarMentrualStatueItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
    public CalendarMentrualStatueItem(Context context) {
        this(context, null);
    }

    public void init(final Context context, DataRecord dataRecord) {
        setOrientation(LinearLayout.VERTICAL);
        list = new ArrayList<>(3);
        String str = dataRecord.getAuntblood();
        removeAllViews();
        for (int i = 0; i < 3; i++) {//选择显示
            // A box starts checked when its digit appears anywhere in the string. For example,
            // "1,3," (the format OnCheckedListener builds) gives [true, false, true]. A null or
            // empty string gives all false.
            if (!TextUtils.isEmpty(str)&&str.contains(String.valueOf(i+1))){
                list.add(true);
            }else {
                list.add(false);
            }
            View view = View.inflate(context, R.layout.view_calendar_mentrual_come_item, null);
            RadioButton rbt1 = (RadioButton) view.findViewById(R.id.rbt1);
            RadioButton rbt2 = (RadioButton) view.findViewById(R.id.rbt2);
            RadioButton rbt3 = (RadioButton) view.findViewById(R.id.rbt3);
            TextView status_name = (TextView) view.findViewById(R.id.status_name);
            // rp is overwritten for each row. initData reads it, so it must run after this
            // assignment and before the next pass of the loop.
            rp = (RadioGroup) view.findViewById(R.id.radio_group);
            status_name.setText(itemsName[i][0]);
            rbt1.setText(itemsName[i][1]);
            rbt2.setText(itemsName[i][2]);
            rbt3.setText(itemsName[i][3]);
            // This runs before the change listener is attached, so restoring a saved choice is not
            // reported back.
            initData(i,dataRecord);
            // The callback needs the row index: 0 matches whetherDysmenorrhea, 1 matches
            // bleedingAmount and 2 matches bleedColor in initData.
            final int finalI = i;
            rp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Status stays 0 when the id matches none of the three buttons, for example
                    // the -1 a RadioGroup reports when it is cleared.
                    int status = 0;
                    switch (i){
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
                    selectStatusOnClickListener.selectStatusOnClickListener(finalI, status);
                }
            });
            addView(view);
        }
        View auntBleedView = View.inflate(context, R.layout.view_calendar_mentrual_come_auntblood, null);
        CheckBox cb1 = (CheckBox) auntBleedView.findViewById(R.id.cb1);
        CheckBox cb2 = (CheckBox) auntBleedView.findViewById(R.id.cb2);
        CheckBox cb3 = (CheckBox) auntBleedView.findViewById(R.id.cb3);

        // Listeners are attached before setChecked, so restoring a box to checked fires
        // OnCheckedListener, which rebuilds and reports the string through
        // selectStatusOnClickListener.
        cb1.setOnCheckedChangeListener(new OnCheckedListener());
        cb1.setChecked(list.get(0));

        cb2.setOnCheckedChangeListener(new OnCheckedListener());
        cb2.setChecked(list.get(1));

        cb3.setOnCheckedChangeListener(new OnCheckedListener());
        cb3.setChecked(list.get(2));

        addView(auntBleedView);
    }
    private RadioGroup rp ;
    /**
     * A stored value n of 1–3 checks child n-1 of rp. A value of 0 or less leaves the group
     * unchecked. This relies on the radio buttons being the first children of radio_group.
     */
    private void initData(int i, DataRecord dataRecord) {
        switch (i){
            case 0:
                if (dataRecord.getWhetherDysmenorrhea()>0){
                    ((RadioButton)rp.getChildAt(dataRecord.getWhetherDysmenorrhea()-1)).setChecked(true);
                }
                break;
            case 1:
                if (dataRecord.getBleedingAmount()>0){
                    ((RadioButton)rp.getChildAt(dataRecord.getBleedingAmount()-1)).setChecked(true);
                }
                break;
            case 2:
                if (dataRecord.getBleedColor()>0){
                    ((RadioButton)rp.getChildAt(dataRecord.getBleedColor()-1)).setChecked(true);
                }
                break;
        }
    }
    /**
     * Checked state of cb1 to cb3 by index 0 to 2. init rebuilds it and OnCheckedListener updates
     * it.
     */
    private List<Boolean> list;

    /**
     * Shared by the three boxes. It updates the matching slot, then reports every checked index,
     * 1-based, with a trailing comma. For example, cb1 and cb3 checked give "1,3,", and no box
     * checked gives an empty string.
     */
    class OnCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton.getId() == R.id.cb1) {
                if (b) {
                    list.set(0, true);
                } else {
                    list.set(0, false);
                }
            } else if (compoundButton.getId() == R.id.cb2) {
                if (b) {
                    list.set(1, true);
                } else {
                    list.set(1, false);
                }
            } else if (compoundButton.getId() == R.id.cb3) {
                if (b) {
                    list.set(2, true);
                } else {
                    list.set(2, false);
                }
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i)) {
                    sb.append((i + 1) + ",");
                }
            }

            selectStatusOnClickListener.selectAuntBloodStatus(sb.toString());
        }
    }

    public void setSelectStatusOnClickListener(SelectStatusOnClickListener selectStatusOnClickListener) {
        this.selectStatusOnClickListener = selectStatusOnClickListener;
    }

    /**
     * item is the row index 0–2. position is the chosen option 1–3, or 0 when no button id
     * matched.
     */
    interface SelectStatusOnClickListener {
        void selectAuntBloodStatus(String auntBlooddate);

        void selectStatusOnClickListener(int item, int position);
    }

}
