/*
 * Shows a scrollable basal body temperature chart for the signed-in user, or for the device id
 * when nobody is signed in, together with today's temperature, cycle status and a legend of
 * reference curves. onCreateView builds the view tree once and keeps it for reuse. setDataList
 * reads stored temperatures and predictions and posts them to mHandler, and the handler then
 * updates the chart and the status text on the UI thread. setDataList also writes the shared
 * fields temps, displayCount and output (output via the handler), which the chart's selection
 * listener later reads by day index. Data is reloaded on creation, on every resume, after a manual
 * temperature entry and after a successful result for request code 10005.
 */
package com.quateren.meiyun.ui.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.bluetoothdevice.NewReadDeviceActivity;
import com.quateren.meiyun.ui.bluetoothdevice.RecordMoreTempActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.main.QuestionActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.PortraitCoordView;
import com.quateren.meiyun.view.PortraitLineChartView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewTemperlatureLineActivity extends BaseFragment {
	private TextView tvCurrentTemp;

	private PortraitLineChartView lineView;
	private PortraitCoordView coordinateView;
	private ImageView handleImage;
	private View handleView;
	
	private int mX=0;
	private int lineWidth=1;

	/**
	 * Root view kept across onCreateView calls; a second call detaches it from its old parent
	 * instead of inflating again, because a view can have only one parent.
	 */
	private View view;

	/**
	 * Message codes handled by mHandler; the saliva and length codes are accepted but change
	 * nothing.
	 */
	private static final int MSG_TEMPERATURE_DATA_RECORDS = 0x1;
	private static final int MSG_SALIVA_DATA_RECORDS = 0x2;
	private static final int MSG_SET_LENGTH = 0x3;
	private static final int MSG_FORECAST_DATA_RECORDS = 0x4;
	private static final int MSG_SET_LINE_WIDTH = 0x5;
	private static final int MSG_TODAY_DATA_RECORDS = 0x6;
	private Date today = new Date();
	private int srollCenter=0;
	private TextView manRecordView;
	private RelativeLayout coordineParent;
	private LinearLayout lineParent;
	/**
	 * Day-by-day cylinder data for the whole chart, set on the UI thread from
	 * MSG_FORECAST_DATA_RECORDS; its indices line up with temps.
	 */
	private List<CylinderData> output=null;
	/**
	 * Holds 30 zeros until setDataList replaces it with an array of displayCount entries, where
	 * the index is the chart day.
	 */
	private float[] temps=new float[30];

	/**
	 * Number of days on the chart, the sum of two TimeUtil.getMonthTotalDay results computed in
	 * setDataList; it bounds the indices the selection listener accepts.
	 */
	private int displayCount=0;
	private TextView salivaValueView;
	private TextView tempValueView;
	private TextView tvPregnacyProbView;
	private TextView tv_analytis_data;
	/**
	 * Indexed directly by the state code in updateDay, so only codes 0 to 4 can be shown.
	 */
	private static final int[] stateStr={R.string.period_mentrual,R.string.period_safe,R.string.period_easy,R.string.period_safe,R.string.period_ovulation};
	private static String str_no_temp=null;
	private static String pics_desc="(%d/%d) %s";
	private static String[] descs={"正常排卵","无排卵","怀孕了",
			"先兆流产",
			"黄体功能不足",
			"黄体浓度不够",
			"黄体萎缩不全"};
	private static final String str_present="%";
	private static final String temp_unit="℃";
	private ImageView mImageView=null;
	private Handler mHandler;
	/**
	 * Record most recently written by a manual entry in recordTodayTempAlert.
	 */
	public static DataRecord dataRecord=null;
	private String uid=null;
	private UserInfoBean user;
	private LinearLayout state_layout;
	private static String defaultTips="坚持测量70天，排卵日预测准确性可以提高到80%以上";
	/**
	 * One overlay image per legend item; the indices match t_name, icon_unclick, list and
	 * NewDataLineActivity.selects, and entry 0 is always kept hidden.
	 */
	public int[] curve_img_id={R.drawable.normal,//基础体温
			R.drawable.normal,//正常排卵
			R.drawable.no_normal,//无排卵
			R.drawable.pregnant,//怀孕了
			R.drawable.temperature_five,//黄体功能不足
			R.drawable.temperature_six,//黄体浓度不够
			R.drawable.temperature_seven,//黄体萎缩不全
			R.drawable.temperature_eight//流产
	};
	public int[] icon_unclick={R.drawable.layout_circle,
			R.drawable.layout_circle_yellow_unclick,
			R.drawable.layout_circle_pink_unclick,
			R.drawable.layout_circle_green_unclick,
			R.drawable.layout_circle_blue_unclick,
			R.drawable.layout_circle_dark_blue_unclick,
			R.drawable.layout_circle_dark_dark_yellow_unclick,
			R.drawable.layout_circle_dark_purple_unclick};
	/**
	 * Overlay image views in curve_img_id order, whose visibility is set from
	 * NewDataLineActivity.selects.
	 */
	public ArrayList<ImageView> list=new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.activity_new_temper_line, null);
			user=GlobalManager.getManager().getUserInfoBean();//获取用户信息，如果user==null，则uid为设备号
			uid=(user==null?GlobalManager.getManager().getDeviceUuid():user.getUserId());
			str_no_temp=getString(R.string.no_record);
			tvCurrentTemp = (TextView) view.findViewById(R.id.tv_select_temp);
			tvCurrentTemp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), RecordMoreTempActivity.class));
					MyConstants.onEvent(getContext(), "analytics_nonedate", "click");
				}
			});
			manRecordView = (TextView) view.findViewById(R.id.tv_mantral_record);
			manRecordView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					checkLoginBeforeRecordAlert();
				}
			});
			view.findViewById(R.id.today_temperature).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "what_basal_temperature_popup");
					startActivity(new Intent(getActivity(), QuestionActivity.class));
				}
			});
			view.findViewById(R.id.temperature_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyConstants.onEvent(getContext(), "analytics_startmeasure_hardware", "click");
					startActivity(new Intent(getActivity(), NewReadDeviceActivity.class));
				}
			});
			// The no-argument Handler binds to the looper of the thread running onCreateView, so
			// messages sent by setDataList from the worker thread are handled on the UI thread.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case MSG_TEMPERATURE_DATA_RECORDS:
							lineView.setTemps((float[]) msg.obj);
							lineView.invalidate();
							break;
						case MSG_SALIVA_DATA_RECORDS:
							break;
						case MSG_SET_LENGTH:
							break;
						case MSG_FORECAST_DATA_RECORDS:
							output =  (List<CylinderData>) msg.obj;
							lineView.setOutputData(output);
							lineView.invalidate();
							break;
						case MSG_SET_LINE_WIDTH:
							int width = msg.arg1;
							break;
						case MSG_TODAY_DATA_RECORDS:
							// A missing temperature becomes 0, which updateDay shows as "no
							// record".
							Float bbt=(msg.obj==null?0.0f:(Float) msg.obj);
							int state=msg.arg1;
							int pregnacy=msg.arg2;
							updateDay(bbt, state, pregnacy);
							break;
					}
					super.handleMessage(msg);
				}
			};

			DisplayMetrics dm=getResources().getDisplayMetrics();
			// The 110 dp offset is converted to pixels. For example, at density 3 it is 330 px, so
			// on a 1920 px tall screen the chart height is 960 - 330 = 630.
			int titleHeight=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, dm);
			int height=dm.heightPixels / 2 - titleHeight;
			int width = dm.widthPixels;
			MyLog.i("height = " + height+",titleHeight="+titleHeight);
			srollCenter=dm.widthPixels-titleHeight;
			coordinateView = new PortraitCoordView(getActivity());
			coordinateView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			coordineParent = (RelativeLayout) view.findViewById(R.id.rl_coordinate_parent);
			
			// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
			// memory of the eight decoded curve bitmaps.
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inInputShareable = true;
			option.inPurgeable = true;
			option.inJustDecodeBounds = false;
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Overlays are shifted right by half of titleHeight; every image shares this one
			// params object.
			imageParams.setMargins(titleHeight/2,0,0,0);
			for (int i=0;i<curve_img_id.length;i++)
			{
				ImageView curve_img=new ImageView(getActivity());
				curve_img.setLayoutParams(imageParams);
				InputStream curve_in = getActivity().getResources().openRawResource(curve_img_id[i]);
				try {
					curve_img.setImageBitmap(BitmapFactory.decodeStream(curve_in, null, option));
				} finally {
					try {
						curve_in.close();
					} catch (IOException e) {
					}
				}
				// Uses the same visibility rule as onResume, so overlays match the selections made
				// in NewDataLineActivity.
				if (i==0) {
					curve_img.setVisibility(View.GONE);
				} else {
					curve_img.setVisibility(NewDataLineActivity.selects[i] == 0 ? View.GONE : View.VISIBLE);
				}
				curve_img.setScaleType(ImageView.ScaleType.FIT_XY);
				list.add(curve_img);
				coordineParent.addView(curve_img);
			}

			// Added after the overlay images, so the RelativeLayout draws the coordinate view on
			// top of them.
			coordineParent.addView(coordinateView);

			lineView = new PortraitLineChartView(getActivity());
			lineView.setLayoutParams(new LinearLayout.LayoutParams(width*2, height));// 滚动部分放大一倍
			lineParent = (LinearLayout) view.findViewById(R.id.ll_temperature_parent);
			lineParent.addView(lineView);
			lineView.setDrawingCacheEnabled(true);
			// Measured with UNSPECIFIED specs so the chart can report its own size before layout.
			lineView.measure( View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			coordinateView.transScreenPortrait();
			lineView.transScreenPortrait();


			tempValueView = (TextView) view.findViewById(R.id.tv_temperature_value);
			salivaValueView = (TextView) view.findViewById(R.id.tv_saliva_value);
			tv_analytis_data = (TextView) view.findViewById(R.id.tv_analytis_data);
			// The first load runs off the UI thread; setDataList touches views only through
			// mHandler messages.
			new Thread() {
				@Override
				public void run() {
					setDataList();
				}
			}.start();

			// Selection redisplays the status line for the chosen day. Index 0 and indices at or
			// past displayCount are ignored, and Math.abs strips any sign stored with the
			// temperature.
			lineView.setSelectItemListener(new PortraitLineChartView.OnSelectItemListener() {
				@Override
				public void onSelectItem(int index) {
					MyLog.i("index =" + index);
					// 开始显示
					if (index >= 1 && index < displayCount) {
						int possibility= output.get(index).pregnantPossible;
						String str_possibility=possibility+ str_present;
						if (temps!=null) {
							float temp=Math.abs(temps[index]);
							updateDay(temp, output.get(index).state,possibility);
						}

					}
				}
			});
			// 状态图标选项

			state_layout = (LinearLayout) view.findViewById(R.id.state_layout);
			// Two legend rows are built: items 0 to 3 go in the top row and 4 to 7 in the bottom
			// row, with margins given in raw pixels.
			LinearLayout layout_top=new LinearLayout(getActivity());
			LinearLayout.LayoutParams params_top=new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params_top.setMargins(0, 10, 0, 0);
			layout_top.setLayoutParams(params_top);
			LinearLayout layout_down=new LinearLayout(getActivity());
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 37, 0, 0);
			layout_down.setLayoutParams(params);
			DisplayMetrics wdm = new DisplayMetrics();  
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(wdm);
			int screenWidth =dm.widthPixels;
	
			// Labels are in the same order as curve_img_id and icon_unclick, so index i names
			// overlay i.
			final String[] t_name=new String[8];
			t_name[0]=getActivity().getString(R.string.mine_data);
			t_name[1]=getActivity().getString(R.string.ovulation);
			t_name[2]=getActivity().getString(R.string.no_ovulation);
			t_name[3]=getActivity().getString(R.string.pregnancy);
			t_name[4]=getActivity().getString(R.string.corpus);
			t_name[5]=getActivity().getString(R.string.no_corpus);
			t_name[6]=getActivity().getString(R.string.small_corpus);
			t_name[7]=getString(R.string.abortion);
			for(int i=0;i<t_name.length;i++)
			{
				final View view=View.inflate(getActivity(), R.layout.view_temperature_item, null);
				// Each item is a quarter of the screen width, so exactly four fit in a row.
				view.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4, ViewGroup.LayoutParams.WRAP_CONTENT));
				final LinearLayout circle_layout=(LinearLayout) view.findViewById(com.ldf.mi.calendar.R.id.icon);
				final TextView circle_name=(TextView) view.findViewById(R.id.name);
				switch (i) {
					case 0:
					case 1:
					case 2:
					case 3:
						// Item 0 keeps full text color; every other label starts dimmed to alpha
						// 60.
						if (i!=0) {
							circle_name.setTextColor(Color.argb(60, 0, 0, 0));
						}
						circle_layout.setBackgroundResource(icon_unclick[i]);
						circle_name.setText(t_name[i]);
						layout_top.addView(view);
						// The click handler receives the item index, its views and the overlay
						// list, so it can act on the matching curve image.
						view.setOnClickListener(new TemperatureItemClick(i, true,circle_layout,circle_name,list));
						break;
					default:
						circle_layout.setBackgroundResource(icon_unclick[i]);
						circle_name.setText(t_name[i]);
						circle_name.setTextColor(Color.argb(60, 0, 0, 0));
						layout_down.addView(view);
						view.setOnClickListener(new TemperatureItemClick(i,true,circle_layout,circle_name,list));
						break;
				}
			}
			state_layout.addView(layout_top);
			state_layout.addView(layout_down);
		}
		return view;
	}
	//设置温度数据
	private void updateDay(Float bbt, int state, int pregnacy) {
		String tmp_str=null;
		String desc=defaultTips;
		if (bbt < 37.2 && bbt > 36) {
			tmp_str = getString(R.string.normal_temp);
			desc = defaultTips;
		} else if (bbt >38.0) {
			tmp_str = getString(R.string.high_fevel);
			desc = getString(R.string.pregnant_possible_high);
		} else if (bbt>37.2&& bbt<=38.0) {
			tmp_str = getString(R.string.low_fevel);
			desc = "有点低烧,多喝点热开水。";
		} else if (bbt < 0.01) {
			tmp_str = getString(R.string.no_record);
		} else{
			tmp_str=getString(R.string.temp_exception);
			desc=getString(R.string.pregnant_possible_low);
		}
		tempValueView.setText(getString(R.string.physical_temp) + ":  " + tmp_str);
		// state must be in 0..4 or the stateStr lookup throws.
		salivaValueView.setText(getString(R.string.current_status)+getString(stateStr[state]));
		tv_analytis_data.setText(getString(R.string.analyze) + desc);
		// Below 0.01 counts as no measurement; otherwise two decimals are shown, so 36.5 appears
		// as "36.50℃".
		if (bbt<0.01)
			tvCurrentTemp.setText(str_no_temp);
		else
			tvCurrentTemp.setText(String.format("%.2f", bbt)+temp_unit);
	}
	/**
	 * A guest with no temperature saved for today is first offered login; the right button
	 * continues to manual entry anyway, and the left opens the verification-code login.
	 */
	private void checkLoginBeforeRecordAlert() {
		UserInfoBean user=GlobalManager.getManager().getUserInfoBean();
		String uid;
		if(user!=null)
			uid=user.getUserId();
		else
			uid=GlobalManager.getManager().getDeviceUuid();
		DataRecord dataRecord= GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, TimeUtil.getToday());
		if (user == null&&(dataRecord==null||dataRecord.getBbt()==0)) {
			UIUtils.builderAlert(getActivity(),
					getString(R.string.bluetooth_alert_title),
					getString(R.string.add_credit_prompt),
					 getString(R.string.fast_login),
					 getString(R.string.give_up_credit),
					new UIUtils.AlertClickListener() {
						@Override
						public void onRightButtonClick() {
							recordTodayTempAlert();
						}

						@Override
						public void onLeftButtonClick() {
							Intent intent = new Intent(getActivity(), NewVerificationCodeLoginActivity.class);
							startActivity(intent);
						}
					});
		} else {
			recordTodayTempAlert();
		}
	}

	/**
	 * Opens the manual temperature dialog and, on confirm, stores the value in today's record for
	 * the current user.
	 */
	private void recordTodayTempAlert() {
		MyConstants.onEvent(getContext(), "analytics_startmeasure_byhand", "click");
		UIUtils.recordTodayTempAlert(getActivity(), new UIUtils.RecordTempAlertListener() {
			@Override
			public void onLeftButtonClickListener() {
			}

			@Override
			public void onRightButtonClickListener(String temperature) {
				MyConstants.onEvent(getContext(), "analytics_startmeasure_byhand_done", "click");
				// Saves under the current user (a guest may have signed in since). temperature must parse as a float.
				UserInfoBean user=GlobalManager.getManager().getUserInfoBean();
				String uid=(user==null?GlobalManager.getManager().getDeviceUuid():user.getUserId());
				dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, TimeUtil.getToday());
				if (dataRecord == null)
					dataRecord = new DataRecord(uid, TimeUtil.getToday());
				dataRecord.setBbt(Float.valueOf(temperature));
				GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
				// Shows the typed text at once; the MSG_TODAY_DATA_RECORDS message posted by
				// setDataList then rewrites it in two-decimal form.
				tvCurrentTemp.setText(temperature + "℃");
				// Runs on the calling thread rather than a worker, so the chart refresh is queued
				// right after the save.
				setDataList();
			}
		});
	}

	/**
	 * Builds the chart data and posts three messages in order: the day list, the temperatures,
	 * then today's summary.
	 */
	public void setDataList() {
		UserInfoBean user=GlobalManager.getManager().getUserInfoBean();
		String uid;
		if(user!=null)
			uid=user.getUserId();
		else
			uid=GlobalManager.getManager().getDeviceUuid();
		float[] bbts= GlobalManager.getManager().getUserDataMgr().getBbts(uid, true);
		Date date=TimeUtil.getToday();
		// copyLength counts past days up to and including today. For example, with lastdateCount
		// 31, today the 15th and dateCount 30, copyLength is 46, displayCount is 61 and after is
		// 15.
		int lastdateCount = TimeUtil.getMonthTotalDay(date.getYear(),date.getMonth());
		int copyLength=date.getDate()+lastdateCount;
		int dateCount=TimeUtil.getMonthTotalDay(date.getYear(),date.getMonth()+1);
		displayCount=lastdateCount+dateCount;
		int todayIndex=date.getDate();

		// Computes the scroll position that centers today. With a 1080 px screen and a 105 px axis
		// label width, substrace is 435, nDisTrance is 2055 and minWidth is 2055/61 = 33, so
		// srollCenter is 45*33 - 435 = 1050.
		int maxLeftTextWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
		int width_x=App.screenWidth;
		int substrace=width_x/2-maxLeftTextWidth;
		int nDisTrance=width_x*2-maxLeftTextWidth;
		int minWidth=nDisTrance/displayCount;
		srollCenter=(lastdateCount+todayIndex-1)*minWidth-substrace;
		int after = dateCount - todayIndex;

		// The last arrays are indexed by days ago and the forecast arrays by days ahead. They need
		// at least copyLength and after + 1 entries respectively, or the loops below throw.
		PreDiction data = GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);

		// 过去一个月
		ArrayList<CylinderData> datas = new ArrayList<>();
		int[] lastPysicalStates = data.getLastPysicalStates();
		int[] lastConceptionRates = data.getLastConceptionRates();
		// The past loop runs copyLength times, from copyLength-1 days ago to today (index
		// copyLength-1, as in temps). The forecast loop then starts at tomorrow and adds after
		// entries, making displayCount entries in all.
		for (int i=displayCount - after - 1; i>=0;i--) {
			CylinderData cylinder = new CylinderData(TimeUtil.getAnyDayFromToday(-i), lastConceptionRates[i], lastPysicalStates[i]);
			datas.add(cylinder);
		}
		// 预测未来的一个月
		int[]  conceptionRates=data.getForeCastConceptionRates();
		int[]  pysicalStates=data.getForecastPysicalStates();
		for (int i=1;i<=after;i++) {
			// Forecast index 0 is skipped here because it is today; it is used for today's summary
			// below.
			CylinderData cylinderData = new CylinderData(TimeUtil.getAnyDayFromToday(i), conceptionRates[i], pysicalStates[i]);
			datas.add(cylinderData);
		}
		Message msg = mHandler.obtainMessage(MSG_FORECAST_DATA_RECORDS, datas);
		mHandler.sendMessage(msg);
		float[] newTemps=new float[displayCount];

		// bbts is read newest first: reversing the first copyLength values puts bbts[0] at index
		// copyLength - 1, today's slot. bbts must hold at least copyLength values or arraycopy
		// throws.
		float[] copied = new float[copyLength];
		float[] reversed = new float[copyLength];
		System.arraycopy(bbts, 0, copied, 0, copied.length);
		for (int i=0;i<copied.length;i++){
			reversed[i]=copied[copied.length-1-i];
		}
		// The future days after today stay 0 in newTemps, which the chart and updateDay treat as
		// "no record".
		System.arraycopy(reversed, 0, newTemps, 0, reversed.length);
		// temps is replaced before the messages are sent, so the selection listener always indexes
		// the array that matches the posted output.
		temps=newTemps;
		msg = mHandler.obtainMessage(MSG_TEMPERATURE_DATA_RECORDS, temps);
		mHandler.sendMessage(msg);
		// arg1 carries today's state and arg2 the conception rate, both from forecast index 0; obj
		// is today's temperature at index lastdateCount + todayIndex - 1, which equals copyLength
		// - 1.
		msg = mHandler.obtainMessage(MSG_TODAY_DATA_RECORDS, pysicalStates[0], conceptionRates[0],
				Float.valueOf(Math.abs(temps[lastdateCount+todayIndex-1])));
		mHandler.sendMessage(msg);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so on first display the data loads both here and from the
		// worker thread started in onCreateView.
		setDataList();
		// Selections in NewDataLineActivity may have changed while this screen was away, so
		// overlay visibility is reapplied.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					list.get(i).setVisibility(View.GONE);
				} else {
					list.get(i).setVisibility(NewDataLineActivity.selects[i] == 0 ? View.GONE : View.VISIBLE);
				}
			}
		}
		// The page-start event is paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("数据分析（体温）");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("数据分析（体温）");
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10005 with RESULT_OK triggers a reload; any other result leaves the
		// chart as it is.
		if(requestCode== 10005){
			final Activity activity = getActivity();
			if(resultCode== Activity.RESULT_OK){
				setDataList();
			}
		}
	}
}
