/*
 * Lets the user choose which calendar record items are switched on, and saves that choice to
 * shared preferences under "selected_calendar_status_item_v3" as a comma-separated list of signed
 * item numbers. initData splits the saved string into StatusItem objects. Items 1–4 go to the
 * second list and the higher numbers to the first, each shown in its own RecyclerView. A tap flips
 * the sign of an item's number. On each onPause the lists are written back, second list first, and
 * a refresh event is posted when the string has changed.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.CalendarSelectAdapter;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.engine.model.StatusItem;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CalendarSelectMoreActivity extends BaseActivity {


    @BindView(R.id.recyclerView1)
    RecyclerView recyclerView1;
    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;
    @BindView(R.id.ic_small_prompt)
    ImageView icSmallPrompt;
    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private CalendarSelectAdapter mAdapter1;
    private CalendarSelectAdapter mAdapter2;
    /**
     * Both lists are passed to their adapters by reference in initView and filled later in
     * initData. initView must therefore run first, or the adapters would point at null lists.
     */
    private List<StatusItem> statusItemList1;
    private List<StatusItem> statusItemList2;
    /**
     * Holds the string last read from or written to preferences; onPause compares against it to
     * detect a change.
     */
    private String selects;
    private SharedPreferencesUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_calendar_select_more);
        ButterKnife.bind(this);
        sp = App.getSharedPreferencesUtil();
        initView();
        initData();
    }

    private void initView() {

        tvTitle.setText(getString(R.string.custom_record_item));

        statusItemList1 = new ArrayList<>();
        statusItemList2 = new ArrayList<>();

        recyclerView1.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView1.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        mAdapter1 = new CalendarSelectAdapter(activity, statusItemList1);
        recyclerView1.setAdapter(mAdapter1);
        mAdapter1.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StatusItem statusItem = statusItemList1.get(position);
                // Only the sign of the number changes. Its absolute value still picks the item's
                // name and list, so the item stays where it is and only its sign is saved.
                statusItem.setIndex(-statusItem.getIndex());
                mAdapter1.notifyDataSetChanged();
            }
        });

        recyclerView2.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView2.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        mAdapter2 = new CalendarSelectAdapter(activity, statusItemList2);
        recyclerView2.setAdapter(mAdapter2);
        mAdapter2.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StatusItem statusItem = statusItemList2.get(position);
                statusItem.setIndex(-statusItem.getIndex());
                mAdapter2.notifyDataSetChanged();
            }
        });
        icSmallPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showPrompt(getString(R.string.record_more_hint), activity);
            }
        });
    }

    @OnClick(R.id.image_back)
    public void back(View v) {
        finish();
    }

    private void initData() {
        // The default applies when nothing is stored. For example, "-5" is stored as item 5 with a
        // negative number.
        selects = sp.getValue("selected_calendar_status_item_v3", "1,2,3,4,-5,6,7,-8,9,10,11,-12");

        String[] strIndex = null;
        if (!TextUtils.isEmpty(selects)) {
            strIndex = selects.split(",");
        }
        if (strIndex != null && strIndex.length > 0) {
            int len = strIndex.length;
            for (int i = 0; i < len; i++) {
                if (!TextUtils.isEmpty(strIndex[i])) {
                    // Each non-empty entry must parse as an integer, or Integer.valueOf throws
                    // NumberFormatException. Its absolute value must be between 1 and the length
                    // of calendarStatusItems for the name lookup below.
                    int index = Integer.valueOf(strIndex[i]);
                    StatusItem statusItem = new StatusItem();
                    statusItem.setIndex(index);
                    statusItem.setStatusName(MyConstants.calendarStatusItems[Math.abs(index) - 1]);
                    // For example, entry "-8" gives index -8, with the name from
                    // calendarStatusItems[7]. Since 8 is not below 5, it goes to statusItemList1
                    // in the first list.
                    if (Math.abs(index) < 5) {
                        statusItemList2.add(statusItem);
                    } else {
                        statusItemList1.add(statusItem);
                    }
                }
            }
            // The adapters were attached while the lists were still empty, so they must be told
            // the data has changed.
            mAdapter1.notifyDataSetChanged();
            mAdapter2.notifyDataSetChanged();
        }
        MyLog.i("strIndex:" + statusItemList1.toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("自定义及录项");

        StringBuilder stringBuilder = new StringBuilder();
        List<StatusItem> statusItems = new ArrayList<StatusItem>();
        // The second list comes first, so items 1–4 lead the saved string and the rest follow in
        // display order. With the default data and no taps, this rebuilds
        // "1,2,3,4,-5,6,7,-8,9,10,11,-12" exactly.
        statusItems.addAll(statusItemList2);
        statusItems.addAll(statusItemList1);

        if (statusItems != null && statusItems.size() != 0) {
            int len = statusItems.size();
            for (int i = 0; i < len; i++) {
                int v = statusItems.get(i).getIndex();
                stringBuilder.append(v);
                if (i != len - 1) {
                    stringBuilder.append(",");
                }
            }

            final String newshort = stringBuilder.toString();
            MyLog.i("strIndex:" + newshort);
            // The write and the event are skipped when the rebuilt string matches what was last
            // loaded or saved.
            if (!selects.equals(newshort)) {
                sp.setValue("selected_calendar_status_item_v3", newshort);
                selects = newshort;
                // Subscribers to EVENTBUS_REFERSH_SORT are notified only after a real change has
                // been saved.
                EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_REFERSH_SORT));
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("自定义及录项");
    }


    /**
     * Starts this screen from any Context; it needs no extras.
     */
    public static void jumptoCalendarSelectMoreActivity(Context context) {
        Intent i = new Intent(context, CalendarSelectMoreActivity.class);
        context.startActivity(i);
    }

}
