/*
 * Shows a collapsible grid of toggle labels drawn from one of two fixed lists, chosen by the type
 * passed to init: 0 selects symptomsName, and any other value selects sportsName. The constructors
 * inflate nothing, so init must be called to build the view. init sizes seletedItems to the chosen
 * list, marks the entries named in a comma-separated string of 1-based numbers, installs
 * MyAdapter, and makes the header show or hide the grid. Each tap toggles one entry, rebuilds the
 * same comma format and passes it with the type to SelectSymptomStatusItem, then redraws the grid.
 */
package com.quateren.meiyun.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.view.MyGridView;
import com.quateren.yuejing.R;

/**
 * 选择出现的症状或者运动
 */
public class CalendarRecordStatusSymptoms extends FrameLayout {

    /**
     * Array order defines the stored values: the label at index i is saved as the number i + 1.
     */
    private String[] symptomsName = { "睡眠不足", "生病", "身体酸痛", "发热", "头痛", "眩晕", "呕吐", "失眠", "小腹胀痛", "胀痛", "腰痛", "乳房胀痛",
            "非经期出血", "饮酒" };
    private String[] sportsName = { "散步", "跑步", "快走", "瑜伽", "游泳", "普拉提" };

    /**
     * Set by init and read by the adapter's getCount and getView; it must not change after init,
     * or the count and labels would no longer match seletedItems.
     */
    private int type;

    public CalendarRecordStatusSymptoms(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CalendarRecordStatusSymptoms(Context context) {
        this(context, null);
    }

    public CalendarRecordStatusSymptoms(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init(final Context context, String symptomsStr, int type) {
        this.type = type;
        View rootView = View.inflate(context, R.layout.view_calendar_record_status_symptoms_item, null);
        final RelativeLayout ll_item_name = (RelativeLayout) rootView.findViewById(R.id.ll_item_name);
        final ImageView status_icon = (ImageView) rootView.findViewById(R.id.status_icon);
        final TextView staus_name = (TextView) rootView.findViewById(R.id.status_name);
        final MyGridView gridView = (MyGridView) rootView.findViewById(R.id.girdView);
        if (type == 0) {// 症状
            // One slot per label, so the grid position indexes seletedItems directly.
            seletedItems = new int[symptomsName.length];
            staus_name.setText("症状");
            status_icon.setImageResource(R.drawable.ic_calendar_record_status_perfomers);
        } else {// 运动
            seletedItems = new int[sportsName.length];
            staus_name.setText("运动");
            status_icon.setImageResource(R.drawable.ic_calendar_record_status_sport);
        }
        if (!TextUtils.isEmpty(symptomsStr)) {
            // For "1,3," String.split drops the trailing empty piece and yields ["1","3"], which
            // sets seletedItems[0]=1 and seletedItems[2]=3. A leading comma or any non-numeric
            // piece makes Integer.valueOf throw NumberFormatException.
            String[] split = symptomsStr.split(",");
            for (int i = 0; i < split.length; i++) {
                int num = Integer.valueOf(split[i]);
                // Numbers that are 0, negative or above the list size are skipped rather than
                // stored.
                if (num > 0 && num <= seletedItems.length) {
                    seletedItems[(num - 1)] = num;
                }

            }
        }

        final MyAdapter myAdapter = new MyAdapter(context);
        gridView.setAdapter(myAdapter);

        ll_item_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header tap flips the grid between shown and gone; the starting visibility
                // comes from the layout.
                if (gridView.getVisibility() == View.GONE) {
                    gridView.setVisibility(View.VISIBLE);
                } else {
                    gridView.setVisibility(View.GONE);
                }
            }
        });
        addView(rootView);
    }

    /**
     * Slot i holds i + 1 when selected and 0 otherwise. The values parsed in init and the taps in
     * the adapter both read and write this one array.
     */
    private int[] seletedItems;

    public class MyAdapter extends BaseAdapter {
        private Context context;

        private MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Matches the length of seletedItems that init chose for the same type.
            return type == 0 ? symptomsName.length : sportsName.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every bind builds a new TextView with its own click
            // listener.
            TextView textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            textView.setPadding(0, 10, 0, 10);
            // A selected slot gets the filled background; any other value gets the ring
            // background.
            if (seletedItems[position] == (position + 1)) {
                textView.setBackgroundResource(R.drawable.share_login_start_btn);
            } else {
                textView.setBackgroundResource(R.drawable.share_oval_ring_btn);
            }

            if (type == 0) {// 症状
                textView.setText(symptomsName[position]);
            } else {// 运动
                textView.setText(sportsName[position]);
            }

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the slot between 0 and its 1-based number.
                    if (seletedItems[position] == position + 1) {
                        seletedItems[position] = 0;
                    } else {
                        seletedItems[position] = position + 1;
                    }

                    // Slots [1,0,3,0,…] produce "1,3,". The trailing comma matches what init
                    // parses, and nothing selected gives "".
                    StringBuilder sb = new StringBuilder();
                    int length = seletedItems.length;
                    for (int i = 0; i < length; i++) {
                        if (seletedItems[i] != 0) {
                            sb.append(seletedItems[i] + ",");
                        }
                    }
                    // The listener field is dereferenced without a null check, so
                    // setSelectSymptomStatusItem must be called before the first tap.
                    CalendarRecordStatusSymptoms.this.selectSymptomStatusItem.selectSymptomStatusItem(sb.toString(),
                            type);
                    // Redraws all cells so their backgrounds follow the changed array.
                    MyAdapter.this.notifyDataSetChanged();
                }
            });

            return textView;
        }
    }

    private SelectSymptomStatusItem selectSymptomStatusItem;

    public void setSelectSymptomStatusItem(SelectSymptomStatusItem selectSymptomStatusItem) {
        this.selectSymptomStatusItem = selectSymptomStatusItem;
    }

    public interface SelectSymptomStatusItem {
        /**
         * 症状的回调
         */
        public void selectSymptomStatusItem(String value, int type);
    }
}
