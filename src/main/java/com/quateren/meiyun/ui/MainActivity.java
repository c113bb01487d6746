/*
 * Hosts the app's five-tab main screen and starts background work when it opens. onCreate builds
 * the tabs, starts push and analytics, runs an update check, and may open a drawn-password screen
 * or a state-selection screen. Intent extras can choose the shown tab, both at launch and through
 * onNewIntent, via setCurrentDisplay. Each onStart calls syncData, which, for a logged-in user,
 * sends several requests whose callbacks write results into shared preferences or the local record
 * store. A broadcast receiver registered during tab setup lets other code close this activity, and
 * onDestroy uploads pending data and disconnects and closes the device through the BLE service
 * before unregistering it.
 */
package com.quateren.meiyun.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ali.member.third.ui.R;
import com.quateren.meiyun.App;
import com.quateren.meiyun.db.UserAnalysisDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.SelectStateActivity;
import com.quateren.meiyun.ui.main.GuideCoverActivity;
import com.quateren.meiyun.ui.main.MainFragment2;
import com.quateren.meiyun.ui.mall.MallFragment;
import com.quateren.meiyun.ui.mine.DrawPwdActivity;
import com.quateren.meiyun.ui.mine.MineFragment;
import com.quateren.meiyun.ui.newmain.TabKnowledgeFragment;
import com.quateren.meiyun.ui.supercalendar.SyllabusFragment;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SelfUpdateCheck;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.common.UmLog;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private FragmentTabHost tabHost;

    /**
     * These three arrays are parallel: index i of tabStrings, tabIcons and fragments describes the
     * same tab, and the indices 0 to 4 are used directly by changeTab and setCurrentDisplay, so
     * reordering one array means reordering all three and those indices.
     */
    private String[] tabStrings;
    private int[] tabIcons;
    private Class[] fragments;

    /**
     * Assigned in initTabs and read by showGuesturePwd, onStart and syncData, so initTabs must run
     * before any of them.
     */
    private SharedPreferencesUtil sp;
    /**
     * Calls finish() when a broadcast with this action arrives; it is registered at the end of
     * initTabs and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.quateren.smartmami.finsh.main.activity")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must come before showGuesturePwd because it is where sp is set.
        initTabs();

        // The saved state is passed on so the in-app card message is requested only on a fresh
        // start, not when the activity is recreated from saved state.
        umengInit(savedInstanceState);

        // The first call hands this activity's context to SelfUpdateCheck before update() is run
        // on the instance.
        SelfUpdateCheck.getInstance(this);
        SelfUpdateCheck.getInstance().update();

        showGuesturePwd();
        MyLog.i("devicename=" + Build.DEVICE + ",brand" + Build.BRAND);

        int app_state = App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE);
        // Any stored state other than 0 or 1 opens the state-selection screen with fromType 1; for
        // example, a stored 2 opens it, while 0 or 1 leaves the user here.
        if(app_state != 0 && app_state !=1) {
            Intent intent = new Intent(this, SelectStateActivity.class);
            intent.putExtra("fromType", 1);
            startActivity(intent);
        }
    }

    private void initTabs() {
        sp = App.getSharedPreferencesUtil();
        sp.setValue("first_in_app_new", false);
        tabStrings = new String[]{getString(com.quateren.yuejing.R.string.tab_meiyun),
                getString(com.quateren.yuejing.R.string.tab_calander),
                getString(com.quateren.yuejing.R.string.tab_knowledge),
                getString(com.quateren.yuejing.R.string.tab_record),
                getString(com.quateren.yuejing.R.string.tab_mine)};

        tabIcons = new int[]{com.quateren.yuejing.R.drawable.tab_meiyun_bg,
                com.quateren.yuejing.R.drawable.tab_calendar_bg,
                com.quateren.yuejing.R.drawable.tab_lib_knowleage_bg,
                com.quateren.yuejing.R.drawable.tab_record_bg,
                com.quateren.yuejing.R.drawable.tab_mine_bg};

        fragments = new Class[]{MainFragment2.class, SyllabusFragment.class,
                TabKnowledgeFragment.class, MallFragment.class, MineFragment.class};

        tabHost = (FragmentTabHost) findViewById(com.quateren.yuejing.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), com.quateren.yuejing.R.id.tabcontent);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Each tab's tag is its displayed label, which is what the change listener below receives
        // and compares.
        for (int i = 0; i < tabStrings.length; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabStrings[i]);
            tabSpec.setIndicator(getTabItemView(inflater, i));
            tabHost.addTab(tabSpec, fragments[i], null);
        }
        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        // Matching is by label text, so the analytics event that fires depends only on the tab's
        // position in tabStrings; a label matching none of the five sends no event.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                MyLog.i("tabname = " + s);
                if (tabStrings[0].equals(s)) {
                    MobclickAgent.onEvent(MainActivity.this, "click_main_page");
                } else if (tabStrings[1].equals(s)) {
                    MobclickAgent.onEvent(MainActivity.this, "calendar_tab");
                } else if (tabStrings[2].equals(s)) {
                    MobclickAgent.onEvent(MainActivity.this, "click_community_button");
                } else if (tabStrings[3].equals(s)) {
                    MobclickAgent.onEvent(MainActivity.this, "Click_ShoppingMall");
                } else if (tabStrings[4].equals(s)) {
                    MobclickAgent.onEvent(MainActivity.this, "Click_MyPage");
                }
            }
        });

        // Applied once the tabs exist, because it calls setCurrentTab on the host.
        setCurrentDisplay();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quateren.smartmami.finsh.main.activity");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);
    }


    /**
     * The index follows the order built in initTabs, 0 through 4.
     */
    public void changeTab(int dex){
        tabHost.setCurrentTab(dex);
    }

    private void umengInit(Bundle savedInstanceState) {
        MobclickAgent.enableEncrypt(false);
        setUpUmengFeedback();

        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Signals app start to the push agent before the card message and registration id below
        // are used.
        mPushAgent.onAppStart();
        if (savedInstanceState == null) {
            InAppMessageManager.getInstance(this).showCardMessage(this, "main", new IUmengInAppMsgCloseCallback() {
                @Override
                public void onColse() {
                    UmLog.i("Main", "card message close");
                }
            });
        }
        MyLog.i("regisiter token= " +  PushAgent.getInstance(this).getRegistrationId());
    }

    private void setUpUmengFeedback() {
    }

    /**
     * Opens DrawPwdActivity only when the switch is on and a pattern is stored for the current
     * user id; the key joins the prefix and the id, so user "42" reads "user_draw_pwd42", and an
     * empty stored value skips the screen.
     */
    private void showGuesturePwd() {
        String uid = sp.getValue("user_id", "");
        boolean isLocusPwdAvailable = sp.getValue("open_draw_pwd", false);
        if(isLocusPwdAvailable) {
            String pwd = sp.getValue("user_draw_pwd" + uid, "");
            if(!TextUtils.isEmpty(pwd)) {
                Intent intent = new Intent(this, DrawPwdActivity.class);
                startActivity(intent);
            }
        }
    }

    private View getTabItemView(LayoutInflater inflater, int i) {
        // One indicator view is built per tab, filled from tabIcons[i] and tabStrings[i].
        View view = inflater.inflate(com.quateren.yuejing.R.layout.main_tab_spec, null);

        ImageView ivTabIcon = (ImageView) view.findViewById(com.quateren.yuejing.R.id.iv_tab_icon);
        ivTabIcon.setImageResource(tabIcons[i]);

        TextView tvTabText = (TextView) view.findViewById(com.quateren.yuejing.R.id.tv_tab_text);
        tvTabText.setText(tabStrings[i]);
        return view;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes setCurrentDisplay read the new extras instead of the
        // ones from the original launch.
        setIntent(intent);
        setCurrentDisplay();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!sp.getValue("Is_First_Into_MeiyunFragment1", false)) {
        }
        // Runs on every start, so each return to this screen sends the sync requests again.
        syncData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears the notification posted with id 1 whenever the screen comes to the front.
        mNotificationManager.cancel(1);
        MobclickAgent.onResume(this);
        MyLog.i("onResume init start");
    }

    /**
     * The three checks run in order and each later match overrides an earlier one; an intent with
     * from=alarm and pay_Success=success ends on tab 3, and adding share_feed=share_feed ends on
     * tab 2. With none of these extras, the current tab is left as it is.
     */
    private void setCurrentDisplay() {
        String from = getIntent().getStringExtra("from");

        if (from != null && from.equals("alarm")) {
            tabHost.setCurrentTab(0);
        }
        String pay_Success = getIntent().getStringExtra("pay_Success");
        if (pay_Success != null && pay_Success.equals("success")) {
            tabHost.setCurrentTab(3);
        }

        String from_share_feed = getIntent().getStringExtra("share_feed");
        if (from_share_feed != null && from_share_feed.equals("share_feed")) {
            tabHost.setCurrentTab(2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the first-screen flag once the user leaves this screen.
        App.getSharedPreferencesUtil().setValue("is_first_screen", false);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The uploads and device shutdown are started before super.onDestroy, and the receiver is
        // unregistered last.
        GlobalManager.getManager().getSyncRecordData().uploadData();
        GlobalManager.getManager().getSyncRecordData().uploadUserAnalysis();
        GlobalManager.getManager().getBleService().disConnectDevice();
        GlobalManager.getManager().getBleService().closeDevice();
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    private void jumpGuideCover(int type) {
        Intent intent = new Intent(this, GuideCoverActivity.class);
        intent.putExtra("type", type);
        // Only type 1 adds the register_succeed extra; other types send just the type.
        if (type == 1) {
            intent.putExtra("register_succeed", "register_succeed");
        }
        startActivity(intent);
    }

    private void syncData() {
        // With no logged-in user, none of the requests below are sent.
        final UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if (user != null) {
            // The user id must be a numeric string, since parseLong throws on anything else.
            UserAnalysisDao.setUid(Long.parseLong(user.getUserId()));

            // The flag is set only in the success callback, so a failed upload is tried again on
            // the next onStart.
            if (!sp.getValue("user_update_select_data", false)) {
                GlobalManager.getManager().getRequestClient()
                        .modifyUserInfo(GlobalManager.getManager().getUserInfoBean(), IRequestClient.ModifyUserInfoType.modifyMantrual, new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object msg) {
                                MyLog.i("msg = " + msg.toString());
                                sp.setValue("user_update_select_data", true);
                            }

                            @Override
                            public void onRequestFailed(final int code, final String strMsg) {
                                MyLog.i("strMsg = " + strMsg);
                            }
                        });
            }
            // The highest stored record version for this user is sent as text, so 17 is sent as
            // "17".
            int dataVerion = GlobalManager.getManager().getUserDataMgr().getMaxVerion(user.getUserId());
            String ver = String.valueOf(dataVerion);
            GlobalManager.getManager().getRequestClient()
                    .syncDailyPhysiology(user, ver, new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(final Object obj) {
                            MyLog.i("sync suessfual" + obj);
                            if (obj != null) {
                                // Records are saved on a new thread, not in the callback; the cast
                                // assumes the result is a List of DataRecord.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<DataRecord> dataRecords = (List<DataRecord>) obj;
                                        for (DataRecord dataRecord : dataRecords) {
                                            GlobalManager.getManager().getUserDataMgr()
                                                    .saveDataRecord(dataRecord);
                                        }
                                    }
                                }).start();
                            }
                        }

                        @Override
                        public void onRequestFailed(final int code, final String strMsg) {
                            MyLog.i("sync fail code =" + code + ", error=" + strMsg);
                            // Every sync failure code is handed to UIUtils.kickOut together with
                            // this activity.
                            UIUtils.kickOut(MainActivity.this, code);
                        }
                    });


            GlobalManager.getManager().getRequestClient().getCreditsCount(user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object msg) {
                    // The result's text must parse as an int; it is stored per user, so user "42"
                    // writes "total_credits42". A failure leaves the last stored count as it was.
                    int allPoint = Integer.valueOf(msg.toString());
                    App.getSharedPreferencesUtil().setValue("total_credits" + user.getUserId(), allPoint);

                }

                @Override
                public void onRequestFailed(int code, String strMsg) {

                }
            });


            GlobalManager.getManager().getRequestClient().getQiniuToken(user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object result) {
                    // the response carries an upload token, so it is not written to the log
                    MyLog.i("qiniu token received");
                    String token, domain;
                    // The result is cast to JSONObject; optString returns an empty string for a
                    // missing key, so a reply without "token" stores an empty token.
                    JSONObject jsonObject = (JSONObject) result;
                    token = jsonObject.optString("token");
                    domain = jsonObject.optString("domain");
                    App.getSharedPreferencesUtil().setValue("qiniuToken", token);
                }

                @Override
                public void onRequestFailed(int code, String strMsg) {
                    MyLog.i(code + "result = " + strMsg);
                }
            });
            // The device-token upload and the retry below both run only when a registration token
            // has been stored.
            final String registerToken = App.getSharedPreferencesUtil().getValue("regisiter_token","");

            if (!TextUtils.isEmpty(registerToken)) {
                MyLog.i("regisiter token= " + registerToken);
                GlobalManager.getManager().getRequestClient().uploadDeviceToken(GlobalManager.getManager().getUserInfoBean(), registerToken, new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object msg) {
                        MyLog.i("result = " + msg.toString());
                        sp.setValue("regisiter_token", registerToken);
                    }

                    @Override
                    public void onRequestFailed(int code, String strMsg) {
                        MyLog.i("error message =" + strMsg);
                    }
                });

                // stored as "int,long,long,int" after a failed upload; retried here
                String uploadFailInfo = sp.getValue("upload_mentural_info_fail", "");
                if(!TextUtils.isEmpty(uploadFailInfo)) {
                    // Four comma-separated numbers are parsed as int, long, long, int; fewer than
                    // four parts throws ArrayIndexOutOfBoundsException and a non-numeric part
                    // throws NumberFormatException.
                    String[] uploadInfo = uploadFailInfo.split(",");
                    MyLog.i("analysis = " + registerToken + "," + Integer.valueOf(uploadInfo[0]) + "," + Long.valueOf(uploadInfo[1]) + "," + Long.valueOf(uploadInfo[2]) + ","+ Integer.valueOf(uploadInfo[3]));
                    GlobalManager.getManager().getRequestClient().analysisPredictionAccuracy(GlobalManager.getManager().getUserInfoBean(),registerToken , Integer.valueOf(uploadInfo[0]),
                            Long.valueOf(uploadInfo[1]), Long.valueOf(uploadInfo[2]), Integer.valueOf(uploadInfo[3]), new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object obj) {
                            MyLog.i("result = " + obj.toString());
                            // The stored entry is cleared only on success, so after a failure the
                            // same values are sent again on the next onStart.
                            sp.setValue("upload_mentural_info_fail", "");
                        }

                        @Override
                        public void onRequestFailed(final int code, final String strMsg) {
                            MyLog.i("error message =" + strMsg);
                        }
                    });
                }
            }
        }
    }
}
