/*
 * Builds the header for a home list: a circular probability gauge with a percentage counter, a
 * horizontal strip of 35 day bars, a tip line, and a prompt to bind a device. The constructor
 * inflates and wires the views through initView. fillData then fills the strip and tip from a
 * prediction, and updateView refreshes the mode label and bind prompt from shared preferences. For
 * the current day, a background thread posts counter steps to a Handler that updates the gauge and
 * counter. Click handlers cast the inflater's context to Activity, so the inflater must come from
 * an Activity.
 */
package com.quateren.meiyun.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.bluetoothdevice.NewReadDeviceActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.PlistHandler;
import com.quateren.meiyun.utils.PlistReader;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class HomeHeader {
	
	/**
	 * Status label for each state; the clamping in fillData keeps its index between 0 and 3 when a
	 * physiology handler exists.
	 */
	private static final int[] stateStr = new int[]{R.string.period_mentrual , R.string.period_safe,	R.string.period_easy ,R.string.period_safe,R.string.period_ovulation};
	private TextView status;
	private TextView nameView;
	private View headerView;
	private LinearLayout dataView;
	private LayoutInflater inflater;
	public CircleProgressBar progressView;
	public TextView plainTextView;
	public View bindView;
	HorizontalScrollView horizontalScrollView=null;
    private Context context;
	
	public HomeHeader(LayoutInflater inflater){
		this.inflater = inflater;
		// initView runs before context is assigned; this works because its listeners read context
		// only when clicked, not while being wired.
		headerView = initView();
		context = inflater.getContext();
	}

	public View getHeadView() {
		return headerView;
	}
	
	/**
	 * Rebuilds the whole strip on each call. The past arrays are read at indices 1 to 5 and the
	 * forecast arrays at 0 to 29, so they must be at least 6 and 30 long.
	 */
	public void fillData(PreDiction data){
        List<CylinderData> datas = new ArrayList<CylinderData>();
        //五天历史数据
        CylinderData temp;
        Date today = new Date();
        // i runs from 5 down to 1, so bars go oldest first: the bar for five days ago uses index 5
        // of the past arrays.
        for(int i = 5;i>0;i--){
        	temp = new CylinderData(TimeUtil.getAnyDayFromToday(-i), data.getLastConceptionRates()[i], data.getLastPysicalStates()[i]);
        	datas.add(temp);
        }
        //30天预测数据
        for(int i = 0 ;i<30;i++){
        	// Forecast index 0 is today, so it is the first bar after the five past days.
        	CylinderData cylinderData = new CylinderData(TimeUtil.getAnyDayFromToday(i),data.getForeCastConceptionRates()[i],data.getForecastPysicalStates()[i]);
        	datas.add(cylinderData);
        }
        
        // Clears the bars from an earlier call so repeated calls don't stack strips.
        dataView.removeAllViews();
        int size,resId;
        int len = datas.size();
        for(int i = 0;i<len;i++){
            final View itemView = inflater.inflate(R.layout.period_data_item, null);
            TextView date = (TextView)itemView.findViewById(R.id.tv_month_text);
            ImageView status = (ImageView)itemView.findViewById(R.id.iv_show_status);
            final CylinderData cylinder = datas.get(i);
            resId = R.drawable.tuoyuan_period;
            // Only the bar whose day matches today gets the highlight drawable and starts the
            // counter thread.
            if(TimeUtil.daysBetween(cylinder.monthDay,today)==0){
            	date.setText("今");
            	resId = R.drawable.tuoyuan_period_today;
            	date.setTextColor(Color.WHITE);
            	// Counts the percentage up from 0 to pregnantPossible, one message every 20
            	// ms. For example, 40 takes about 800 ms. The handler applies each step on its own
            	// thread.
            	new Thread(new Runnable() {
                    @Override
                    public void run() {
                            int pregnantPossible = cylinder.pregnantPossible;
                            for (int i = 0; i <= pregnantPossible; i++) {
                                    Message msg = handler.obtainMessage(HomeHeader.UPDATE_PROGRESS);
                                    msg.arg1 = i;
                                    handler.sendMessage(msg);
                                    try {
                                            Thread.sleep(20);
                                    } catch (InterruptedException e) {
                                            e.printStackTrace();
                                    }
                            }
                    }
            }).start();
            }else{
            	date.setText(String.valueOf(cylinder.monthDay.getDate()));
            }
            // The bar's height exceeds its width by pregnantPossible dp. For example, 30 on a
            // screen of density 2.0 gives size 60 px, so height becomes width plus 60.
            size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cylinder.pregnantPossible, context.getResources().getDisplayMetrics());
            status.setImageResource(resId);
            status.getLayoutParams().height = status.getLayoutParams().width+size;
            status.setScaleType(ImageView.ScaleType.FIT_XY);

            // 创建Animation  
            ScaleAnimation animation = new ScaleAnimation(  
                            1.0f, 1.0f, // Start and end values for the X axis scaling  
                            0.25f, 1.0f, // Start and end values for the Y axis scaling  
                            Animation.RELATIVE_TO_SELF, 1.0f, // Pivot point of X scaling  
                            Animation.RELATIVE_TO_SELF, 1.0f); // Pivot point of Y scaling  
            // Together with the scale values above, each bar grows from a quarter to full height
            // around its bottom edge over 300 ms.
            animation.setDuration(300);  
            animation.setFillAfter(true); // Needed to keep the result of the animation  
            status.setAnimation(animation);
            status.startAnimation(animation);
            dataView.addView(itemView);
        }
        // Returns the strip to its oldest day after rebuilding.
        horizontalScrollView.smoothScrollTo(0, 0);
        //时间状态状态
        int state = data.getForecastPysicalStates()[0];
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日, ");
        String tem;
        PlistHandler todayStateHander = GlobalManager.getManager().getPlistLoader().getPhysiologyListHandler();
        if(todayStateHander == null){
        	tem = "美孕，越用越好孕！";
        }else{
        	// Clamping only happens when a physiology handler exists: for example, 5 becomes 2 and
        	// -1 becomes 0.
        	if(state>3){
        		state = 2;
        	}
        	if(state<0){
        		state = 0;
        	}
        	// Picks a random tip stored under the state's number as a string key.
        	tem = PlistReader.pickStringRandomly(todayStateHander.getMapResult(), String.valueOf(state));
        }
        // The tip is rewritten only when the state differs from the last one shown. lastState
        // starts at -1, so the first call with a clamped state always writes. status here is the
        // tip TextView field, because the loop's ImageView of the same name is out of scope.
        if(lastState - state != 0){
       	 	lastState = state;
        	 tem = sdf.format(today) + context.getString(stateStr[state]) + tem;
        	 status.setText(tem);
        }
	}
	/**
	 * Code sent by the counter thread; handleMessage doesn't check it and treats every message's
	 * arg1 as a percentage.
	 */
	protected static final int UPDATE_PROGRESS = 0;
	private int lastState = -1;
	/**
	 * Made with the no-argument constructor, so it runs messages on the looper of the thread that
	 * built this header, not on the counter thread.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                int arg1 = msg.arg1;
                nameView.setText(String.valueOf(arg1)+"%");
                progressView.setProgress(arg1);
        }
    };
	/**
	 * An app_state of 0 selects the pregnancy label and any other value the contraception label.
	 * isBinder is true when no device address is stored, and only then is the bind prompt shown.
	 */
	public void updateView() {
		Boolean pregnancy_check = App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE)==0;
		plainTextView.setText(pregnancy_check?R.string.pregnant_prpbability:R.string.contraception_prpbability);
		boolean isBinder = TextUtils.isEmpty(App.getSharedPreferencesUtil().getValue("bluetooth_device_address", ""));
		bindView.setVisibility(isBinder ? View.VISIBLE:View.GONE);
	}
	protected View initView() {
		View headerView = inflater.inflate(R.layout.home_list_header, null);
		bindView = headerView.findViewById(R.id.tv_bind_device);
		plainTextView = (TextView) headerView.findViewById(R.id.tv_meiyu_name);
		bindView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right button opens device binding with main_alert as the source extra; the
				// left button's handler does nothing.
				UIUtils.builderAlert((Activity) context, context.getString(R.string.bluetooth_alert_title), 
						context.getString(R.string.bind_alert_content), context.getString(R.string.not_bind), context.getString(R.string.goto_bind), 
						new UIUtils.AlertClickListener() {
							
							@Override
							public void onRightButtonClick() {
								Intent intent = new Intent(context,NewReadDeviceActivity.class);
								intent.putExtra("bluetooth_device_address_bind_from", "main_alert");
								context.startActivity(intent);								
							}
							
							@Override
							public void onLeftButtonClick() {
							
							}
						});

			}
		});
		horizontalScrollView = (HorizontalScrollView)headerView.findViewById(R.id.hs_scrollView);
		progressView = (CircleProgressBar) headerView.findViewById(R.id.custom_progress_bar);
		// The gauge and counter start at 0 until today's counter thread drives them.
		progressView.setProgressColor(Color.parseColor("#be2477"));
		progressView.setProgress(0);
		nameView = (TextView) headerView.findViewById(R.id.tv_meiyun_zhishu);
		nameView.setText("0");
		dataView = (LinearLayout) headerView.findViewById(R.id.ll_show_data_view);
		// Tapping the strip scrolls it back to the oldest day.
		dataView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				horizontalScrollView.smoothScrollTo(0, 0);
			}
		});
		status = (TextView) headerView.findViewById(R.id.tv_show_tips);
		// Shows an explanation whose title and text follow the same app_state mode as updateView.
		progressView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean pregnancy_check = App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE)==0;
				if(pregnancy_check){
					UIUtils.builderAlert((Activity) context, context.getString(R.string.meiyun_plain_title), 
							context.getString(R.string.meiyun_plain_text), context.getString(R.string.meiyun_plain_btn), null,null);
				}else{
					UIUtils.builderAlert((Activity) context, context.getString(R.string.biyun_plain_title), 
							context.getString(R.string.biyun_plain_text), context.getString(R.string.meiyun_plain_btn), null,null);							
				}
			}
		});
		return headerView;
	}
}
