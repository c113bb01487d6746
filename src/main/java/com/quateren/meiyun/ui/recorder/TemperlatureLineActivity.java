/*
 * Shows a scrollable chart of the last 30 daily body temperatures, with daily conception rates and
 * forecast days, plus a circular gauge for the selected day's rate. onCreate sizes and adds a
 * CoordinateView and a TempLineView, then starts a background thread that runs setDataList. That
 * method reads the user's data, builds the day list and the plotted points, and posts them to
 * mHandler. The handler runs on the main thread in the order the messages were sent, so output is
 * filled before the points message reads output.get(30). Tapping a point updates the temperature
 * and rate shown, and an export button renders the chart to an image.
 */
package com.quateren.meiyun.ui.recorder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.Point;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.bluetoothdevice.NewReadDeviceActivity;
import com.quateren.meiyun.ui.bluetoothdevice.RecordNoBindDeviceActivity;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.view.CircleProgressBar;
import com.quateren.meiyun.view.CoordinateView;
import com.quateren.meiyun.view.TempLineView;
import com.quateren.meiyun.view.photoview.PhotoViewAttacher;
import com.quateren.yuejing.R;

import config.MyConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TemperlatureLineActivity extends BaseActivity {
	private static final String temp_unit = "℃";
					
	/**********************************************************************************************************************************************************************************
	 *  												温度折线图
	 * **************************************************************************************************************************************************************************************/
	
	
	
	/**起始坐标点*/
	private int mX=0;
	int coordWidth;
	

	private CoordinateView coordinateView;
	/**
	 * 重要参数：
	 * 测量得到的温度（用户真实数据）,用于画折线图
	 * */
	private TempLineView lineView;
	/**
	 * Chart height shared by both views and by the y formula in setDataList: half the screen
	 * height less the title bar and a margin.
	 */
	int height ;
	/**该用户的uid*/
	private String uid = null;
	private int lineWidth = 1;//折线的宽度
	/**当前的日期*/
	private Date today = new Date();
	/**
	 * Horizontal scroll offset that puts temps[0]'s point in the middle of the screen. It is set
	 * in setDataList before the points message is posted.
	 */
	private int srollCenter = 0;//滚动位置

	TextView tempValueView;
	TextView salivaValueView;
	/**用于显示和控制界面数据的handler*/
	private Handler mHandler;
	private CircleProgressBar pbPregnacyProbView;
	private TextView tvCurrentTemp;
	private static final String str_no_temp = "---";
	private static final String str_present = "%";
	private TextView tvPregnacyProbView;
	private static final int MSG_TEMPERATURE_DATA_RECORDS = 1;
	private static final int MSG_SALIVA_DATA_RECORDS = 2;
	private static final int MSG_SET_LENGTH = 3;
	private static final int MSG_FORECAST_DATA_RECORDS = 4;
	private static final int MSG_SET_LINE_WIDTH = 5;
	private static final int MSG_TODAY_DATA_RECORDS = 6;
	/**
	 * 经过算法引擎处理之后的数据
	 * */
	private List<CylinderData> output = null;
	/**
	 * 用于存储，今天开始往前30天的 30个数据，用来在界面上显示
	 * */
	private float [] temps = new float[30];
	/**
	 * Number of day columns: 30 past days plus MyConfig.DISPLAY_COUNT / 2 forecast days. It also
	 * fixes the size of the day list, the chart width and the valid selection range.
	 */
	private int displayCount = 30 + MyConfig.DISPLAY_COUNT / 2;
	private Bitmap bitmap = null;
	private ImageView mImageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temper_line);
		initTitlebar();
		findViewById(R.id.tv_all_record_label).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TemperlatureLineActivity.this, AllRecordsActivity.class));
			}
		});
		
		
		mImageView = (ImageView) findViewById(R.id.iv_show_save_pic);
		// The image is built only on the first click; later clicks show the same bitmap again, and
		// onDestroy recycles it.
		findViewById(R.id.tv_output_image).setOnClickListener(new View.OnClickListener() {
			private String fileName;
			private String path;
			
			@Override
			public void onClick(View v) {
				//对图片进行转化
				if(bitmap == null){
					path = "yuejing";
					fileName = "temprature.png";
					bitmap = BitmapUtil.outputPic(lineView, coordinateView, path, fileName,false);
					mImageView.setImageBitmap(bitmap);
					// 构造PhotoViewAttacher对象
			        PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);
			        // 设置点击监听，单击图片后隐藏
			        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
						
						@Override
						public void onPhotoTap(View arg0, float arg1, float arg2) {
							// A tap on the preview hides it again.
							mImageView.setVisibility(View.GONE);
						}
					});
					MyLog.i("output pic path = ");
					Toast.makeText(getApplicationContext(), "图片导出成功,导出到sd卡"+path+"文件夹下,文件名为"+fileName, Toast.LENGTH_LONG).show();
				}
				mImageView.setVisibility(View.VISIBLE);
			}
		});
		
		tvCurrentTemp = (TextView)findViewById(R.id.tv_select_temp);
		// Created on the main thread with no Looper argument, so messages are handled on the UI
		// thread. It must exist before the loader thread starts, because setDataList posts to it.
		mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case MSG_TEMPERATURE_DATA_RECORDS://存储温度数据的handler
					lineView.setTemperPoint((List<Point>)msg.obj);
					lineView.invalidate();
					lineView.scrollTo(srollCenter, 0);
					// List index 30 is the forecast entry for today, so the gauge opens on today's
					// rate.
					int pregnantPossible = output.get(30).pregnantPossible;
					String possible = pregnantPossible+str_present;
					String currentTem= str_no_temp;
					// Unlike a point tap, this shows temps[0] even when it is 0, with its sign
					// dropped.
					currentTem = Math.abs(temps[0])+temp_unit;
					// Replaces the value MSG_TODAY_DATA_RECORDS wrote into this view with today's
					// rate.
					salivaValueView.setText(possible);
					pbPregnacyProbView.setProgress(pregnantPossible);
					tvPregnacyProbView.setText(possible);
					tvCurrentTemp.setText(currentTem);
					break;
				case MSG_SET_LENGTH:
					lineView.setLength(msg.arg1);
					break;
				case MSG_FORECAST_DATA_RECORDS:
					output = (List<CylinderData>)msg.obj;
					lineView.setOutputData(output);
					lineView.invalidate();
					break;
				case MSG_SET_LINE_WIDTH:
					int arg1 = msg.arg1;
					break;
				case MSG_TODAY_DATA_RECORDS:
					// 显示当前默认体温，和唾液状态
					float  bbt = 0 ;
					if(msg.obj != null ){
						 // obj is the Float Math.abs(temps[0]) sent by setDataList.
						 bbt = (Float)msg.obj;
					}
					if (bbt != 0) {
						tempValueView.setText(msg.obj+temp_unit);
					}else{
						tempValueView.setText("未记录");
						tempValueView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// If a device address is saved, the reading screen opens; an empty
								// or missing address opens the no-device screen instead.
								String deviceAddr = App.getSharedPreferencesUtil().getValue("bluetooth_device_address", "");
								if(!TextUtils.isEmpty(deviceAddr)){
									//开始测量
									startActivity(new Intent(TemperlatureLineActivity.this, NewReadDeviceActivity.class));
								}else{
									startActivity(new Intent(TemperlatureLineActivity.this, RecordNoBindDeviceActivity.class));
								}
							}
						});
					}
					//唾液数值
					int saliva_value= msg.arg1;
					// arg1 carries conceptionRates[0], today's forecast rate.
					salivaValueView.setText(saliva_value+str_present);
					
					break;
				}
				
				super.handleMessage(msg);
			};
		};
		
		pbPregnacyProbView = (CircleProgressBar) findViewById(R.id.custom_progress_bar);
		pbPregnacyProbView.setProgressColor(this.getResources().getColor(R.color.period_easy));
		pbPregnacyProbView.setRingBackgroundColor(this.getResources().getColor(R.color.list_divide_line_color_default));
		pbPregnacyProbView.setDrawBg(false);
		tvPregnacyProbView = (TextView)findViewById(R.id.tv_meiyun_zhishu);
		//动态设置
		RelativeLayout coordineParent = (RelativeLayout)findViewById(R.id.rl_coordinate_parent);
		coordinateView = new CoordinateView(this);
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int titleHeight = (int) this.getResources().getDimension(R.dimen.public_titlt_height);
		int margin = (int)this.getResources().getDimension(R.dimen.thirty_dip);
		height = dm.heightPixels/2 - titleHeight - margin ;
		coordWidth = dm.widthPixels;
		coordinateView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(coordWidth, height));
		coordineParent.addView(coordinateView);
		LinearLayout lineParent = (LinearLayout)findViewById(R.id.ll_temperature_parent);
		UserInfoBean bean = GlobalManager.getManager().getUserInfoBean();
		if(bean != null){
			uid = bean.getUserId();
		}else{
			// Without a logged-in user, data is looked up by the device id.
			uid = GlobalManager.getManager().getDeviceUuid();
		}
		lineView = new TempLineView(this);
		// One column per day plus one spare. For example, if displayCount were 40 and per_width
		// 20, the chart would be 820 pixels wide.
		lineWidth = (displayCount+1)*lineView.per_width;
		lineView.setLayoutParams(new LinearLayout.LayoutParams(lineWidth,height)); 
		lineView.setLength(displayCount);
		lineParent.addView(lineView);
		lineView.setDrawingCacheEnabled(true);
		lineView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		tempValueView = (TextView)findViewById(R.id.tv_temperature_value);
		salivaValueView = (TextView)findViewById(R.id.tv_saliva_value);

		//从自己的数据表中获取
		new Thread(){
			public void run() {
				// setDataList needs mHandler, lineView, lineWidth, height and uid, which are all
				// set before this thread starts.
				setDataList();
			};
		}.start();
		
		
		lineView.setSelectItemListener(new TempLineView.OnSelectItemListener() {
			@Override
			public void onSelectItem(int index) {
				//点击事件，更改已经选择的值
				//选择温度，显示排卵信息，
					MyLog.i("index ="+index);
					// The day list has displayCount entries, and index 0 is ignored, so only 1 to
					// displayCount - 1 update the display.
					if(index < 1 || index >= displayCount){
						return ;
					}
					int pregnantPossible =  output.get(index).pregnantPossible;
					String possible = pregnantPossible+str_present;
					
					String currentTem= str_no_temp;
					// Only indices 1 to 30 have a measured temperature. Index 1
					// maps to temps[29] and index 30 to temps[0]; a 0 there is shown as "---".
					if(index <= 30){
						if(temps == null){
							return ;
						}
						float temp = Math.abs(temps[temps.length - index]);
						if(temp == 0){
							currentTem= str_no_temp;
						}else{
							currentTem= temp+temp_unit;
						}
					}
					tvCurrentTemp.setText(currentTem);
					pbPregnacyProbView.setProgress(pregnantPossible);
					tvPregnacyProbView.setText(possible);
			}
		});
		
	}
	
	private void initTitlebar() {
		TextView titleView = (TextView) findViewById(R.id.tv_title_text);
		titleView.setText(getString(R.string.data_analytics_title));
		View backView = findViewById(R.id.iv_back_btn);
		backView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();			
			}
		});
	}
	
	
	/**
	 * 产生需要的最近30个真实的数据
	 * */
	public void setDataList(){
		// Both the rate arrays and the readings below are looked up by uid.
		PreDiction changeOutPutData = GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);
		float[] bbts = GlobalManager.getManager().getUserDataMgr().getBbts(uid,true);
		// Only the first 29 readings are copied, so temps[29] keeps its initial 0 and day index 1
		// shows "---". bbts must hold at least 29 values.
		System.arraycopy(bbts, 0, temps, 0, temps.length-1);
		List<CylinderData> list = new ArrayList<CylinderData>();
		Date date = new Date();
		int []  lastPysicalStates = changeOutPutData.getLastPysicalStates();
		int [] lastConceptionRates = changeOutPutData.getLastConceptionRates();
		//历史数据
		for(int i = 30 ; i > 0  ; i--){
			// i counts down, so list index 0 is 30 days ago and index 29 is yesterday. Rates are
			// read at index i, so both arrays need 31 entries, and their index 0 is never read.
			CylinderData data = new CylinderData(TimeUtil.getAnyDayFromToday(-i), lastConceptionRates[i], lastPysicalStates[i]);
			list.add(data);
		}
		//设置预测数据
		int [] conceptionRates = changeOutPutData.getForeCastConceptionRates();
		int [] pysicalStates = changeOutPutData.getForecastPysicalStates();
		for(int i = 0 ; i < (displayCount - 30) ; i++){
			// Offsets start at 0, so list index 30 is today. Both forecast arrays need at least
			// displayCount - 30 entries.
			CylinderData data = new CylinderData(TimeUtil.getAnyDayFromToday(i), conceptionRates[i], pysicalStates[i]);
			list.add(data);
		}
		Message msg1 = mHandler.obtainMessage(MSG_FORECAST_DATA_RECORDS, list);
		mHandler.sendMessage(msg1);
		// Sent after the forecast message and before the points message. arg1 is today's rate, and
		// obj is today's reading.
		Message msg3= mHandler.obtainMessage(MSG_TODAY_DATA_RECORDS,conceptionRates[0],
				0,Math.abs(temps[0]));
		mHandler.sendMessage(msg3);
		
		List<Point> temperPoint = new ArrayList<Point>();
		int x = 0;
		int y = 0;
		for(int i = 0;i<temps.length;i++){
			// Because lineWidth is (displayCount + 1) * per_width, this works out to per_width *
			// (30 - i). temps[0] lands in column 30 and temps[29] in column 1, which matches the
			// temps.length - index lookup on tap.
			x = lineWidth - lineView.per_width*(displayCount - 30+1+i);
			if(i == 0){
				// Scrolling to this offset centres today's point on the screen.
				srollCenter = x - App.screenWidth/2;
			}
			float linePoint = Math.abs(temps[i]);
			// Readings at or above MAX_TEMP are pinned to the top margin. Positive readings at or
			// below MIN_TEMP sit on the base line, and a 0 reading sits two temperature rows above
			// it.
			if (linePoint >= MyConfig.MAX_TEMP ) {
				y = lineView.top_margin;
			}else if (linePoint <= MyConfig.MIN_TEMP  && linePoint > 0 ) {
				y = height - lineView.baseY;
			}else if(linePoint == 0){
				y = height - lineView.baseY - 2*lineView.per_temp_height;
			}else{
				// Each degree above baseTemp raises the point by per_temp_height above the zero
				// row. For example, baseTemp + 0.5 is drawn half a row above it.
				y= height - lineView.baseY - 2*lineView.per_temp_height - (int)((linePoint-lineView.baseTemp)*lineView.per_temp_height);
			}
			Point point = new Point(x, y, Point.STATE_NORMAL);
			point.value = linePoint;
			temperPoint.add(point);
		}
		// Posted last, because its handler reads output, which the forecast message sets.
		Message msgLine = mHandler.obtainMessage(MSG_TEMPERATURE_DATA_RECORDS,temperPoint);
		mHandler.sendMessage(msgLine);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The exported bitmap exists only if the export button was used.
		if(bitmap != null){
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	
}
