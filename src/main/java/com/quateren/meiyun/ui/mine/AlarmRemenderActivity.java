/*
 * Holds the alarm settings screen: a switch that shows or hides two rows, one for the daily alarm
 * time and one for the alarm sound. All choices are saved through the shared SharedPreferencesUtil
 * under the keys is_show_alarm, audio_index, alarm_hour and alarm_minute, and onCreate reads them
 * back to build the rows. Tapping the time row opens a wheel picker whose confirm button saves the
 * time and books a one-shot wake-up broadcast with AlarmManager. Tapping the sound row opens a
 * single-choice list: items 1 to 3 preview bundled sounds, and item 0 opens the system ringtone
 * picker. The picker's result comes back through onActivityResult, which sets the system default
 * alarm ringtone.
 */
package com.quateren.meiyun.ui.mine;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.InfoMenuItem;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.ScreenInfo;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.SoundManager;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.MySlipSwitch;
import com.quateren.meiyun.view.WheelMain;
import com.quateren.yuejing.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 闹钟设置页面
 */
public class AlarmRemenderActivity extends BaseActivity {

	private View rlCover, shardPanel;
	private Animation showAnim, hideAnim;
	private LinearLayout parentView;
	/**
	 * Formats only hour and minute in 24-hour form, for example 7 and 30 give "07:30"; it is used
	 * for both the row label and the label after picking.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	/**
	 * Display names of the four sound choices. The order must match the which values handled in
	 * createDialog, and any stored audio_index must stay within 0 to 3.
	 */
	private String[] audioStr;
	private boolean isShowAlarm;
	SharedPreferencesUtil spu;
	private int audioIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remender);
		audioStr = new String[] { getString(R.string.system_bell),
				getString(R.string.see_you_again),
				getString(R.string.fairy_tale), 
				getString(R.string.city_of_sky)
		};
		initTitlebar();
		spu = App.getSharedPreferencesUtil();
		// Defaults when nothing has been saved yet are: rows shown, sound index 0 and time 07:30.
		isShowAlarm = spu.getValue("is_show_alarm", true);
		audioIndex = spu.getValue("audio_index", 0);
		int hour = spu.getValue("alarm_hour", 7);
		int minute = spu.getValue("alarm_minute", 30);
		MySlipSwitch switchBtn = (MySlipSwitch) findViewById(R.id.switch_btn);
		switchBtn.setImageResource(R.drawable.switch_background_open,
				R.drawable.switch_background_close, R.drawable.switch_button);
		switchBtn.setSwitchState(isShowAlarm);
		// The listener uses parentView, which is assigned a few lines below, so a toggle must not
		// fire before onCreate finishes; each toggle persists the new state right away.
		switchBtn.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					parentView.setVisibility(View.VISIBLE);
					isShowAlarm = true;
					spu.setValue("is_show_alarm", true);
				} else {
					parentView.setVisibility(View.GONE);
					isShowAlarm = false;
					spu.setValue("is_show_alarm", false);
				}
			}
		});
		parentView=(LinearLayout) findViewById(R.id.ll_set_alarm_parent);
		parentView.setVisibility(isShowAlarm?View.VISIBLE:View.GONE);
		// The calendar only carries the saved hour and minute into sdf; its date is never used.
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE,minute);
		// InfoMenuItem id 0 marks the time row and id 1 the sound row; initItemView's click
		// handler branches on this id.
		InfoMenuItem data=new InfoMenuItem(0, getString(R.string.mine_sub_title_alarm_time), sdf.format(calendar.getTime()));
		View item1=initItemView(data);
		parentView.addView(item1);
		data=new InfoMenuItem(1, getString(R.string.mine_sub_title_alarm_sound), audioStr[audioIndex]);
		View item2=initItemView(data);
		parentView.addView(item2);
	}
	
	/**
	 * Inflates one settings row, fills its title and value, and returns it unattached; the caller
	 * adds it to parentView. countView is handed to the dialogs so they can rewrite the shown
	 * value after a choice.
	 */
	private View initItemView(final InfoMenuItem data){
		View converView=getLayoutInflater().inflate(R.layout.item_remender_list, null);
		final TextView subNameView=(TextView) converView.findViewById(R.id.tv_item_sign);
		final TextView countView=(TextView) converView.findViewById(R.id.tv_tips_text);
		subNameView.setText(data.title);
		countView.setText(data.value);
		converView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (data.id == 0) {
					showTimeAlert(data.title, data.id, countView);
				} else {
					Dialog dialog = createDialog(
							AlarmRemenderActivity.this, audioStr,
							countView, 0);
					dialog.show();
				}
			}
		});
		return converView;
	}


	private void startShowSharePanel() {
		shardPanel.setVisibility(View.VISIBLE);
		rlCover.setVisibility(View.VISIBLE);
		shardPanel.setAnimation(showAnim);
		shardPanel.startAnimation(showAnim);
	}

	private void startHideSharePanel() {
		shardPanel.setVisibility(View.GONE);
		rlCover.setVisibility(View.GONE);
		shardPanel.setAnimation(hideAnim);
		shardPanel.startAnimation(hideAnim);
	}

	private void initTitlebar() {
		TextView titleView = (TextView) findViewById(R.id.tv_title_text);
		titleView.setText(getString(R.string.mine_sub_title_remember));
		View backView = findViewById(R.id.iv_back_btn);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the ringtone picker started in createDialog uses this request code; other results
		// are ignored here.
		if (requestCode == RINGTONE_NOTIFICATION) {
			try {
				// The picked URI is null when the user chose silence, and in that case the default
				// is left unchanged.
				Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (pickedUri != null) {
					// 将选中的铃声设为默认闹钟铃声
					RingtoneManager.setActualDefaultRingtoneUri(AlarmRemenderActivity.this,
							RingtoneManager.TYPE_ALARM, pickedUri);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a wheel time picker that starts at the current time; type is passed in but the body
	 * does not read it.
	 */
	private void showTimeAlert(String title, final int type,
			final TextView showView) {
		final View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.dialog_timepicker, null);
		final ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview, true, this);
		wheelMain.screenheight = screenInfo.getHeight();
		// c holds "now" and is later moved to the chosen time, keeping today's date plus its
		// current seconds and milliseconds.
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		final int currentHour = c.get(Calendar.HOUR_OF_DAY);
		final int currentMinute = c.get(Calendar.MINUTE);
		wheelMain.initTimePicker(currentHour, currentMinute);
		MyAlertDialog dialog = new MyAlertDialog(AlarmRemenderActivity.this)
				.builder().setTitle(title).setView(timepickerview)
				.setNegativeButton(getString(R.string.first_set_period_commit), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Takes the token after the first space of the wheel's text and splits it
						// on ":" into hour and minute.
						String[] timeString = wheelMain.getTime().split(" ")[1]
								.split(":");
						int hour = Integer.valueOf(timeString[0]);
						int minute = Integer.valueOf(timeString[1]);
						spu.setValue("alarm_hour", hour);
						spu.setValue("alarm_minute", minute);
						MyLog.i("Alarm hour = " + hour + "minute = " + minute);
						// Moves the alarm to tomorrow when the chosen time is already past today.
						// Example at 21:40: picking 07:30 adds a day; picking 21:30 (same hour,
						// earlier minute) adds a day; picking 21:40 stays today.
						if (currentHour > hour) {
							c.add(Calendar.DAY_OF_MONTH, 1);
						} else if (currentHour == hour) {
							if (currentMinute > minute) {
								c.add(Calendar.DAY_OF_MONTH, 1);
							}
						}
						c.set(Calendar.HOUR_OF_DAY, hour);
						c.set(Calendar.MINUTE, minute);
						showView.setText(sdf.format(c.getTime()));
						// FLAG_CANCEL_CURRENT with request code 0 and the same action replaces any
						// earlier pending broadcast, so only the latest chosen time stays booked.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(
								AlarmRemenderActivity.this, 0, new Intent(
										"com.quateren.smartmami.alarm_everyday"),
								PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
						// set schedules a single RTC_WAKEUP firing at c; nothing here repeats it
						// daily.
						alarmMgr.set(AlarmManager.RTC_WAKEUP,
								c.getTimeInMillis(), pendingIntent);
						MyLog.i("Alarm hour = "
								+ TimeUtil.getDateString(c.getTime()));
					}
				});
		dialog.show();
	}

	private Dialog createDialog(Context context, final CharSequence[] items,
			final View itemView, final int flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A checked index of -1 means no item starts selected.
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Items 1 to 3 preview bundled raw sounds through the shared SoundManager.
						if (which == 1) {
							SoundManager.getInstance().playSound(
									R.raw.see_you_again, 3);
						} else if (which == 2) {
							SoundManager.getInstance()
									.playSound(R.raw.tonghua, 3);
						} else if (which == 3) {
							SoundManager.getInstance().playSound(
									R.raw.tiankongzhicheng, 3);
						} else {
							// Item 0 stops any preview and opens the system alarm ringtone picker;
							// its result is handled in onActivityResult under
							// RINGTONE_NOTIFICATION.
							SoundManager.getInstance().stopSound();
							Intent intent = new Intent(
									RingtoneManager.ACTION_RINGTONE_PICKER);
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
									RingtoneManager.TYPE_ALARM);
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
									getString(R.string.set_alarm_bell));
							startActivityForResult(intent, RINGTONE_NOTIFICATION);
						}
						((TextView) itemView).setText(items[which]);
						spu.setValue("audio_index", which);
					}
				});
		builder.setPositiveButton(getString(R.string.warning_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Both the confirm button and cancelling stop the preview, so a sound does
						// not keep playing after the dialog closes.
						SoundManager.getInstance().stopSound();
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				SoundManager.getInstance().stopSound();
			}
		});
		return builder.create();
	}

	/**
	 * Looks up the external audio row whose DATA column equals path. It marks that row as alarm
	 * and music, builds its content URI from column 0 of the first match, and makes it the default
	 * alarm ringtone. When nothing matches, nothing changes; the sort argument is not used.
	 */
	public void setRington(String path, String sort) {
		ContentValues cv = new ContentValues();
		Uri newUri;
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = getContentResolver().query(uri, null,
				MediaStore.MediaColumns.DATA + "=?", new String[] { path },
				MediaStore.MediaColumns._ID);
		if (cursor != null && cursor.moveToFirst()) {
			String _id = cursor.getString(0);
			cv.put(MediaStore.Audio.Media.IS_ALARM, true);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, true);
			getContentResolver().update(uri, cv, MediaStore.MediaColumns.DATA + "=?",
					new String[] { path });
			newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_ALARM, newUri);
		}
		// The cursor is closed whether or not a row matched.
		if (cursor != null) {
			cursor.close();
		}
	}

	// 请求码
	protected static final int RINGTONE_NOTIFICATION = 0;
}
