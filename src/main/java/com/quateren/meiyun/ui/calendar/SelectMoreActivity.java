/*
 * Lets the user reorder record items by dragging and toggle which ones are selected, for the
 * current app mode, and saves the result to shared preferences. onCreate reads the mode, and
 * initData parses that mode's stored comma-separated index string into a StatusItem list. In that
 * string the sign of an entry marks selection and its absolute value picks the item name.
 * MyAdapter draws the list and flips an item's sign when its icon is tapped, while onDrop moves
 * items. onPause writes the list back under the mode's key.
 */
package com.quateren.meiyun.ui.calendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.StatusItem;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.mobeta.android.dslv.DragSortListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectMoreActivity extends BaseActivity {
    private DragSortListView listView;
    private List<StatusItem>  statusItemList;
    private MyAdapter adapter;
    private SharedPreferencesUtil sp;
    /**
     * Read once in onCreate; it picks the preference key that initData reads and onPause writes.
     * onPause treats every nonzero value as the pregnancy key.
     */
    private int appState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_more);
        // sp and appState must be set before initData, which reads both.
        sp= App.getSharedPreferencesUtil();
        appState=sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE);
        initTitleBar();
        initData();
        findViewById(R.id.ic_small_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtils.showPrompt(getString(R.string.record_more_hint),getApplicationContext());
            }
        });
    }


    private void initData(){
        String selects = null;
        // 0: menstrual mode, 1: pregnancy mode; negative index = item not selected
        if(appState==0){
            // With the default string, "1,2" are positive and so selected, while "-3" is stored
            // but unselected.
            selects = sp.getValue("new_user_select_record_item_sort_mentrual", "1,2,-3,-4,-5,-6,7,8,-9,-10");
        }else if(appState==1){
            selects = sp.getValue("new_user_select_record_item_sort_pregnant", "-1,-2,-3,-4,5,6,-7,-8,9,-10");
        }
        statusItemList = new ArrayList<>();
        listView = (DragSortListView) findViewById(R.id.dslvList);
        String[] strIndex = null;
        if (!TextUtils.isEmpty(selects))
            strIndex = selects.split(",");
        if (strIndex != null && strIndex.length > 0) {
            int size = strIndex.length;
            for (int i = 0; i < size; i++) {
                // Skips empty tokens, such as those produced by ",,".
                if ((!TextUtils.isEmpty(strIndex[i]))) {
                    // A non-numeric token makes Integer.valueOf throw. For "-3", index is -3 and
                    // the name comes from statusItems[2], because abs(index)-1 turns the 1-based
                    // signed index into an array position.
                    int index = Integer.valueOf(strIndex[i]);
                    StatusItem statusItem = new StatusItem();
                    statusItem.setIndex(index);
                    statusItem.setStatusName(MyConstants.statusItems[Math.abs(index) - 1]);
                    statusItemList.add(statusItem);
                }
            }
        }
        MyLog.i("strIndex:" + statusItemList.toString());
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // The drop listener is what actually reorders the list; enabling drag lets the row handles
        // start a drag.
        listView.setDropListener(onDrop);
        listView.setDragEnabled(true);
    }

    private void initTitleBar(){
        TextView tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.custom_record_item));
        ImageView ic_back= (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u81ea\u5b9a\u4e49\u53ca\u5f55\u9879");
        // Serializes in list order with a trailing comma, for example [2,-1,3] becomes "2,-1,3,".
        // initData reads this back correctly because split drops trailing empty strings.
        StringBuilder sb = new StringBuilder();
        // An empty list writes nothing, so the previously stored order is kept.
        if (statusItemList != null && statusItemList.size() != 0) {
            for (int i = 0; i < statusItemList.size(); i++) {
                MyLog.i("strIndex:" + statusItemList.get(i).getIndex());
                sb.append(statusItemList.get(i).getIndex() + ",");
            }
            if(appState==0){
                sp.setValue("new_user_select_record_item_sort_mentrual", sb.toString());
            }else{
                sp.setValue("new_user_select_record_item_sort_pregnant", sb.toString());
            }
        }
        MyLog.i("strIndex:" + statusItemList.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("\u81ea\u5b9a\u4e49\u53ca\u5f55\u9879");
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return statusItemList!=null && statusItemList.size()!=0 ?statusItemList.size():0;
        }

        @Override
        public Object getItem(int i) {
            return statusItemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * The drop listener calls remove and then insert, and each call refreshes the list.
         */
        public void remove(int arg0) {
            statusItemList.remove(arg0);
            notifyDataSetChanged();
        }

        public void insert(StatusItem item, int arg0) {
            statusItemList.add(arg0, item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder=new ViewHolder();
                view = View.inflate(SelectMoreActivity.this, R.layout.set_status_item, null);
                viewHolder.ic_dragSort= (ImageView) view.findViewById(R.id.drag_handle_sort);
                viewHolder.ic_selected= (ImageView) view.findViewById(R.id.click_remove);
                viewHolder.tv_name= (TextView) view.findViewById(R.id.tvTitle);
                view.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) view.getTag();
            }
            // Declared final so the click handler toggles this row's own item even after the view
            // is recycled.
            final StatusItem statusItem=statusItemList.get(i);
            viewHolder.ic_dragSort.setImageResource(R.drawable.ic_calendar_dragsort_status);
            // A positive index shows the selected icon; zero or a negative index shows the
            // unselected icon.
            viewHolder.ic_selected.setImageResource(statusItem.getIndex()>0?R.drawable.ic_calendar_selected_more_item : R.drawable.ic_calendar_unselected_more_item);
            viewHolder.tv_name.setText(statusItemList.get(i).getStatusName());
            viewHolder.ic_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // toggle selection by flipping the sign of the index
                    statusItem.setIndex(-statusItem.getIndex());
                    // Redraws the row so the icon follows the new sign. The change reaches
                    // preferences only in onPause.
                    notifyDataSetChanged();
                    // Sends an analytics event only for the item with this exact name.
                    if (statusItem.getStatusName().equals("运动")) {
                        MyConstants.onEvent(SelectMoreActivity.this, "calendar_aerobics","click");
                    }
                }
            });
            return view;
        }

        class ViewHolder{
            ImageView ic_dragSort,ic_selected;
            TextView tv_name;
        }
    }


    /**
     * Created as a field initializer, so it already exists when initData registers it. adapter is
     * looked up only when a drop happens.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // For drop(0,2) on [A,B,C], removing A gives [B,C] and inserting at 2 gives [B,C,A].
            // When from equals to, nothing changes.
            if (from != to) {
                StatusItem item = (StatusItem) adapter.getItem(from);
                adapter.remove(from);
                adapter.insert(item, to);
            }
        }
    };
}
