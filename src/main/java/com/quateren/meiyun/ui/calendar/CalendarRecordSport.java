/*
 * Shows a collapsible panel with a grid of toggle cells, listing symptoms when type is 0 and
 * sports for any other type. init parses the saved selection from a comma-separated string of
 * 1-based numbers into seletedItems. The adapter draws from that array, and each tap flips one
 * slot, rebuilds the string and sends it to SelectSymptomStatusItem. Tapping the header shows or
 * hides the grid.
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

public class CalendarRecordSport extends FrameLayout {


    private SelectSymptomStatusItem selectSymptomStatusItem;

    public CalendarRecordSport(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarRecordSport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CalendarRecordSport(Context context) {
        this(context, null);
    }

    /**
     * Slot i holds i+1 when item i is selected and 0 otherwise, so the array already holds the
     * numbers written into the status string.
     */
    private int[] seletedItems;
    private String[] symptomsName = new String[]{"睡眠不足", "生病", "身体酸痛", "发热", "头痛", "眩晕", "呕吐", "失眠", "小腹胀痛", "胀痛", "腰痛", "乳房胀痛", "非经期出血", "饮酒"};
    private String[] sportsName = new String[]{"散步", "跑步", "快走", "瑜伽", "游泳", "普拉提"};
    /**
     * 0 selects the symptom list and any other value selects the sport list. The adapter reads it
     * for the item count, the labels and the reported type.
     */
    private int type;

    public void init(final Context context, String status, int type) {
        this.type = type;
        View view = View.inflate(context, R.layout.view_calendar_record_status_symptoms_item, null);
        RelativeLayout ll_item_name = (RelativeLayout) view.findViewById(R.id.ll_item_name);
        ImageView status_icon = (ImageView) view.findViewById(R.id.status_icon);
        TextView staus_name = (TextView) view.findViewById(R.id.status_name);
        final MyGridView gridView = (MyGridView) view.findViewById(R.id.girdView);
        if (type == 0) {
            // The array is sized to the chosen list here, and the adapter indexes it by position,
            // so init must run before the grid is drawn.
            seletedItems = new int[symptomsName.length];
            staus_name.setText("症状");
            status_icon.setImageResource(R.drawable.ic_calendar_record_status_perfomers);
        } else {
            seletedItems = new int[sportsName.length];
            staus_name.setText("运动");
            status_icon.setImageResource(R.drawable.ic_calendar_record_status_sport);
        }
        if (!TextUtils.isEmpty(status)) {
            // Example: "2,5," splits to ["2","5"], because split drops the trailing empty string,
            // and this sets slot 1 to 2 and slot 4 to 5. Numbers outside 1..length are skipped,
            // and a non-numeric token makes Integer.valueOf throw NumberFormatException.
            String[] items = status.split(",");
            for (int i = 0; i < items.length; i++) {
                int pos = Integer.valueOf(items[i]);
                if (pos > 0 && pos <= seletedItems.length) {
                    seletedItems[pos - 1] = pos;
                }
            }
        }
        MyAdapter myAdapter = new MyAdapter(context);
        gridView.setAdapter(myAdapter);

        ll_item_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles between GONE and VISIBLE. Any other visibility counts as not GONE
                // and becomes GONE.
                if(gridView.getVisibility()==View.GONE){
                    gridView.setVisibility(View.VISIBLE);
                }else {
                    gridView.setVisibility(View.GONE);
                }
            }
        });
        addView(view);
    }

    public void setSelectSymptomStatusItem(SelectSymptomStatusItem selectSymptomStatusItem) {
        this.selectSymptomStatusItem = selectSymptomStatusItem;
    }

    public class MyAdapter extends BaseAdapter {
        private Context context;

        private MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return type == 0 ? symptomsName.length : sportsName.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new view is built every time; the recycled one is not reused
            TextView tv = new TextView(context);
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(14);
            int padding = 10;
            tv.setPadding(0, padding, 0, padding);
            // A selected cell gets the filled background and an unselected one gets the ring
            // background.
            if (seletedItems[i] == i + 1) {
                tv.setBackgroundResource(R.drawable.share_login_start_btn);
            } else {
                tv.setBackgroundResource(R.drawable.share_oval_ring_btn);
            }
            if (type == 0) {
                tv.setText(symptomsName[i]);
            } else {
                tv.setText(sportsName[i]);
            }
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with symptoms 1 and 3 selected, tapping index 1 sets slot 1 to 2
                    // and reports "1,2,3,". Numbers always come out in list order, not in the
                    // order they were tapped.
                    if (seletedItems[i] == i + 1) {
                        seletedItems[i] = 0;
                    } else {
                        seletedItems[i] = i + 1;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    int length = seletedItems.length;
                    for (int j = 0; j < length; j++) {
                        if (seletedItems[j] != 0) {
                            stringBuilder.append(seletedItems[j] + ",");
                        }
                    }
                    // The listener must be set before the first tap. notifyDataSetChanged then
                    // redraws every cell's background from seletedItems.
                    selectSymptomStatusItem.selectSymptomStatusItem(stringBuilder.toString(), type);
                    notifyDataSetChanged();
                }
            });
            return tv;
        }
    }

    /**
     * symptomStatus is the comma-terminated list of 1-based numbers, or empty when nothing is
     * selected. type repeats the value passed to init.
     */
    public interface SelectSymptomStatusItem {
        void selectSymptomStatusItem(String symptomStatus, int type);
    }
}
