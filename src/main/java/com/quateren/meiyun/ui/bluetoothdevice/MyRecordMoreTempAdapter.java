/*
 * List adapter that shows one row per day string. For each row it looks up that day's stored data
 * record and shows either the temperature or an add icon. setData supplies the day strings and the
 * year. upUser switches lookups from the device id to the current user's id, and row clicks go
 * back to the caller through CallBack. Each row's record is fetched from the user data manager
 * every time the row is bound.
 */
package com.quateren.meiyun.ui.bluetoothdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import java.util.Date;
import java.util.List;

public class MyRecordMoreTempAdapter extends BaseAdapter {

    /**
     * Day strings shown as row labels; each is joined with year to build the date to look up.
     */
    private List<String> list;
    private int year;
    private boolean flag = false;
    private CallBack callBack;
    /**
     * Null until upUser is called; while it is null, lookups use the device uuid instead of a user
     * id.
     */
    private UserInfoBean user;
    /**
     * getView needs it to inflate rows and read resources, so rows can only be drawn by an adapter
     * built with the Context constructor.
     */
    private Context context;

    public MyRecordMoreTempAdapter(){

    }

    public MyRecordMoreTempAdapter(Context context){
        this.context=context;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Replaces the rows and the year in one step and redraws. It must be called before the adapter
     * is shown, because getCount reads list.size().
     */
    public void setData(List<String> list, boolean flag, int year) {
        this.list = list;
        this.flag = flag;
        this.year = year;
        this.notifyDataSetChanged();
    }

    public void upUser() {
        this.user = GlobalManager.getManager().getUserInfoBean();
        this.notifyDataSetChanged();
    }

    public List<String> getData() {
        return this.list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers identify rows by position only.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        // Holder pattern: a new row view is inflated and its child views are cached in its tag,
        // and recycled views reuse that cached holder.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.record_more_temp_list_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_record_month_day = (TextView)convertView.findViewById(R.id.record_month_day);
            viewHolder.tv_temp = (TextView)convertView.findViewById(R.id.record_temp);
            viewHolder.ic_add_temp = (ImageView)convertView.findViewById(R.id.ic_add_temp);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.tv_record_month_day.setText(list.get(position));
        String uid;
        if (this.user == null)
            uid = GlobalManager.getManager().getDeviceUuid();
        else
            uid = this.user.getUserId();
        // The lookup string is the year, a hyphen, then the row's label, parsed by TimeUtil.
        Date date =TimeUtil.getDateFromString(year + "-" + this.list.get(position));
        DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, date);
        // When no record is stored, a new one for this uid and date is built so the code below can
        // read it without a null check.
        if (dataRecord == null) {
            dataRecord = new DataRecord(uid, TimeUtil.getDateString(date));
        }
        MyLog.i(dataRecord.toString());
        // A bbt of 0 counts as no temperature, so the text is hidden and the add icon is shown.
        // INVISIBLE rather than GONE keeps the row layout the same in both states.
        if (dataRecord.getBbt() == 0) {
            viewHolder.tv_temp.setVisibility(View.INVISIBLE);
            viewHolder.ic_add_temp.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_temp.setVisibility(View.VISIBLE);
            viewHolder.tv_temp.setTextColor(context.getResources().getColor(R.color.circle_progress_color));
            viewHolder.ic_add_temp.setVisibility(View.INVISIBLE);
            // Shows the absolute value to two decimals plus the unit text, so a stored -36.5
            // appears as 36.50.
            viewHolder.tv_temp.setText(String.format("%.2f", Math.abs(dataRecord.getBbt())) + context.getString(R.string.temperlature_unit_text));

        }
            // Rebound on every call so a recycled view reports the position it now shows, not the
            // one it was first built for; type 1 marks a row click.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (callBack != null) callBack.click(position, 1);
                }
            });
        return convertView;
    }

    class ViewHolder{
        private TextView tv_record_month_day, tv_delete;
        private TextView tv_temp;
        private ImageView ic_add_temp ;
    }


    public interface CallBack{
        void click(int position , int type);//1  item click
    }

}
