/*
 * Shows a two-faced day card: the front shows the weekday and date, and the back shows a status
 * string and a day index. Only one face is visible at a time. setData fills both faces and their
 * state backgrounds from a CylinderData, and rotateView or changeView picks the face.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.yuejing.R;

import java.util.Date;

public class ItemView extends RelativeLayout {
	private TextView weekView;
	private TextView dateView;
	private TextView pregnancy_chance;
	private TextView stateView;
	private TextView dayView;
	View zhengView;
	View fanView;
	public Date date;
	/**
	 * Weekday names starting on Sunday, matching Date.getDay, which returns 0 for Sunday.
	 */
	private String [] week = null;
	public ItemView(Context context) {
		super(context);
		week = new String[]{context.getString(R.string.sunday),context.getString(R.string.monday),context.getString(R.string.tuesday),
				context.getString(R.string.wednesday),context.getString(R.string.thursday),context.getString(R.string.friday),context.getString(R.string.saturday)};
		init(context);
	}

	
	public ItemView(Context context,AttributeSet attr){
		super(context,attr);
		week = new String[]{context.getString(R.string.sunday),context.getString(R.string.monday),context.getString(R.string.tuesday),
				context.getString(R.string.wednesday),context.getString(R.string.thursday),context.getString(R.string.friday),context.getString(R.string.saturday)};
		init(context);
	}

	private void init(Context ctx) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.head_item_view, this);
		zhengView = view.findViewById(R.id.rl_zhengmian);
		fanView = view.findViewById(R.id.rl_fanmian);
		
		weekView = (TextView)view.findViewById(R.id.tv_zheng_above);
		dateView = (TextView)view.findViewById(R.id.tv_zheng_below);
		pregnancy_chance = (TextView)view.findViewById(R.id.pregnancy);
		dayView = (TextView)view.findViewById(R.id.tv_fan_below);
	}
	
	/**
	 * Beyond 90 degrees either way the front shows and is turned 180 degrees about Y; showing the
	 * back again doesn't undo that turn.
	 */
	public void rotateView(float rotation){
		if(Math.abs(rotation)> 90f){
			zhengView.setVisibility(View.VISIBLE);
			fanView.setVisibility(View.GONE);
			zhengView.setRotationY(180);
		}else{
			zhengView.setVisibility(View.GONE);
			fanView.setVisibility(View.VISIBLE);
		}
	}
	
	public void changeView(boolean b){
		if(b){
			zhengView.setVisibility(View.VISIBLE);
			fanView.setVisibility(View.GONE);							
		}else{
			zhengView.setVisibility(View.GONE);
			fanView.setVisibility(View.VISIBLE);			
		}

		
	}
	
	public void setData(CylinderData data){
		date = data.monthDay;
		// The field keeps the null date; the texts and backgrounds then stay as they were.
		if(date == null){
			return;
		}
		weekView.setText(week[date.getDay()]);
		dateView.setText(String.valueOf(date.getDate()));
		// data.state indexes the MyConstants status and background arrays, so it must lie within
		// their bounds.
		dayView.setText(MyConstants.stateStr[data.state]);
		pregnancy_chance.setText(String.valueOf(data.getDayIndex()));
        zhengView.setBackgroundResource(MyConstants.stateBg_r[data.state]);
        fanView.setBackgroundResource(MyConstants.stateBg[data.state]);
	}
}
