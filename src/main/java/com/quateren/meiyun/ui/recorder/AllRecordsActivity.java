/*
 * Shows every saved temperature reading for the current user, grouped under month headings, with a
 * conception-rate percentage on each row. onCreate picks the user id (the logged-in user, else the
 * device UUID) and starts a worker thread. The thread builds one flat list that mixes heading
 * Strings and TempRecord rows, then fills each row's rate from the prediction data. It hands the
 * list to the adapter on the main thread through handler. The adapter tells the two item kinds
 * apart by their runtime type.
 */
package com.quateren.meiyun.ui.recorder;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.TempRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllRecordsActivity extends BaseActivity
{

    /**
     * Built while the activity is constructed on the main thread, so runnables posted to it from
     * the worker run on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Set in onCreate before the worker starts; the worker only reads it.
     */
    private String uid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_all_records);
        initTitlebar();

        ListView contentView = (ListView) findViewById(R.id.lv_content_list);
        // Starts with a null list so getCount returns 0 until the worker's list arrives.
        adapter = new TempAndSalivaAdapter(null);
        contentView.setAdapter(adapter);

        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if (user != null)
        {
            uid = user.getUserId();
        }
        else
        {
            uid = GlobalManager.getManager().getDeviceUuid();
        }

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                List<DataRecord> recordList = GlobalManager.getManager().getUserDataMgr().getAllRecords(uid);
                if (recordList != null)
                {
                    final List<Object> list = new ArrayList<Object>();

                    Date today = new Date();
                    String lastMonth = null;

                    for (int i = 0; i < recordList.size(); i++)
                    {
                        DataRecord record = recordList.get(i);
                        // Records with bbt equal to 0 get no row and can start no heading;
                        // negative values are kept and shown as positive at the TempRecord step.
                        if (record.getBbt() != 0)
                        {
                            // The record date is sliced by position: characters 0–3 are the year
                            // and 5–6 are the month, so every record date needs at least seven
                            // characters.
                            String month = record.getRecordDate().substring(5, 7);
                            if (lastMonth != null)
                            {
                                // The heading is compared with the month of the previous row added,
                                // not with the previous record in recordList.
                                if (!month.equals(lastMonth))
                                {
                                    String dateStr = record.getRecordDate().substring(0, 4) + getString(R.string.year) + month
                                            + getString(R.string.month);
                                    list.add(dateStr);
                                }
                            }
                            else
                            {
                                // The first kept record always gets a heading. The heading is
                                // year, the year string, month, and the month string.
                                String dateStr = record.getRecordDate().substring(0, 4) + getString(R.string.year) + month
                                        + getString(R.string.month);
                                list.add(dateStr);
                            }

                            lastMonth = month;

                            TempRecord temp = new TempRecord(Math.abs(record.getBbt()), record.getRecordDate());
                            // The sign of this day difference picks the rate table below: positive
                            // values index the forecast array and negative values index the past
                            // array.
                            temp.betweenToday = TimeUtil.daysBetween(today, new Date(record.getRecordTime()));
                            list.add(temp);
                        }
                    }

                    // If no record has a reading, no prediction is loaded, nothing is posted, and
                    // the list stays empty.
                    if (list.size() > 0)
                    {
                        
                        PreDiction data = GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);
                        
                        for (int i = 0; i < list.size(); i++)
                        {
                            Object record = list.get(i);
                            if (record instanceof TempRecord)
                            {
                                TempRecord item = (TempRecord) record;
                                int[] lastConceptionRates = data.getLastConceptionRates();
                                int[] conceptionRates = data.getForeCastConceptionRates();
                                // Example: betweenToday of 5 reads conceptionRates[5], and -3
                                // reads lastConceptionRates[3]. Zero or any distance of 100 days
                                // or more falls through to index 0 of the forecast array.
                                if (item.betweenToday > 0 && item.betweenToday < 100)
                                {
                                    item.rate = conceptionRates[item.betweenToday];
                                }
                                else if (item.betweenToday < 0 && item.betweenToday > -100)
                                {
                                    item.rate = lastConceptionRates[-item.betweenToday];
                                }
                                else
                                {
                                    // 没有的日期就使用今天的
                                    item.rate = conceptionRates[0];
                                }
                            }
                        }

                        // The adapter is changed only on the main thread. The worker does not
                        // touch list after this post.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                adapter.setRecordList(list);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    MyLog.i("list size = " + list.size());
                }
            }
        }).start();
    }

    /**
     * Sets the title text and makes the back icon close this screen.
     */
    private void initTitlebar()
    {
        TextView titleView = (TextView) findViewById(R.id.tv_title_text);
        titleView.setText(getString(R.string.all_recorder_title));

        View backView = findViewById(R.id.iv_back_btn);
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Assigned in onCreate before the worker thread starts, so the posted runnable always finds it
     * set.
     */
    TempAndSalivaAdapter adapter;

    /**
     * Backs the list with mixed items: each String is a month heading and each other item is cast
     * to TempRecord.
     */
    public class TempAndSalivaAdapter extends BaseAdapter
    {

        public TempAndSalivaAdapter(List<Object> recordList)
        {
            this.recordList = recordList;
        }

        public void setRecordList(List<Object> recordList)
        {
            this.recordList = recordList;
        }

        List<Object> recordList;

        public int getCount()
        {
            // A null list counts as empty, which covers the time before setRecordList is called.
            return recordList == null ? 0 : recordList.size();
        }

        public Object getItem(int i)
        {
            return recordList.get(i);
        }

        public long getItemId(int i)
        {
            return i;
        }

        /**
         * Type 1 marks a heading String and type 0 marks a TempRecord row.
         */
        public int getItemViewType(int position)
        {
            Object item = recordList.get(position);
            if (item instanceof String)
            {
                return 1;
            }

            return 0;
        }

        /**
         * A recycled view may have the wrong layout for this position. A view that is a TextView
         * is treated as a heading, and any other view as a record row. A mismatched view is
         * discarded and the correct layout is inflated.
         */
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            if (view == null)
            {
                if (getItemViewType(i) == 0)
                {
                    view = LayoutInflater.from(AllRecordsActivity.this).inflate(R.layout.item_all_records, null);
                }
                else
                {
                    view = LayoutInflater.from(AllRecordsActivity.this).inflate(R.layout.message, null);
                }
            }
            else
            {
                if (getItemViewType(i) == 0 && view instanceof TextView)
                {
                    view = LayoutInflater.from(AllRecordsActivity.this).inflate(R.layout.item_all_records, null);
                }
                else if (getItemViewType(i) != 0 && !(view instanceof TextView))
                {
                    view = LayoutInflater.from(AllRecordsActivity.this).inflate(R.layout.message, null);
                }
            }

            TextView dateView, tempView, salivaView;

            // Row fields are filled only when the view is not a TextView. Headings show the
            // String's own text.
            if (getItemViewType(i) == 0)
            {
                if (!(view instanceof TextView))
                {
                    dateView = (TextView) view.findViewById(R.id.tv_date_label);
                    tempView = (TextView) view.findViewById(R.id.tv_temper_label);
                    salivaView = (TextView) view.findViewById(R.id.tv_saliva_label);

                    TempRecord record = (TempRecord) recordList.get(i);
                    // Drops the first five characters of the date, which removes the year and its
                    // separator.
                    dateView.setText(record.date.substring(5));
                    // Shows the temperature with two decimals followed by the unit text.
                    tempView.setText(String.format("%.2f " + getString(R.string.temperlature_unit_text), record.degree));
                    salivaView.setText(record.rate + "%");
                }
            }
            else
            {
                ((TextView) view).setText(recordList.get(i).toString());
            }
            return view;
        }
    }
}
