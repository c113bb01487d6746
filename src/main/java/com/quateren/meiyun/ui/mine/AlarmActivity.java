/*
 * Shown when an alarm fires: it turns the screen on with a wake lock held for five seconds, shows
 * a dialog with the intent's "content" text, and plays a sound. The stored "audio_index" chooses
 * the sound: 0 plays the default ring, and 1 to 3 play a bundled track. The dialog button,
 * cancelling the dialog and the back key each stop the sound and close the screen; the button also
 * opens MainActivity with from=alarm.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quateren.meiyun.App;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.SoundManager;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.yuejing.R;

/**
 * Alarm alert when alarm arrives at the time.
 * 
 */
public class AlarmActivity extends BaseActivity {
	
	
	
	private Handler mTimeHandler = new Handler();
	/**
	 * Indexed by audio_index minus one, so a stored 1 plays the first entry.
	 */
	private int[] audioRes = {R.raw.see_you_again, R.raw.tonghua, R.raw.tiankongzhicheng};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		
		PowerManager mPm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE keeps it lit briefly
		// after the lock is released.
		final PowerManager.WakeLock mPowerWakeLock = mPm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,  
				AlarmActivity.class.getSimpleName());
		mPowerWakeLock.acquire();
		// The lock is released after 5000 ms, whatever the dialog is doing.
		mTimeHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPowerWakeLock.release();
			}
		}, 5000);
		final String msg = this.getIntent().getStringExtra("content");
		showAlarmAlert(this, msg);
		int index = App.getSharedPreferencesUtil().getValue("audio_index", 0);
		if (index > 0) {
			// Any sound still playing is stopped before the alarm sound starts.
			SoundManager.getInstance().stopSound();
			SoundManager.getInstance().playSound(audioRes[index - 1], 3);
		} else {
			SoundManager.getInstance().stopSound();
			SoundManager.getInstance().playDefaultRing();
		}
	}
	
	private void showAlarmAlert(Context context, String msg) {
		MyAlertDialog dialog = new MyAlertDialog(this);
		// Touching outside cannot close the dialog, so it ends only through its button or a
		// cancel.
		dialog.builder().setTitle(getString(R.string.alarm_remind))
		.setMsg(msg)
		.setNegativeButton(getString(R.string.i_know), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().stopSound();
				Intent intent = new Intent(AlarmActivity.this, MainActivity.class);
				intent.putExtra("from", "alarm");
				startActivity(intent);
				finish();
			}
		})
		.setCanceledOnTouchOutside(false)
		.setCancelLintener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				SoundManager.getInstance().stopSound();
				finish();
			}
		})
		.show();
	}
	
	@Override
	public void onBackPressed() {
		// The base call closes the activity, and the sound is stopped as well.
		super.onBackPressed();
		SoundManager.getInstance().stopSound();
	}

}
