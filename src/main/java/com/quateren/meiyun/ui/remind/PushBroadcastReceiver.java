/*
 * Turns alarm broadcasts into reminders for the user. onReceive handles only actions that start
 * with the ACTIONBASE prefix. It takes the number after the first underscore as a notification id
 * and passes it, with the "msg" extra, to showNotification. showNotification posts a notification
 * that opens MainActivity, and for id 12 it also opens AlarmActivity at once. onReceive1 is a
 * wider dispatcher that onReceive does not call: it fills the shared notify_content texts, then
 * shows a reminder, posts a morning notification or starts KeepAliveServer, depending on the
 * action.
 */
package com.quateren.meiyun.ui.remind;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quateren.meiyun.App;
import com.quateren.meiyun.service.KeepAliveServer;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.mine.AlarmActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyLog;
import com.qiniu.android.R;

public class PushBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_FOR_EVERYDAY_PUSH = "com.quateren.smartmami.alarm_everyday";
	public static final String ACTION_FOR_EVERYDAY_MORNING_PUSH = "com.quateren.smartmami.alarm_everyday_morning";
	public static final String ACTION_FOR_START_KEEPALIVE_SERVER="com.quateren.smartmami.start_keepalive_server";
	
	
	/**
	 * Format for per-alarm actions: the number put in place of %s becomes the notification id and
	 * the PendingIntent request code in showNotification, so an action ending in "newalarm_12"
	 * yields id 12.
	 */
	public static final String ACTIONBASE = "com.quateren.yuejing.action.newalarm_%s";
	public static final int TEST_ALARM_NOTIFY = 1;
	
	
	/**
	 * Holds the same five strings as the ACTION_FOR_* constants below, in the same order;
	 * onReceive1 matches an action to an index here and reads the text at that index of
	 * notify_content.
	 */
	public static String[] actions = {
		"com.quateren.yuejing.action_for_record_temp_alarm",
		"com.quateren.yuejing.action_for_menstrual_alarm",
		"com.quateren.yuejing.action_for_ovulate_alarm",
		"com.quateren.yuejing.action_for_eat_yesuan_alarm",
		"com.quateren.yuejing.action_for_ovulation_alarm"
	};
	/**
	 * Null until onReceive1 fills it from string resources on each call; its five entries line up
	 * with actions by index.
	 */
	public static String[] notify_content = null;
	public static final String ACTION_FOR_RECORD_TEMP_ALARM = "com.quateren.yuejing.action_for_record_temp_alarm";
	public static final String ACTION_FOR_MENSTRUAL_ALARM = "com.quateren.yuejing.action_for_menstrual_alarm";
	public static final String ACTION_FOR_OVULATE_ALARM = "com.quateren.yuejing.action_for_ovulate_alarm";
	public static final String ACTION_FOR_EAT_YESUAN_ALARM = "com.quateren.yuejing.action_for_eat_yesuan_alarm";
	public static final String ACTION_FOR_OVULATION_ALARM = "com.quateren.yuejing.action_for_ovulation_alarm";
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		MyLog.i("onReceive " +action);
		
		// prefix of ACTIONBASE without the "%s" placeholder
		if(action.startsWith(ACTIONBASE.substring(0, ACTIONBASE.length()-2))){
			int code = 1;
			try {
				// The base part has no underscore, so index 1 is the suffix: "...newalarm_12"
				// splits into the base and "12", giving 12. A non-numeric suffix throws, is
				// caught, and the id stays 1.
				code = Integer.valueOf(action.split("_")[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String msg = intent.getStringExtra("msg");
			showNotification(context, code, msg);
		}
	
	}
	
    /**
     * The id is used as both the notification id and the request code with FLAG_UPDATE_CURRENT, so
     * a second alarm with the same id replaces the earlier notification and refreshes its
     * "content" extra, while different ids stay side by side.
     */
    private void showNotification(Context context,int id,String content) {
        // Id 12 also launches AlarmActivity right away, and the method does not return here, so
        // the notification below is still posted. NEW_TASK is needed because a receiver's Context
        // is not an Activity.
        if (id == 12){
            MyLog.i("foreground 弹闹钟提醒输入");
            Intent i = new Intent(context, AlarmActivity.class);
            i.putExtra("content", content);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("content", content);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pIntent = PendingIntent.getActivity(context,id,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification notification = CommonUtils.createNotification(context,
                context.getString(R.string.app_name), content,content, 0, pIntent);
        
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
	
	
	public void onReceive1(Context context, Intent intent) {

		String action = intent.getAction();
		notify_content = new String[] {
				context.getString(com.quateren.yuejing.R.string.notify_content1),
				context.getString(com.quateren.yuejing.R.string.notify_content2),
				context.getString(com.quateren.yuejing.R.string.notify_content3),
				context.getString(com.quateren.yuejing.R.string.notify_content4),
				context.getString(com.quateren.yuejing.R.string.notify_content5),
		};
		MyLog.i("action = " + action);
		if (action.equalsIgnoreCase(ACTION_FOR_EVERYDAY_PUSH)) {
			 // The alarm screen opens only when the "is_show_alarm" preference is true; otherwise
			 // this action does nothing.
			 if (App.getSharedPreferencesUtil().getValue("is_show_alarm", false) == true) {

		            MyLog.i("time is up");
		            Intent i = new Intent(context, AlarmActivity.class);
		            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            context.startActivity(i);
		        }
		    
		} else if (ACTION_FOR_EVERYDAY_MORNING_PUSH.equalsIgnoreCase(action)){
			Intent i = new Intent(context, MainActivity.class);
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        PendingIntent pIntent = PendingIntent.getActivity(context, 0,
	                i, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        Notification notification = CommonUtils.createNotification(context,
	                context.getString(R.string.app_name), context.getString(com.quateren.yuejing.R.string.notification_content),
	                context.getString(com.quateren.yuejing.R.string.notification_content), 0, pIntent);
	        
	        NotificationManager manager = (NotificationManager) context
	                .getSystemService(Context.NOTIFICATION_SERVICE);
	        // The reminder notification further down also uses id 1, so either one replaces the
	        // other in the status bar.
	        manager.notify(1, notification);
		
		} else if (ACTION_FOR_START_KEEPALIVE_SERVER.equalsIgnoreCase(action)
		        || Intent.ACTION_USER_PRESENT.equals(action)
		        || Intent.ACTION_BOOT_COMPLETED.equals(action)
		        || Intent.ACTION_PACKAGE_RESTARTED.equals(action)){
			
            // Boot, screen unlock, package restart and the app's own keepalive action all start
            // KeepAliveServer. Starting an already running service only delivers another start
            // command.
            Intent service = new Intent(context,KeepAliveServer.class);
            context.startService(service);
		} else {
			// 其余的几个，来做这个事情

			String content = "";
			if (action.equals(actions[0])) {
				// 体温填写的时间
				content = notify_content[0];
			} else if (action.equals(actions[1])) {
				// 月经开始时间到了 
				if (intent.getIntExtra("days", 0)==0){
					content = notify_content[1];
				} else {
					content = String.format(context.getString(com.quateren.yuejing.R.string.predictor_mentrual), intent.getIntExtra("days", 0));
				}
			} else if (action.equals(actions[2])) {
				content = notify_content[2];
			} else if (action.equals(actions[3])) {
				content = notify_content[3];
			} else if (action.equals(actions[4])) {
				content = notify_content[4];
			} else {
				content = notify_content[0];
			}
			// When the app is not in the foreground, the reminder opens AlarmActivity directly;
			// otherwise it is posted as a notification that opens MainActivity.
			if (!CommonUtils.isforeground(context)) {
	            MyLog.i("foreground 弹闹钟提醒输入");
	            Intent i = new Intent(context, AlarmActivity.class);
	            i.putExtra("content", content);
	            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(i);
	        } else {
	            Intent i = new Intent(context, MainActivity.class);
	            i.putExtra("content", content);
	            i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            // With request code 0 and flags 0, if a matching PendingIntent for MainActivity
	            // already exists, Android returns it unchanged, keeping its earlier extras.
	            PendingIntent pIntent = PendingIntent.getActivity(context, 0,
	                    i, 0);
	            
	            Notification notification = CommonUtils.createNotification(context,
	                    context.getString(R.string.app_name), content,content, 0, pIntent);
	            
	            NotificationManager manager = (NotificationManager) context
	                    .getSystemService(Context.NOTIFICATION_SERVICE);
	            manager.notify(1, notification);
	        }
		}
	}
}
