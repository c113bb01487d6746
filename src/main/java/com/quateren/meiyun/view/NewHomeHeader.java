/*
 * Builds and drives the header view at the top of a home list: it inflates a layout, binds its
 * text views, heart view and circular progress bar, and refreshes them from cycle predictions and
 * daily records. fillData and updateView push new values in, and fillData also starts a worker
 * thread that posts messages to a Handler so the probability ring climbs one percent at a time. A
 * single PopupWindow, prepared in the constructor, is reused by firstAlert, secondAlert and
 * thirdAlert, each of which swaps in its own inflated content. Many branches depend on the
 * shared-preference value "app_state", where 0 and any non-zero value pick different labels,
 * counters and red-point behaviour.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.main.MainFirstAlertAdapter;
import com.quateren.meiyun.ui.mine.CreditExchangeActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class NewHomeHeader {
	public TextView plainTextView;
	private TextView propertityView;
	private HeartView ovalateDaysView;
	private TextView recordDaysView;
	public CircleProgressBar progressView;
	/**
	 * Message codes for the handler: UPDATE_PROGRESS carries the percentage in arg1 for both the
	 * ring and its label, and UPDATE_RECORD_DAYS carries the day count in arg1.
	 */
	protected static final int UPDATE_PROGRESS = 0;
	protected static final int UPDATE_RECORD_DAYS = 1;
	private PopupWindow popupWindow;

	private ImageView first_alert_image;
	private ImageView second_alert_image;
	private TextView tv_record_days;
	private TextView tv_date_ovulate;
	DataRecord dataRecord = null;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the header, so the
	 * worker thread in fillData never touches views itself and only sends messages that are
	 * applied here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:
				propertityView.setText(String.valueOf(msg.arg1) + "%");
				progressView.setProgress(msg.arg1);
				break;
			case UPDATE_RECORD_DAYS:
				recordDaysView.setText(String.valueOf(msg.arg1));
				break;
			}
		};
	};

	private Context context;
	private View headerView;

	/**
	 * Order matters: initView must assign every view field before any fill, update or alert call,
	 * and initPopupWindow prepares the shared popup the alert methods show.
	 */
	public NewHomeHeader(Context context) {
		this.context = context;
		headerView = initView();
		initPopupWindow();
	}

	private OnThirdCircleClickListener onThirdCircleClickListener;

	public void setOnThirdCircleClickListener(OnThirdCircleClickListener l) {
		onThirdCircleClickListener = l;
	}

	public View getHeadView() {
		return headerView;
	}

	private List<CylinderData> cylinderDatas;
	private List<CylinderData> lastWeekDatas;

	/**
	 * Only the first element of nextWeekDatas is read, so the list must be non-empty or get(0)
	 * throws. Example: pregnantPossible 30 makes the worker send 31 progress messages (0 through
	 * 30), 50 ms apart, so the ring takes about 1.5 s to fill.
	 */
	public void fillData(List<CylinderData> nextWeekDatas,
			List<CylinderData> lastWeekDatas) {
		CylinderData data = nextWeekDatas.get(0);
		final CylinderData data_temp = nextWeekDatas.get(0);
		UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
		// Records are keyed by the logged-in user id, falling back to the device UUID when no user
		// is set.
		String uid = "";
		if (user == null) {
			uid = GlobalManager.getManager().getDeviceUuid();
		} else {
			uid = user.getUserId();
		}
		// Copied into a final local so the anonymous Runnable can capture it.
		final String uid_temp = uid;

		// 进度条从0逐步增长到预测的受孕概率
		new Thread(new Runnable() {

			@Override
			public void run() {
				int progress = data_temp.pregnantPossible;
				// The record-day count is read from the database on the worker thread and posted
				// before the animation starts.
				Message msg = handler.obtainMessage(UPDATE_RECORD_DAYS);
				msg.arg1 = DataRecordDao.recordDays(uid_temp, new Date());
				handler.sendMessage(msg);
				for (int i = 0; i <= progress; i++) {
					msg = handler.obtainMessage(UPDATE_PROGRESS);
					msg.arg1 = i;
					handler.sendMessage(msg);
					// An interruption only prints the trace; the loop continues with the next
					// step.
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
		// Heart view updates run on the calling thread right away, while the ring keeps animating
		// in the background.
		ovalateDaysView.setBitmap(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_rate_heart));
		ovalateDaysView.setText(String.valueOf(data.dayToOvulate));
		ovalateDaysView.setRate(data.dayToOvulate);
		// Kept for the popups: showAlert reads cylinderDatas.get(0), firstAlert gives it to the
		// grid adapter and lastWeekDatas goes to the tip loader, so fillData must run before any
		// alert.
		cylinderDatas = nextWeekDatas;
		this.lastWeekDatas = lastWeekDatas;
	}

	/**
	 * Only ever makes the red dots visible; hiding them and clearing their flags happens in
	 * firstAlert and secondAlert. Nothing is shown while app_state is 0.
	 */
	public void updateRedPoint() {
		if (App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE) != 0) {
			if (App.getSharedPreferencesUtil().getValue(
					"main_alert_first_circle", false)) {
				first_alert_image.setVisibility(View.VISIBLE);
			}
			if (App.getSharedPreferencesUtil().getValue(
					"main_alert_second_circle", false)) {
				second_alert_image.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Switches both caption pairs by app_state: a non-zero value selects the wording used with the
	 * local record-day count, 0 the other pair.
	 */
	public void upDateStatus() {
		boolean isPregnancy = false;
		if (App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE) != 0) {
			isPregnancy = true;
		}
		tv_record_days.setText(isPregnancy ? "持续\n记录体温天数" : "持续\n签到天数");
		tv_date_ovulate.setText(isPregnancy ? "距离\n排卵日天数" : "距离\n下次经期天数");
	}

	/**
	 * Writes values directly, without the animation. For non-zero app_state the day count comes
	 * from the local DAO; otherwise it is requested remotely and written only on success, leaving
	 * the old text when the request fails. dataRecord must be non-null.
	 */
	public void updateView(DataRecord dataRecord, int preProb,
			int toOvulateDayCount) {
		boolean isPregnancy = false;
		if (App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE) != 0) {
			isPregnancy = true;
		}
		plainTextView.setText(dataRecord.getRecordDate() + "\n受孕概率");
		progressView.setProgress(preProb);
		propertityView.setText(String.valueOf(preProb) + "%");
		ovalateDaysView.setRate(toOvulateDayCount);

		ovalateDaysView.setText(String.valueOf(toOvulateDayCount));
		if (isPregnancy) {
			int day = DataRecordDao.recordDays(dataRecord.getUserid(), new Date());
			recordDaysView.setText("" + day);
		} else {

			GlobalManager.getManager().getRequestClient()
					.getSerialdayCount(dataRecord.getUserid(), new IRequestClient.RequestListener() {
						
						@Override
						public void onRequestSucceed(Object obj) {
							recordDaysView.setText("" + obj);
						}
						
						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							
						}
					});
		}
		this.dataRecord = dataRecord;

	}

	/**
	 * Only stored and returned through its accessor pair.
	 */
	private boolean savedTemp = false;

	/**
	 * 初始化头部
	 */
	protected View initView() {
		// The casts assume the view types declared in the layout for each id.
		View headView = View.inflate(context, R.layout.new_main_list_header,
				null);
		plainTextView = (TextView) headView
				.findViewById(R.id.tv_today_pregancy);
		propertityView = (TextView) headView
				.findViewById(R.id.tv_today_pregancy_value);
		ovalateDaysView = (HeartView) headView
				.findViewById(R.id.tv_date_ovulate_value);
		recordDaysView = (TextView) headView
				.findViewById(R.id.tv_record_days_value);
		tv_record_days = (TextView) headView.findViewById(R.id.tv_record_days);
		tv_date_ovulate = (TextView) headView
				.findViewById(R.id.tv_date_ovulate);
		first_alert_image = (ImageView) headView
				.findViewById(R.id.first_main_alert_circle);
		second_alert_image = (ImageView) headView
				.findViewById(R.id.second_main_alert_circle);
		progressView = (CircleProgressBar) headView
				.findViewById(R.id.pb_pregancy);
		// The ring starts empty so the fillData animation grows from 0.
		progressView.setProgress(0);
		headView.findViewById(R.id.rl_first_label).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		headView.findViewById(R.id.rl_second_label).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		headView.findViewById(R.id.rl_third_label).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		return headView;
	}

	/**
	 * Returns without showing anything unless today's record exists and its getBbt value is
	 * non-zero. Flag 1 logs an analytics event and opens the probability popup for the first
	 * predicted entry, 2 logs and opens the ovulation-day popup, and 3 only logs an event.
	 */
	private void showAlert(int flag) {
		UserInfoBean userInfoBean = GlobalManager.getManager()
				.getUserInfoBean();
		String uid = "";
		if (userInfoBean == null) {
			uid = GlobalManager.getManager().getDeviceUuid();
		} else {
			uid = userInfoBean.getUserId();
		}
		DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr()
				.getDataRecordByDate(uid, TimeUtil.getToday());
		if (dataRecord == null || dataRecord.getBbt() == 0.0f) {
			return;
		}
		if (flag == 1) {
			MobclickAgent.onEvent(context, "Buy_Yuejing_MyPage");

			CylinderData cylinderData = cylinderDatas.get(0);
			firstAlert(cylinderData.pregnantPossible);
		} else if (flag == 2) {
			MobclickAgent.onEvent(context, "Click_OvulatoryDayPopup_MainPage");
			secondAlert();
		} else if (flag == 3) {
			MobclickAgent.onEvent(context, "Click_RecordDayNumbersPopup_MainPage");
		}
	}

	public boolean isSavedTemp() {
		return savedTemp;
	}

	public void setSavedTemp(boolean savedTemp) {
		this.savedTemp = savedTemp;
	}

	/**
	 * Creates the window only once and reapplies its settings on each call: full screen, focusable
	 * so it takes input, and no dismissal by outside touch.
	 */
	public void initPopupWindow() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);

		}
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(null);
	}

	public interface OnThirdCircleClickListener {
		public void onClicked();
	}

	/**
	 * Clears the first red-dot flag and hides the dot before filling the popup, so the dot stays
	 * off on later updateRedPoint calls.
	 */
	public void firstAlert(int pregnantvalue) {

		App.getSharedPreferencesUtil().setValue("main_alert_first_circle",
				false);
		first_alert_image.setVisibility(View.GONE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.main_first_alert, null);
		CircleProgressBar progressBar = (CircleProgressBar) view
				.findViewById(R.id.pb_pregancy_alert);
		progressBar.setProgress(pregnantvalue);
		TextView tv_today_pregancy_value_alert = (TextView) view
				.findViewById(R.id.tv_today_pregancy_value_alert);
		tv_today_pregancy_value_alert.setText(String
				.valueOf(pregnantvalue));
		TextView tv_bottom_content = (TextView) view
				.findViewById(R.id.main_alert_bottom_content);
		tv_bottom_content.setText("今日怀孕概率" + String.valueOf(pregnantvalue) + "%");
		// The span colours only the prefix: the prefix sits at index 0 and is 6 characters long,
		// so characters 0 to 6 of the tip are coloured and the loaded tip keeps the default
		// colour.
		String tips;
		String strIndex = "今日小贴士：";
		tips = strIndex + initFirstAlertPrompt();
		SpannableStringBuilder style = new SpannableStringBuilder(tips);
		ForegroundColorSpan purpleSpan = new ForegroundColorSpan(Color.parseColor("#ff5575"));  
		style.setSpan(purpleSpan, tips.indexOf(strIndex), tips.indexOf(strIndex)+strIndex.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		TextView tvTodayPrompt = (TextView) view.findViewById(R.id.tv_today_prompt);
		tvTodayPrompt.setText(style);

		GridView gridView = (GridView) view.findViewById(R.id.main_first_alert_gridview);

		MainFirstAlertAdapter mAdapter = new MainFirstAlertAdapter(
				cylinderDatas, context);
		gridView.setAdapter(mAdapter);
		// Replacing the content view lets one PopupWindow serve all three alert layouts.
		popupWindow.setContentView(view);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		view.findViewById(R.id.main_alert_close_image).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing() && popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});

	}

	/**
	 * The day count is read back from ovalateDaysView's text, so that text must parse as an
	 * integer; otherwise Integer.valueOf throws NumberFormatException.
	 */
	public void secondAlert() {
		App.getSharedPreferencesUtil().setValue("main_alert_second_circle",
				false);
		second_alert_image.setVisibility(View.GONE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.main_second_alert, null);
		TextView heartView = (TextView) view.findViewById(R.id.tv_date_ovulate_value_alert);
		heartView.setText(ovalateDaysView.getText().toString());
		// 赋值给弹框文本

		String promptContent = initSecondAlertPrompt(Integer.valueOf(ovalateDaysView
				.getText().toString()));
		MyLog.i("pregnancy" + promptContent);
		closeAlert(
				view,
				"距离排卵日天数" + ovalateDaysView.getText().toString() + "天",
				promptContent );

	}

	public void thirdAlert() {
		App.getSharedPreferencesUtil().setValue("main_alert_thied_circle",
				false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.main_third_alert, null);
		// The count is parsed from the displayed text. Zero shows the no-record message; a
		// positive count with a logged-in user shows total credits and today's earned points, read
		// from the preference "add_point" plus user id with 10 as its default; any other case
		// hides the credit line.
		int continue_day = Integer.valueOf(recordDaysView.getText().toString());
		TextView tv_total_credit = (TextView) view
				.findViewById(R.id.total_integral);
		final UserInfoBean userInfoBean = GlobalManager.getManager()
				.getUserInfoBean();
		if (continue_day == 0) {
			closeAlert(view, "持续记录天数" + continue_day + "天", "还没有记录！");
		} else {
			if (userInfoBean != null && continue_day > 0) {
				tv_total_credit.setText(context
						.getString(R.string.alert_total_credit)
						+ GlobalManager
								.getManager()
								.getCreditOperate()
								.getTotalCredits(userInfoBean.getUserId()));
				closeAlert(
						view,
						"持续记录天数" + continue_day + "天",
						"今日获得"
								+ App.getSharedPreferencesUtil().getValue(
										"add_point" + userInfoBean.getUserId(),
										10)
								+ context.getString(R.string.credits_label));
			}else{
				tv_total_credit.setVisibility(View.GONE);
				closeAlert(view, "持续记录天数" + continue_day + "天", "");
			}
		}

		TextView tv_record_days_value_alert = (TextView) view
				.findViewById(R.id.tv_record_days_value_alert);
		tv_record_days_value_alert.setText(recordDaysView.getText().toString());
		RelativeLayout rl_go_to_myintegral = (RelativeLayout) view
				.findViewById(R.id.go_to_myintegral);
		// Closes the popup, then opens credit exchange for a logged-in user or the login screen
		// otherwise, based on the user captured when the alert opened.
		rl_go_to_myintegral.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (userInfoBean != null) {
					context.startActivity(new Intent(context,
							CreditExchangeActivity.class));
				} else {
					context.startActivity(new Intent(context,
							NewVerificationCodeLoginActivity.class));
				}

			}
		});
	}

	/**
	 * Shows the popup first, then fills its texts. The view passed in must contain
	 * main_alert_bottom_content, main_alert_content and main_alert_close_image, or findViewById
	 * returns null.
	 */
	public void closeAlert(View view, String middle, String content) {
		popupWindow.setContentView(view);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		TextView tv_bottom_content = (TextView) view
				.findViewById(R.id.main_alert_bottom_content);
		tv_bottom_content.setText(middle);
		TextView tv_content = (TextView) view.findViewById(R.id.main_alert_content);
		tv_content.setText(content);
		view.findViewById(R.id.main_alert_close_image).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing() && popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});
	}

	/**
	 * Returns the day count as currently displayed, trimmed, so it reflects whichever of fillData,
	 * updateView or the remote request wrote it last.
	 */
	public String recordDates() {
		return recordDaysView.getText().toString().trim();
	}

	/**
	 * 调用此方法返回需要显示距离排卵日天数提示语
	 * 
	 * @param day
	 *            当前与排卵日的天数
	 * @return 提示语
	 */
	private String initSecondAlertPrompt(int day) {
		// 根据App当前所处的端口初始化提示语
		String prompt = null;
		String biasValue = null;
		// index starts at 2 and becomes 1 only when day is above the state's threshold: 5 for
		// states 0 and 1, 3 for state 2. Example: state 2 with day 4 gives 1, while day 3 keeps 2.
		// For any other state biasValue stays null.
		String index = String.valueOf(2);
		switch (App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE)) {
		case 0:
			biasValue = "pregnancy";
			if (day > 5) {
				index = String.valueOf(1);
			}
			break;
		case 1:
			biasValue = "contraception";
			if (day > 5) {
				index = String.valueOf(1);
			}
			break;
		case 2:
			biasValue = "period_management";
			if (day > 3) {
				index = String.valueOf(1);
			}
			break;
		default:
			break;
		}
		// 调用此方法返回提示语
		prompt = GlobalManager.getManager().getPlistLoader()
				.initHomeSecondAlert(biasValue, index);
		// Each asterisk in the loaded text is replaced with the day count, e.g. day 4 turns every
		// * into 4.
		return prompt.replace("*", String.valueOf(day));
	}

	/**
	 * 调用此方法返回需要显示的天数提示语
	 * 
	 * @return 提示语
	 */
	private String initFirstAlertPrompt() {
		// 根据App当前所处的端口初始化提示语
		String prompt = null;
		// Same state-to-key mapping as the second prompt, but here the tip is chosen from
		// lastWeekDatas rather than a day threshold.
		String biasValue = null;
		switch (App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE)) {
		case 0:
			biasValue = "pregnancy";
			break;
		case 1:
			biasValue = "contraception";
			break;
		case 2:
			biasValue = "period_management";
			break;

		default:
			break;
		}
		// 调用此方法返回提示语
		prompt = GlobalManager.getManager().getPlistLoader()
				.initHomeFirstAlert(biasValue, lastWeekDatas);

		return prompt;
	}

}
