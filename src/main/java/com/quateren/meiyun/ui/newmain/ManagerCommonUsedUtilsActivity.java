/*
 * Lets the user reorder the home-screen tools by dragging and switch each one on or off, then
 * saves the result on pause. initData reads a comma-separated list of signed tool numbers from
 * shared preferences, under a key chosen by the app state, and turns each number into a UtilsItem.
 * The adapter renders that list, the drop listener reorders it, and the toggle flips a number's
 * sign. onPause writes the list back in its current order under the same key.
 */
package com.quateren.meiyun.ui.newmain;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.UtilsItem;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class ManagerCommonUsedUtilsActivity extends BaseActivity {
    private DragSortListView listView;
    private MyAdapter adapter;
    private SharedPreferencesUtil sp;
    /**
     * Read once in initData; it picks both the preference key that is loaded and the key written
     * in onPause, so the two always match.
     */
    private int appState;

    /**
     * Order in this list is the saved order. Each item's index is a tool number whose sign marks
     * selection: positive means the tool is shown among the common tools, negative means it is
     * hidden.
     */
    private List<UtilsItem> utilsItemList;
    /**
     * Eleven icons looked up at the absolute tool number minus one, kept in step with
     * MyConstants.uitlsItems and events.
     */
    private int[] utilsIcons = new int[] {
            R.drawable.ic_home_basic_temp_icon, R.drawable.ic_home_data_analysis_icon,
            R.drawable.ic_home_weight_icon, R.drawable.ic_home_health_consult_icon,
            R.drawable.ic_home_pregnant_self_icon,R.drawable.ic_home_data_analysis_icon,
            R.drawable.ic_home_shiguan_child_icon,R.drawable.ic_home_pregnant_subject_icon,
            R.drawable.ic_home_test_paper_icon,R.drawable.ic_home_physics_text_icon,
            R.drawable.ic_home_health_self_check_icon,
    };
    private String[] events = new String[] {
            "tool_temperature_record", "tool_forpregnant_test", "tool_weight_record",
            "tool_consult_doctor", "tool_forpregnant_collection","tool_analytics",
            "tool_testtube", "tool_forpregnant_topics", "tool_ovulationtest",
            "tool_fitness_evaluation", "tool_health_check",
    };
    /**
     * Removing the item at from and adding it at to leaves it at position to in the resulting
     * list, so dragging row 0 to 2 in A,B,C,D gives B,C,A,D. Each step notifies the adapter.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                UtilsItem item = (UtilsItem) adapter.getItem(from);
                adapter.remove(from);
                adapter.insert(item, to);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_more);
        initView();
        initData();
    }

    private void initView() {
        initTitleBar();
        sp = App.getSharedPreferencesUtil();
        findViewById(R.id.ic_small_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showPrompt("点击'+'或者'-',选择是否打开此工具,按住'Ξ'可调整顺序,可选择二至八项工具到常用工具", getApplicationContext());
            }
        });
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("管理工具");
        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // An appState of 0 selects the menstrual key and any other value the pregnant key; the
        // default strings apply only until something has been saved under that key.
        appState = sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE);
        String selectUtilsSort = "";
        if (appState == 0) { // 非备孕及孕期
            selectUtilsSort = sp.getValue("selected_home_utils_sort_mentrual", "-4,-6,-7,-11,-5,-1,2,3,8,9,10");
        } else { // 备孕及孕期
            selectUtilsSort = sp.getValue("selected_home_utils_sort_pregnant", "-1,-2,-4,-11,-5,-6,-7,-9,3,8,10");
        }
        utilsItemList = new ArrayList<>(MyConstants.uitlsItems.length);
        listView = (DragSortListView) findViewById(R.id.dslvList);
        String[] strIndex = selectUtilsSort.split(",");
        MyLog.i("utils_length:" + MyConstants.uitlsItems.length);
        // Each non-empty token becomes one item. For example, "-4" gives index -4, icon
        // utilsIcons[3] and name uitlsItems[3], and the tool is shown unselected.
        for (int i = 0, size = strIndex.length; i < size; ++i) {
            UtilsItem utilsItem = new UtilsItem();
            if(!TextUtils.isEmpty(strIndex[i])) {
                int index = Integer.valueOf(strIndex[i]);
                utilsItem.setIndex(index);
                utilsItem.setIconID(utilsIcons[Math.abs(index) - 1]);
                utilsItem.setName(MyConstants.uitlsItems[Math.abs(index) - 1]);
                utilsItemList.add(utilsItem);
            }
        }
        MyLog.i("utils_length:" + utilsItemList.toString());
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setDropListener(onDrop);
        listView.setDragEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StringBuilder sb = new StringBuilder();

        // Indices are joined with a trailing comma, such as "3,-1,8,". String.split drops trailing
        // empty strings, so the next load reads the same three items. An empty list saves nothing
        // and leaves the stored value as it was.
        if (utilsItemList != null && utilsItemList.size() != 0) {
            for (int i = 0; i < utilsItemList.size(); ++i) {
                MyLog.i("utils_length:" + utilsItemList.get(i).getIndex());
                sb.append(utilsItemList.get(i).getIndex() + ",");
            }

            if (appState == 0) {
                sp.setValue("selected_home_utils_sort_mentrual", sb.toString());
            } else {
                sp.setValue("selected_home_utils_sort_pregnant", sb.toString());
            }
        }
        MyLog.i("utils_length:" + utilsItemList.toString());
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return utilsItemList == null || utilsItemList.size() == 0
                    ? 0 : utilsItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return utilsItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void remove(int arg0) {
            utilsItemList.remove(arg0);
            notifyDataSetChanged();
        }

        public void insert(UtilsItem item, int arg0) {
            utilsItemList.add(arg0, item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // Rows are inflated only when no recycled view is given; otherwise the holder
                // cached in the tag is reused.
                convertView = View.inflate(ManagerCommonUsedUtilsActivity.this, R.layout.set_status_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The click listener captures this position and item. A new listener is bound every
            // time the row is drawn, so a recycled row acts on its current item.
            final int i = position;
            final UtilsItem utilsItem = utilsItemList.get(position);
            holder.ic_dragSort.setImageResource(R.drawable.ic_calendar_dragsort_status);
            holder.ic_selected.setImageResource(utilsItem.getIndex() > 0 ?
                    R.drawable.ic_calendar_selected_more_item
                    : R.drawable.ic_calendar_unselected_more_item);
            holder.tv_name.setText(utilsItemList.get(position).getName());

            holder.ic_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is sent on every tap, including taps that the limits
                    // below refuse.
                    MyConstants.onEvent(ManagerCommonUsedUtilsActivity.this,
                            events[Math.abs(utilsItem.getIndex()) - 1], "click");

                    // 统计已选择的工具个数
                    int selectCount = 0;
                    for(int j=0, size=utilsItemList.size(); j<size; ++j){
                        if(utilsItemList.get(j).getIndex() > 0) ++selectCount;
                    }

                    // A selected tool can be cleared only while more than three are selected: with
                    // four, clearing leaves three, and with three only the prompt appears. An
                    // unselected tool can be switched on only while fewer than nine are selected,
                    // so a tap at eight raises the count to nine.
                    if (selectCount <= 3 && utilsItemList.get(i).getIndex() > 0) {
                        UIUtils.showPrompt("最少选择两项工具", ManagerCommonUsedUtilsActivity.this);
                    } else if (selectCount >= 9 && utilsItemList.get(i).getIndex() < 0) {
                        UIUtils.showPrompt("最多可选择八项工具", ManagerCommonUsedUtilsActivity.this);
                    } else {
                        // Negating the index flips selection without losing the tool number, and
                        // the redraw swaps the selected icon.
                        utilsItem.setIndex(-utilsItem.getIndex());
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the three child views of a row so that recycled rows skip repeated findViewById
         * lookups.
         */
        class ViewHolder {
            private ImageView ic_dragSort, ic_selected;
            private TextView tv_name;

            public ViewHolder(View view) {
                ic_dragSort = (ImageView) view.findViewById(R.id.drag_handle_sort);
                ic_selected = (ImageView) view.findViewById(R.id.click_remove);
                tv_name = (TextView)view.findViewById(R.id.tvTitle);
            }
        }
    } // End of inner class MyAdapter
}
