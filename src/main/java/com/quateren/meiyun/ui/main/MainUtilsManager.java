/*
 * Routes taps on main-page tiles to screens, dialogs or web pages, chosen by a numeric position.
 * startJump switches on positions 1 to 13. Positions 1 and 13 open value-picking dialogs; their
 * callbacks write the value into the shared DataRecord, reset its upload state, save it, post an
 * EventBus message and open the data chart. Position 13 also stores a separate WeightRecord
 * through saveWeightRecord, and position 3 goes through findAndGotoCyPage, which fetches a URL
 * asynchronously before opening a web view.
 */
package com.quateren.meiyun.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.engine.model.WeightRecord;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.login.PhysicalTestResultActivity;
import com.quateren.meiyun.ui.mine.AlarmSetActivity;
import com.quateren.meiyun.ui.newmain.CyWebViewActivity;
import com.quateren.meiyun.ui.newmain.HealthSelfCheckActivity;
import com.quateren.meiyun.ui.newmain.MainArticleMoreActivity;
import com.quateren.meiyun.ui.newmain.MainFragment;
import com.quateren.meiyun.ui.newmain.MoreSubjectActivity;
import com.quateren.meiyun.ui.newmain.PregnantSelfTestDetailActivity;
import com.quateren.meiyun.ui.newmain.PregnantTestHomeActivity;
import com.quateren.meiyun.ui.newmain.PregnantTestResultActivity;
import com.quateren.meiyun.ui.recorder.NewDataLineActivity;
import com.quateren.meiyun.ui.supercalendar.WeightDialogFragment;
import com.quateren.meiyun.ui.testpaper.TestPagerRecordActivity;
import com.quateren.meiyun.utils.DateUtil;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static helpers and no state, so callers never create or keep an instance.
 */
public class MainUtilsManager {

    /**
     * The activity is both the launch context and the dialog host. Cases 1 and 13 mutate
     * dataRecord in place, and case 5 passes it on. Any position outside 1 to 13 matches no case
     * and does nothing.
     */
    public static void startJump(final Activity activity, final DataRecord dataRecord, int position) {
        switch (position) {
            case 1:
                //点击弹出温度计
                MainTemperatureDialogFragment df = MainTemperatureDialogFragment.getInstance(dataRecord);
                df.setCallBack(new MainTemperatureDialogFragment.CallBack() {
                    @Override
                    public void getChoiced(String choiced) {
                        // The picked string is parsed with Float.parseFloat, so a non-numeric
                        // choice throws a NumberFormatException out of the callback before
                        // anything is saved.
                        dataRecord.setBbt(Float.parseFloat(choiced));
                        // The upload state is reset before the save, so the stored record carries
                        // the new value together with state 0.
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr()
                                .saveDataRecord(dataRecord);
                        // The message is posted only after saveDataRecord returns, so listeners
                        // are told about a value that is already persisted.
                        EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_bbt));
                        // This branch passes 0 and the weight branch passes 1, so each dialog
                        // opens the chart with its own argument.
                        NewDataLineActivity.jumptoNewDataLineActivity(activity, 0);
                    }
                });
                df.show(activity.getFragmentManager(), "");
                break;
            case 2:
                //数据折线图
                MyConstants.onEvent(activity, "mainpage_analytics", "click");
                activity.startActivity(new Intent(activity, NewDataLineActivity.class));
                break;
            case 3:
                //咨询医生
                UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
                // Without a user info bean, the login screen opens instead, and no consult
                // analytics event is logged.
                if (userInfoBean == null) {
                    activity.startActivity(new Intent(activity, NewVerificationCodeLoginActivity.class));
                }else {
                    MyConstants.onEvent(activity, "mainpage_consult_doctor", "click");
                    findAndGotoCyPage(activity,userInfoBean.getUserId());
                }
                break;
            case 4:
                //孕前健康自测
                MyConstants.onEvent(activity, "mainpage_health_check", "click");
                activity.startActivity(new Intent(activity, HealthSelfCheckActivity.class));
                break;
            case 5:
                //工具箱
                MainUtilsBoxActivity.jumptoMainUtilsBox(activity, dataRecord);
                break;
            case 6:
                //6试管婴儿
                MyConstants.onEvent(activity, "MainP_testtube_click", "click");
                Intent intent = new Intent(activity, PregnantSelfTestDetailActivity.class);
                intent.putExtra("title", activity.getResources().getString(R.string.label_clone_baby));
                // The page address is the server base URL with a fixed path appended, and it is
                // handed to the detail screen as the "url" extra.
                intent.putExtra("url", IRequestClient.URLConstants.SERVER_URL + "/index.php/api/apiapp/tubebaby");
                intent.putExtra("from", MainFragment.class.getSimpleName());
                activity.startActivity(intent);
                break;
            case 7:
                //7闹钟设置
                AlarmSetActivity.jumptoAlarmSetActivity(activity);
                break;
            case 8:
                //8备孕文章合集
                activity.startActivity(new Intent(activity, MainArticleMoreActivity.class));
                MyConstants.onEvent(activity, "mainpage_forpregnant_collection", "click");
                break;
            case 9:
                //9有工具测试过备孕还是显示测试结果
                int isOverTest = App.getSharedPreferencesUtil().getValue("isOverTest", 1);
                MyConstants.onEvent(activity, "mainpage_health_check", "click");
                if(isOverTest == 1)
                    activity.startActivity(new Intent(activity, PregnantTestHomeActivity.class));
                else
                    activity.startActivity(new Intent(activity, PregnantTestResultActivity.class));
                break;
            case 10:
                //10易孕日测试
                MyConstants.onEvent(activity, "mainpage_ovulationtest", "click");
                activity.startActivity(new Intent(activity, TestPagerRecordActivity.class));
                break;
            case 11:
                //11:备孕专题
                MyConstants.onEvent(activity, "mainpage_forpregnant_topics", "click");
                activity.startActivity(new Intent(activity, MoreSubjectActivity.class));
                break;
            case 12:
                //体质测评结果
                MyConstants.onEvent(activity, "mainpage_fitness_evaluation", "click");
                activity.startActivity(new Intent(activity, PhysicalTestResultActivity.class));
                break;
            case 13:
                //13:录入体重
                WeightDialogFragment weightDf = WeightDialogFragment.getInstance(dataRecord);
                weightDf.setCallBack(new WeightDialogFragment.CallBack() {
                    @Override
                    public void getChoiced(String choiced) {
                        dataRecord.setWeight(Float.parseFloat(choiced));
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr()
                                .saveDataRecord(dataRecord);
                        EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_weight));
                        // The same string is parsed a second time here, so the weight goes both
                        // into the daily DataRecord and into its own WeightRecord entry.
                        saveWeightRecord(choiced, dataRecord.getUserid());
                        NewDataLineActivity.jumptoNewDataLineActivity(activity, 1);
                    }
                });
                // Unlike case 1, this dialog is shown under a non-empty fragment tag.
                weightDf.show(activity.getFragmentManager(), "dialogfragmenttest");

                break;
        }
    }

    /**
     * The record time and the yyyyMMdd day string come from two separate currentTimeMillis calls,
     * and the save state is set to 0 before the record is handed to WeightRecordDao.
     */
    private static void saveWeightRecord(String weight, String uid) {
        WeightRecord weightRecord = new WeightRecord();
        weightRecord.setUid(uid);
        weightRecord.setRecordTime(System.currentTimeMillis());
        weightRecord.setWeight(Float.valueOf(weight));
        weightRecord.setSaveState(0);
        weightRecord.setRecordData(DateUtil.convertSecondsToDetailTime(
                String.valueOf(System.currentTimeMillis()),"yyyyMMdd"));
        WeightRecordDao.saveWeightRecord(weightRecord);
    }

    /**
     * When no network is available, nothing happens at all: no request, no toast and no screen
     * change.
     */
    private static void findAndGotoCyPage( final Activity activity,String uid) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            IRequestClient client = GlobalManager.getManager().getRequestClient();
            client.fetchChunyuUrl(uid, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object result) {
                    // The result is cast to String outside the try block, so a result of another
                    // type would throw before the web view is reached.
                    String url = (String) result;
                    // Any exception while resolving the title or starting the web view is caught
                    // and printed, which leaves the user on the current screen.
                    try {
                        CyWebViewActivity.jumptoCyWebViewActivity(activity, activity.getResources().getString(R.string.doctor_consult), url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailed(int code, String msg) {
                    // On failure, a short fixed toast is shown; the error code and message are not
                    // used.
                    Toast.makeText(activity, "获取失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }



}
