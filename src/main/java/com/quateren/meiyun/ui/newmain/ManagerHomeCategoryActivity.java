/*
 * Lets the user reorder the home-screen modules by dragging and switch each one on or off, and
 * saves the result in shared preferences as a comma-separated list of signed numbers. initData
 * reads the list for the current app state and builds one UtilsItem per number. The number's
 * magnitude picks the module name and its sign marks it shown (positive) or hidden (negative). The
 * adapter and the drop listener both change that one list in place, and onPause writes it back in
 * its current order.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Context;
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

/**
 * 主页面模块管理（如今日提醒，圈子，推荐，专享好货）的排序和是否显示
 */
public class ManagerHomeCategoryActivity extends BaseActivity {

    /**
     * Assigned in initView; initData reads it, so initView has to run first.
     */
    private SharedPreferencesUtil sp;
    private DragSortListView listView;
    /**
     * Read once in initView. A value of 0 selects the three-module name set, preference key and
     * event offset; any other value selects the four-module set.
     */
    private int appState; //app状态
    /**
     * This is the same list object the adapter holds, so drags and sign flips made through the
     * adapter are what onPause saves.
     */
    private List<UtilsItem> utilsItemList;
    private ManagerHomeCategoryAdapter adapter; //排序的适配器
    /**
     * Indexed by abs(index) - 1; for example, a stored "-2" in state 0 names the row 圈子.
     */
    private String[] mentrualCategoryName = new String[]{"今日推荐", "圈子", "专享好货"};
    private String[] pregnantCategoryName = new String[]{"今日提醒","今日推荐", "圈子", "专享好货"};
    /**
     * Four event names; in state 0 the tap handler shifts the lookup by one.
     */
    private String[] events = new String[]{"customize_card_remind", "customize_card_handbook", "customize_card_recommend", "customize_card_shopping"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_more);
        listView = (DragSortListView) findViewById(R.id.dslvList);
        // initView goes first because it sets sp and appState, which initData depends on.
        initView();
        initData();
    }

    private void initView() {
        initTitleBar();
        sp = App.getSharedPreferencesUtil();
        appState = sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE);
        findViewById(R.id.ic_small_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtils.showPrompt("选择或对首页模块排序", getApplicationContext());
            }
        });
    }

    private void initData() {
        String selectStateSort;
        if (appState == 0) {
            // The default lists every module in natural order, each negative, so all start hidden.
            selectStateSort = sp.getValue("selected_home_category_sort_mentrual", "-1,-2,-3");
        } else {
            selectStateSort = sp.getValue("selected_home_category_sort_pregnant", "-1,-2,-3,-4");
        }
        // An empty stored value splits to a single empty element, which the guard skips, leaving
        // the list empty.
        String[] stateStorts = selectStateSort.split(",");
        utilsItemList = new ArrayList<UtilsItem>(stateStorts.length);
        //各模块的列表排序和是否选中
        for (int i = 0, len = stateStorts.length; i < len; i++) {
            if(!TextUtils.isEmpty(stateStorts[i])) { //防止逗号分割的末尾是空串
                // Each stored number must be a non-zero integer whose magnitude is no larger than
                // the name array's length; anything else throws here or on the name lookup.
                int itemIndex = Integer.valueOf(stateStorts[i]);
                UtilsItem utilsItem = new UtilsItem();
                utilsItem.setIndex(itemIndex);
                if(appState == 0) {
                    utilsItem.setName(mentrualCategoryName[Math.abs(itemIndex) - 1]);
                } else {
                    utilsItem.setName(pregnantCategoryName[Math.abs(itemIndex) - 1]);
                }
                utilsItemList.add(utilsItem);
            }
        }
        // The adapter gets the list itself, so later changes to it show up after
        // notifyDataSetChanged.
        adapter = new ManagerHomeCategoryAdapter(activity, utilsItemList);
        listView.setAdapter(adapter);
        listView.setDropListener(onDrop);
        listView.setDragEnabled(true);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_title)).setText("管理首页模块");
        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    class ManagerHomeCategoryAdapter extends BaseAdapter {

        private Context context;
        private List<UtilsItem> utilsItemList;


        public ManagerHomeCategoryAdapter(Context context, List<UtilsItem> datas) {
            this.context = context;
            utilsItemList = datas;
        }

        @Override
        public int getCount() {
            // Yields 0 for both a null list and an empty one.
            return utilsItemList != null && utilsItemList.size() != 0 ? utilsItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return utilsItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The drop listener calls remove and then insert; each one refreshes the list view.
         */
        public void remove(int position) {
            utilsItemList.remove(position);
            notifyDataSetChanged();
        }

        public void insert(UtilsItem item, int position) {
            utilsItemList.add(position, item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.set_status_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final UtilsItem utilsItem = utilsItemList.get(position);
            viewHolder.ic_dragSort.setImageResource(R.drawable.ic_calendar_dragsort_status);
            // A positive index shows the selected icon, zero or below the unselected one.
            viewHolder.ic_selected.setImageResource(utilsItem.getIndex() > 0 ? R.drawable.ic_calendar_selected_more_item : R.drawable.ic_calendar_unselected_more_item);
            viewHolder.tv_name.setText(utilsItem.getName());
            viewHolder.ic_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Negating keeps the magnitude, so the row's name and event stay the same; for
                    // example, 2 becomes -2 and then 2 again.
                    utilsItem.setIndex(-utilsItem.getIndex());
                    notifyDataSetChanged();
                    // The event name is picked by the module, so it stays the same after a drag.
                    // The three-module state has no 今日提醒, so its modules start at the second
                    // event name.
                    MyConstants.onEvent(context, events[Math.abs(utilsItem.getIndex()) - 1 + (appState == 0 ? 1 : 0)], "click");
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView ic_dragSort;
            private ImageView ic_selected;
            private TextView tv_name;

            public ViewHolder (View view) {
                ic_dragSort = (ImageView) view.findViewById(R.id.drag_handle_sort);
                ic_selected = (ImageView) view.findViewById(R.id.click_remove);
                tv_name = (TextView) view.findViewById(R.id.tvTitle);
            }
        }
    }

    /**
     * Moves one row by removing it and inserting it at the target; for example, [A,B,C] with
     * drop(0,2) becomes [B,C] and then [B,C,A].
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            if (from == to) {
                return;
            }
            UtilsItem item = (UtilsItem) adapter.getItem(from);
            adapter.remove(from);
            adapter.insert(item, to);
        }
    };

    /**
     * Saves on every pause. For example, the list [2,-1,3] is written as "2,-1,3,"; Java's split
     * drops the trailing empty piece when it is read back. An empty list writes nothing and keeps
     * the old value.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StringBuilder sb = new StringBuilder();
        if(utilsItemList != null && utilsItemList.size() != 0) {
            for(int i = 0; i < utilsItemList.size(); i++) {
                MyLog.i("utils_length:" + utilsItemList.get(i).getIndex());
                sb.append(utilsItemList.get(i).getIndex() + ",");
            }
            if (appState == 0) {
                sp.setValue("selected_home_category_sort_mentrual", sb.toString());
            } else {
                sp.setValue("selected_home_category_sort_pregnant", sb.toString());
            }

        }
    }
}
