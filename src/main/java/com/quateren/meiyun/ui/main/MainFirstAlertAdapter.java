/*
 * Grid adapter that shows six upcoming days, each with a date, a pregnancy chance as a percentage
 * and a background chosen by the day's state. Cell p reads entry p + 1 of the list, so entry 0 is
 * skipped and the list needs at least seven entries.
 */
package com.quateren.meiyun.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import java.util.List;

public class MainFirstAlertAdapter extends BaseAdapter {
	
	private List<CylinderData> cylinderDatas;
	private Context context;


	/**
	 * The empty constructor leaves the list and context null, so getView needs the two-argument
	 * constructor.
	 */
	public MainFirstAlertAdapter() {
		super();
	}

	public MainFirstAlertAdapter(List<CylinderData> cylinderDatas, Context context) {
		super();
		this.cylinderDatas = cylinderDatas;
		this.context = context;
	}
	
	/**
	 * Backgrounds indexed by CylinderData.state. With five entries, state must be 0 to 4, and
	 * states 1 and 3 share the safe background.
	 */
	private int [] colors = new int [] {
		R.drawable.main_first_alert_circle_mentrual_bg,
		R.drawable.main_first_alert_circle_safe_bg,
		R.drawable.main_first_alert_circle_easy_bg,
		R.drawable.main_first_alert_circle_safe_bg,
		R.drawable.main_first_alert_circle_forecast_bg
	};

	@Override
	public int getCount() {
		// The count is fixed at six whatever the list size.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return cylinderDatas.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		
		final ViewHolder viewHolder;

		
		// The holder is stored as the view's tag, so a recycled cell skips the findViewById
		// lookups.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.main_first_gridview_item, null);
			viewHolder.gridView_rl = (RelativeLayout) view.findViewById(R.id.first_day_rl);
            viewHolder.gridView_tv_day = (TextView) view.findViewById(R.id.first_day_date);
            viewHolder.girdView_tv_rate = (TextView) view.findViewById(R.id.first_day_rate);
            
            view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		CylinderData cylinderData = cylinderDatas.get(position + 1);        
        // The date text is whatever TimeUtil.getOneDay(position + 1) returns after its first
        // hyphen. With no hyphen, indexOf gives -1 and the whole string is kept.
        String formatDate = TimeUtil.getOneDay(position + 1).substring(TimeUtil.getOneDay(position + 1).indexOf("-") + 1, TimeUtil.getOneDay(position + 1).length());
        viewHolder.gridView_tv_day.setText(formatDate);
        // 设置viewhodler属性.
        int pregnantRate = cylinderData.pregnantPossible;
        
        // A pregnantPossible of 25, for example, shows as "25%".
        viewHolder.girdView_tv_rate.setText(pregnantRate + "%");    
        viewHolder.gridView_rl.setBackgroundResource(colors[cylinderData.state]);
        
		
		
		return view;
	}
	
	 class ViewHolder
	{
		 RelativeLayout gridView_rl;
		TextView gridView_tv_day;
		TextView girdView_tv_rate;
	}

}
