/*
 * Static helpers for an Android app: building notifications, reporting a device identifier as
 * JSON, scheduling and cancelling broadcasts through AlarmManager, checking whether the app is in
 * front, copying an asset to a file, launching SMS, call, browser and trade-page intents,
 * throttling clicks, and filling a RelativeLayout with an ad. Alarm scheduling runs from
 * startAlarm through getStartTime, which turns a date plus an "HH:mm" string into epoch millis,
 * and through cancleAlarmById, which rebuilds the same action and request-code pair so
 * AlarmManager can find and drop the earlier alarm. Ads run from loadAds, which either shows the
 * bean's own image or picks a platform, into loadAdsDetail. lastClickTime keeps
 * isFastDoubleClick's state between calls.
 */
package com.quateren.meiyun.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.quateren.libads.adscore.AdsManager;
import cn.quateren.libads.adscore.IAdsManager;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.AdsBean;
import com.quateren.meiyun.engine.model.TaskAlarm;
import com.quateren.meiyun.engine.model.TaskAlarmTodo;
import com.quateren.meiyun.ui.mall.DemoTradeCallback;
import com.quateren.yuejing.R;
import com.inmobi.ads.InMobiNative;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * Time in millis of the last click that isFastDoubleClick accepted as a new click. It is
     * static, so every caller in the process shares it.
     */
    private static long lastClickTime = 0;
    /**
     * Style codes that callers pass as adsStyle to loadAds and loadAdsDetail to choose banner,
     * splash or native loading.
     */
    public static int BannerAds = 100;
    public static int SplashAds = 101;
    public static int NativeAds = 102;

    public CommonUtils() {
    }

    /**
     * Builds a notification that opens pendingIntent when tapped. The ticker is set only when it
     * is non-empty. The timestamp is set only when date is positive, so 0 keeps the builder's
     * default time.
     */
    @SuppressLint({"NewApi"})
    public static Notification createNotification(Context context, String title, String content, String ticker, long date, PendingIntent pendingIntent) {
        MyLog.i("createNotification(), title = " + title + ", content = " + content + ", ticker = " + ticker + ", date = " + date + ", pending intent = " + pendingIntent);
        int isAudioPlay = App.getSharedPreferencesUtil().getValue("audio_index", 0);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_notify);
        if (!TextUtils.isEmpty(ticker)) {
            builder.setTicker(ticker);
        }

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        if (date > 0L) {
            builder.setWhen(date);
        }

        // getNotification() is the older name of build() on Notification.Builder.
        Notification notification = builder.getNotification();
        // A stored "audio_index" of 0 (also the default when the key is unset) means sound on.
        // DEFAULT_SOUND is OR-ed in so other default bits are kept.
        if (isAudioPlay == 0) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        // Repeats the setAutoCancel(true) above on the built object.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Returns JSON with "mac" and "device_id". device_id falls back to the Wi-Fi MAC when the
     * telephony id is empty, and then to the ANDROID_ID setting. Any exception, such as a
     * SecurityException from getDeviceId without the phone-state permission, returns the localized
     * get_fail string instead of JSON. Callers cannot assume the result parses.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService("phone");
            String device_id = tm.getDeviceId();
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getSystemService("wifi");
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), "android_id");
            }

            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return context.getString(R.string.get_fail);
        }
    }

    /**
     * Registers a daily repeating RTC_WAKEUP broadcast at 07:30 local time. Request code 0 and
     * flags 0 make a repeat call reuse the matching PendingIntent, and setRepeating with the same
     * PendingIntent replaces the earlier alarm instead of adding a second one.
     */
    public static void startMoringAlram(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 30);
        // Example: at 08:00 today's 07:30 has passed, so the first trigger becomes 07:30 tomorrow.
        // At 06:00 it stays today.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Intent i = new Intent();
        i.setAction("com.quateren.smartmami.alarm_everyday_morning");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService("alarm");
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        MyLog.i("Alarm hour = " + TimeUtil.getDateString(calendar.getTime()));
    }

    /**
     * Schedules a one-shot start of the service with the keep-alive action at the next whole
     * minute plus one. Example: at 10:15:42 one minute is added, giving 10:16:42, and zeroing the
     * seconds gives 10:16:00, so it fires 18 seconds later.
     */
    public static void startServiceAlarm(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Intent i = new Intent();
        i.setAction("com.quateren.meiyun.service.KeepAliveServer");
        PendingIntent pendingIntent = PendingIntent.getService(context,0,i,PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService("alarm");
        // cancel matches any alarm whose PendingIntent has an equal intent and the same request
        // code, so repeated calls leave a single pending alarm.
        alarmMgr.cancel(pendingIntent);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

    }

    /**
     * Does nothing when getIsOpen() is 0. Otherwise it cancels and re-registers a repeating
     * broadcast. The action embeds the alarm id (id 3 gives the action ending "newalarm_3") and
     * the request code is also the id, so each TaskAlarm has its own slot that
     * cancleAlarm(Context, TaskAlarm) rebuilds. The first trigger is the stored date and hour,
     * moved forward by whole intervals until it lies in the future.
     */
    public static void startAlarm(Context context, TaskAlarm alarm) {
        if (alarm.getIsOpen() != 0) {
            MyLog.i("setAlarm:" + alarm.toString());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EEEE HH:mm:ss");
            MyLog.i("action hour = " + sdf.format(alarm.getDate()));
            int id = alarm.getId();
            alarm.getOnce();
            String action = String.format("com.quateren.yuejing.action.newalarm_%s", new Object[]{Integer.valueOf(id)});
            cancleAlarmById(context, action, id);
            Intent intent = new Intent(action);
            intent.putExtra("days", alarm.getDays());
            intent.putExtra("msg", alarm.getNotifyContent());
            intent.addFlags(4194304);
            intent.setFlags(268435456);
            AlarmManager am = (AlarmManager) context.getSystemService("alarm");
            // Any earlier PendingIntent for this action and id is dropped, so the new "days"/"msg"
            // extras are used.
            PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Date date = alarm.getDate();
            String hourTime = alarm.getHourTime();
            long startTime = getStartTime(date, hourTime);
            long intervalMillis;
            if (action == "com.quateren.yuejing.action_for_record_temp_alarm" || action == "com.quateren.yuejing.action_for_eat_yesuan_alarm") {
                intervalMillis = AlarmManager.INTERVAL_DAY;
            } else {
                // repeat once per menstrual cycle
                int cycleDays = App.getSharedPreferencesUtil().getValue("mentruation_interval_day",28);
                // INTERVAL_DAY is a long, so the product stays in long arithmetic. With the
                // default cycle of 28 days it is 28 × 86,400,000 = 2,419,200,000 ms.
                intervalMillis = AlarmManager.INTERVAL_DAY * cycleDays;
            }
            // These ids override the interval chosen above: ids 1 and 6 repeat daily and id 7
            // repeats every two days.
            if (id == 1 ||id == 6) {
                intervalMillis = AlarmManager.INTERVAL_DAY;
            } else if(id == 7){
                intervalMillis = AlarmManager.INTERVAL_DAY*2;
            }

            // Steps by whole intervals so the alarm keeps its time of day. Example: the start is
            // two days ago at 08:00, the interval is daily and it is now 09:00. Adding one day
            // gives yesterday 08:00, two days gives today 08:00 (still past), and three days gives
            // tomorrow 08:00. The loop needs a positive interval; a stored cycle length of 0 or
            // less would keep it from ending.
            while (startTime < System.currentTimeMillis()) {
                startTime += intervalMillis;
            }
            am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, intervalMillis, pi);
        }
    }

    /**
     * One-shot alarm for a to-do item. Every to-do uses the action ending "newalarm_16" and is
     * told apart by its id as the request code, so cancleAlarm(Context, TaskAlarmTodo) must build
     * the same pair. There is no open check and no catch-up loop, so a start time already past is
     * handed to AlarmManager as it is, and AlarmManager fires it right away.
     */
    public static void startAlarm(Context context, TaskAlarmTodo alarm) {
        int id = alarm.getId();
        String action = String.format("com.quateren.yuejing.action.newalarm_%s", new Object[]{16});
        cancleAlarmById(context, action, id);
        Intent intent = new Intent(action);
        intent.putExtra("days", alarm.getDays());
        intent.putExtra("msg", alarm.getNotifyContent());
        intent.addFlags(4194304);
        intent.setFlags(268435456);
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Date date = alarm.getDate();
        String hourTime = alarm.getHourTime();
        long startTime = getStartTime(date, hourTime);
        am.set(AlarmManager.RTC_WAKEUP, startTime, pi);
    }

    /**
     * Rebuilds the action and request code used by startAlarm(Context, TaskAlarm) so that the
     * matching alarm is removed.
     */
    public static void cancleAlarm(Context context, TaskAlarm taskAlarm) {
        MyLog.i("action cancel ");
        int id = taskAlarm.getId();
        String action = String.format("com.quateren.yuejing.action.newalarm_%s", new Object[]{Integer.valueOf(id)});
        cancleAlarmById(context, action, id);
    }

    /**
     * Uses the same fixed "16" action as startAlarm(Context, TaskAlarmTodo), with the to-do id as
     * the request code.
     */
    public static void cancleAlarm(Context context, TaskAlarmTodo taskAlarm) {
        MyLog.i("action cancel ");
        int id = taskAlarm.getId();
        String action = String.format("com.quateren.yuejing.action.newalarm_%s", new Object[]{16});
        cancleAlarmById(context, action, id);
    }

    /**
     * AlarmManager.cancel matches PendingIntents by request code and by Intent.filterEquals, which
     * compares the action but not the extras. This lets a bare Intent without "days" or "msg"
     * still find the alarm. FLAG_CANCEL_CURRENT also invalidates the previously issued
     * PendingIntent.
     */
    public static void cancleAlarmById(Context context, String action, int id) {
        Intent intent = new Intent(action);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        am.cancel(pi);
    }

    /**
     * Takes year, month and day from date, and hour and minute from hourTime, which must look like
     * "HH:mm". Seconds and millis are zeroed. Example: hourTime "21:05" gives 21:05:00.000 on
     * date's day. A string without ':' throws ArrayIndexOutOfBoundsException, and a non-numeric
     * part throws NumberFormatException.
     */
    public static long getStartTime(Date date, String hourTime) {
        Calendar calendar = Calendar.getInstance();
        // Date.getYear counts from 1900. Calendar.MONTH is 0-based.
        calendar.set(Calendar.YEAR, date.getYear() + 1900);
        // Calendar resolves fields only when getTime or getTimeInMillis runs, so setting the day
        // before the month does not clamp the day to the old month's length.
        calendar.set(Calendar.DAY_OF_MONTH, date.getDate());
        calendar.set(Calendar.MONTH, date.getMonth());
        String[] times = hourTime.split(":");
        int houre = Integer.valueOf(times[0]).intValue();
        int minute = Integer.valueOf(times[1]).intValue();
        calendar.set(Calendar.HOUR_OF_DAY, houre);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        MyLog.i("action hour = " + TimeUtil.convertToTime("yyyy-MM-dd HH:mm:ss", calendar.getTime()));
        long startTime = calendar.getTimeInMillis();
        return startTime;
    }

    /**
     * Uses the same fallback chain as getDeviceInfo, but returns null on any exception, so callers
     * must check for null.
     */
    public static String getUmengDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService("wifi");
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), "android_id");
            }

            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the top activity of the most recent task belongs to this package.
     * getRunningTasks(1) returns at most one task, and an empty list gives false. On newer
     * platform releases the list is limited to the caller's own tasks.
     */
    public static boolean isforeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        List<ActivityManager.RunningTaskInfo> l = am.getRunningTasks(1);
        if (!l.isEmpty()) {
            ComponentName topActivity = l.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the next occurrence of hour:minute: today if it is still ahead, otherwise tomorrow.
     * The current minute counts as passed, so asking for 07:30 at 07:30:15 gives 07:30:00
     * tomorrow. The day is added before the hour and minute are set.
     */
    static Calendar calculateAlarm(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        if (hour < nowHour || hour == nowHour && minute <= nowMinute) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }

        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Finds this package's process by name, and the first match decides. It returns true only for
     * IMPORTANCE_BACKGROUND. Any other importance, or no process with the package's name, gives
     * false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                }

                return false;
            }
        }

        return false;
    }

    /**
     * Copies an asset byte for byte to path, replacing existing content. Returns false if any
     * IOException occurs while copying. The streams are always closed.
     */
    public static boolean retrieveApkFromAssets(Context context, String fileName, String path) {
        boolean bRet = false;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = context.getAssets().open(fileName);
            File file = new File(path);
            // A missing parent directory makes createNewFile throw IOException, so the method
            // returns false. An existing file is not an error here.
            file.createNewFile();
            fos = new FileOutputStream(file);

            byte[] temp = new byte[1024];
            int i = 0;

            // Writes only the i bytes each read returned. For example, a 2,500-byte asset may come
            // as reads of 1024, 1024 and 452 bytes. The loop ends when read returns -1 at the end
            // of the stream.
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }

            bRet = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bRet;
    }

    /**
     * Opens an SMS app with recipient "to" and the body prefilled through "sms_body"; the user
     * still sends the message. concat throws NullPointerException when "to" is null.
     */
    public static void sendSms(Activity activity, String content, String to) {
        Uri smsToUri = Uri.parse("smsto:".concat(to));
        Intent intent = new Intent("android.intent.action.SENDTO", smsToUri);
        intent.putExtra("sms_body", content);
        activity.startActivity(intent);
    }

    /**
     * Opens a product page by numeric item id when num_iid is positive, otherwise a page by url.
     * type 1 selects the first client-type string and any other value selects the second. When
     * num_iid is 0 or less and url is empty, alibcBasePage stays null and is still passed to
     * AlibcTrade.show.
     */
    public static void showAlibcTrade(Activity activity, int type, long num_iid, String url) {
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Auto, false);
        if (type == 1) {
            alibcShowParams.setClientType("tmall_scheme");
        } else {
            alibcShowParams.setClientType("taobao_scheme");
        }

        HashMap exParams = new HashMap();
        exParams.put("isv_code", "appisvcode");
        AlibcBasePage alibcBasePage = null;
        if (num_iid > 0L) {
            alibcBasePage = new AlibcDetailPage(String.valueOf(num_iid));
        } else if (!TextUtils.isEmpty(url)) {
            alibcBasePage = new AlibcPage(url);
        }

        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", "", "");
        AlibcTrade.show(activity, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new DemoTradeCallback());
    }

    public static void startActionView(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http")) {
                url = "http://" + url;
            }

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    /**
     * ACTION_CALL places the call without the dialer's confirmation. It needs the CALL_PHONE
     * permission, and without it startActivity throws SecurityException.
     */
    public static void startActionCall(Activity activity, String serviceNumber) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + serviceNumber));
        activity.startActivity(intent);
    }

    /**
     * Returns true when called again within clickMs of the last accepted click; values under 100
     * fall back to 800 ms. Only an accepted click moves lastClickTime, so taps are measured from
     * the first one in a burst. Example with 800: taps at t, t+500 and t+900 give false, true and
     * false. A zero or negative gap, such as after a clock change, counts as a new click.
     */
    public static boolean isFastDoubleClick(int clickMs) {
        if (clickMs < 100) {
            clickMs = 800;
        }

        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean isDoubleClick;
        if (0L < timeD && timeD < clickMs) {
            isDoubleClick = true;
        } else {
            isDoubleClick = false;
            lastClickTime = time;
        }

        return isDoubleClick;
    }

    /**
     * open_status 0 shows nothing. Status 2 shows the bean's own image filling the container. Any
     * other status loads a third-party ad through loadAdsDetail. ad_type_platform 1 maps to admob
     * and 2 maps to inmobi; any other value leaves the type null.
     */
    public static void loadAds(final Activity activity, AdsBean mbean, int adsStyle, final RelativeLayout adContainner) {
        int open_status = mbean.getOpen_status();
        if (open_status != 0) {
            if (open_status == 2) {
                ImageView imageView = new ImageView(activity);
                RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(bannerLp);
                adContainner.addView(imageView, bannerLp);
                final String ad_img = mbean.getAd_img();
                final String ad_url = mbean.getAd_url();
                // The listener sits on the container rather than the image, so the whole ad area
                // is clickable. An empty ad_url makes taps do nothing.
                adContainner.setOnClickListener((view) -> {
                    if (!TextUtils.isEmpty(ad_url)) {
                        startActionView(activity, ad_url);
                    }
                });

                // Picasso loads asynchronously. Both callbacks only log, so the container's
                // visibility is left unchanged on failure.
                Picasso.with(activity).load(ad_img).into(imageView, new Callback() {
                    public void onSuccess() {
                        MyLog.i("Picasso  onSuccess");
                    }

                    public void onError() {
                        MyLog.i("Picasso  onError");
                    }
                });
            } else {
                IAdsManager.AdsType mtype = null;
                int ad_type_platform = mbean.getAd_type_platform();
                if (ad_type_platform == 1) {
                    mtype = IAdsManager.AdsType.admob;
                } else if (ad_type_platform == 2) {
                    mtype = IAdsManager.AdsType.inmobi;
                }

                String ad_key = mbean.getAd_key();
                loadAdsDetail(activity, mtype, adsStyle, adContainner, 0, 0, ad_key);
            }

        }
    }

    /**
     * Dispatches on adsStyle to the AdsManager singleton. Banners are loaded with the values -1
     * and 60, native ads with 320 and 150, and splash ads without the container. Success callbacks
     * make the container VISIBLE and failures make it GONE. An adsStyle matching none of the three
     * codes loads nothing.
     */
    public static void loadAdsDetail(final Activity activity, final IAdsManager.AdsType adsType, int adsStyle, final RelativeLayout adContainner, int width, int height, String adsId) {
        if (adsStyle == BannerAds) {
            AdsManager.getInstance().loadBannerAds(adsType, adContainner, -1, 60, adsId, new IAdsManager.Callback() {
                public void onAdLoadSucceeded(Object inMobiNative) {
                    adContainner.setVisibility(View.VISIBLE);
                    MyLog.i("loadBannerAds onAdLoadSucceeded");
                }

                public void onAdLoadFailed(Object inMobiNative) {
                    adContainner.setVisibility(View.GONE);
                    MyLog.i("loadBannerAds onAdLoadFailed");
                }
            });
        } else if (adsStyle == SplashAds) {
            AdsManager.getInstance().loadSplashAds(adsType, adsId, new IAdsManager.Callback() {
                public void onAdLoadSucceeded(Object inMobiNative) {
                    MyLog.i("SplashAds onAdLoadSucceeded " + inMobiNative);
                    adContainner.setVisibility(View.VISIBLE);
                }

                public void onAdLoadFailed(Object inMobiNative) {
                    MyLog.i("SplashAds onAdLoadFailed " + inMobiNative);
                    adContainner.setVisibility(View.GONE);
                }
            });
        } else if (adsStyle == NativeAds) {
            AdsManager.getInstance().loadNativeAds(adsType, adContainner, 320, 150, adsId, new IAdsManager.Callback() {
                public void onAdLoadSucceeded(Object inMobiNative) {
                    MyLog.i("loadNativeAds onAdLoadSucceeded " + inMobiNative);
                    // On the admob path a null result only makes the container visible. An
                    // InMobiNative result instead has its icon URL loaded into a new ImageView,
                    // and visibility waits for that image load. Any other result changes nothing.
                    if (adsType == IAdsManager.AdsType.admob && inMobiNative == null) {
                        adContainner.setVisibility(View.VISIBLE);
                    } else if (inMobiNative instanceof InMobiNative) {
                        InMobiNative admodel = (InMobiNative) inMobiNative;
                        MyLog.i("land url = " + admodel.getAdIconUrl());
                        ImageView imageView = new ImageView(activity);
                        RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        adContainner.addView(imageView, bannerLp);
                        Picasso.with(activity).load(admodel.getAdIconUrl()).into(imageView, new Callback() {
                            public void onSuccess() {
                                MyLog.i("Picasso  onSuccess");
                                adContainner.setVisibility(View.VISIBLE);
                            }

                            public void onError() {
                                adContainner.setVisibility(View.GONE);

                            }
                        });
                    }

                }

                public void onAdLoadFailed(Object inMobiNative) {
                    MyLog.i("loadNativeAds onAdLoadFailed " + inMobiNative);
                    adContainner.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Maps a comma list of 1-based indices to MyConstants.symptomStatusItems entries joined by
     * commas. For example, "1,3" gives items[0] + "," + items[2]. Null or empty input returns
     * null. Empty pieces are skipped. A non-numeric piece throws NumberFormatException, and 0 or
     * an index past the array end throws ArrayIndexOutOfBoundsException.
     */
    public static String getSymptom(String selects) {
        String s = null;
        if (!TextUtils.isEmpty(selects) && selects.length() > 0) {
            String[] strIndex = selects.split(",");
            StringBuilder builder = new StringBuilder();
            int size = strIndex.length;

            for (int i = 0; i < size; ++i) {
                if (!TextUtils.isEmpty(strIndex[i])) {
                    int index = Integer.valueOf(strIndex[i]).intValue();
                    builder.append(MyConstants.symptomStatusItems[index - 1]);
                    if (i != strIndex.length - 1) {
                        builder.append(",");
                    }
                }
            }

            s = builder.toString();
        }

        return s;
    }
}
