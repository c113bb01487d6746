/*
 * Shows the user's ovulation test paper records for the current year in an expandable list, with
 * one group for each calendar quarter that has visible records. Each onResume calls refreshData.
 * It reloads every paper from the paper DAO, drops hidden and delete-marked ones, sorts the rest
 * into quarters by their time in seconds and hands the groups to TestPaperRecordAdapter. onStop
 * writes the loaded list back to the database and starts an upload when a user is logged in.
 * Title-bar buttons open a help page, toggle the adapter's LH and reverse display modes, start a
 * new record from camera or album, and clear hidden flags.
 */
package com.quateren.meiyun.ui.testpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.OvipositPaper;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.mine.AlarmSetActivity;
import com.quateren.meiyun.ui.newmain.PregnantSelfTestDetailActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.view.ActionSheetDialog;
import com.quateren.yuejing.R;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TestPagerRecordActivity extends BaseActivity {

    private ExpandableListView ep_listView;
    /**
     * Full list from the last refreshData, including hidden and delete-marked records; onStop
     * saves this list, not the filtered groups.
     */
    private List<OvipositPaper> paperList;

    private View tipsView;
    private View recordBtn;
    private View reconverseBtn;
    private View emptyview;
    private View tv_hidden;
    private TestPaperRecordAdapter adapter;
    /**
     * Action sheet labels filled in onCreate: index 0 opens CameraActivity, index 1 opens
     * PhotoHandlerActivity.
     */
    private String[] items = null;
    /**
     * Starts true and is passed to the adapter constructor, so LH values are shown on first
     * display; each tap of the LH button flips it.
     */
    private boolean islhShow = true;
    /**
     * Flipped by the reverse button and pushed to the adapter; it is not saved, so each new
     * instance of this screen starts with it false.
     */
    private boolean isReverse = false;
    TextView alarmView;// 闹钟提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test_pager_record);
        // Built before the record button can be tapped, since its click handler reads items[0] and
        // items[1].
        items = new String[]{getString(R.string.take_photo), getString(R.string.photo_album)};
        initTitlebar();
        // initView creates the adapter that the title-bar toggles call, and initListener binds
        // alarmView, which refreshData writes to in onResume; both run here before any click or
        // resume can happen.
        initView();
        initListener();
    }

    /**
     * 初始化标题栏
     */
    private void initTitlebar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title_text);
        titleView.setText(getString(R.string.testpaper_explain));

        View backView = findViewById(R.id.iv_back_btn);
        recordBtn = findViewById(R.id.rl_start_record);
        reconverseBtn = findViewById(R.id.rl_inverser);
        tv_hidden = findViewById(R.id.tv_hidden);     //已隐藏试纸取消显示

        ImageView questionView = (ImageView) findViewById(R.id.iv_title_right_btn);
        questionView.setVisibility(View.VISIBLE);
        questionView.setImageResource(R.drawable.ic_main_question);
        questionView.setOnClickListener(new View.OnClickListener() { // 问号按钮
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestPagerRecordActivity.this, PregnantSelfTestDetailActivity.class);
                intent.putExtra("title", "排卵试纸");
                intent.putExtra("url", IRequestClient.URLConstants.SERVER_URL + "/index.php/api/apiapp/showpage");
                intent.putExtra("from", TestPagerRecordActivity.class.getSimpleName());
                startActivity(intent);
            }
        });


        ImageView lhView = (ImageView) findViewById(R.id.iv_title_right_second_btn);
        lhView.setVisibility(View.VISIBLE);
        lhView.setImageResource(R.drawable.image_test_paper_lh);
        lhView.setOnClickListener(new View.OnClickListener() { // LH值显示切换
            @Override
            public void onClick(View v) {
                if (islhShow) {
                    islhShow = false;
                } else {
                    islhShow = true;
                }
                adapter.setShowlh(islhShow);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TestPagerRecordActivity.this.finish();
            }
        });

        reconverseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               if(isReverse){
            	   isReverse = false;
               }else{
            	   isReverse = true;
               }
               
               adapter.setShowReverse(isReverse);
            }
        });


        recordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionSheetDialog bottonSelectDialog = new ActionSheetDialog(TestPagerRecordActivity.this);
                bottonSelectDialog.builder();
                bottonSelectDialog.addSheetItem(items[0], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(TestPagerRecordActivity.this, CameraActivity.class));
                    }
                });
                bottonSelectDialog.addSheetItem(items[1], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(TestPagerRecordActivity.this, PhotoHandlerActivity.class));
                    }
                });
                bottonSelectDialog.show();

            }
        });

        tv_hidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshData has already set this button's visibility from the reloaded list, so
                // the next line overrides that and hides it at once.
                GlobalManager.getManager().getPaperDao().cancelHide();
                refreshData(); // 刷新
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化
     */
    private void initView() {

        tipsView = findViewById(R.id.tv_tips_text);
        // The tip shows until the user taps it once; the tap stores true under
        // "firstShowloginTips", so later visits start with it gone.
        if (!App.getSharedPreferencesUtil().getValue("firstShowloginTips", false)) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                App.getSharedPreferencesUtil().setValue("firstShowloginTips", true);
            }
        });

        emptyview = findViewById(R.id.ll_emptyview);
        ep_listView = (ExpandableListView) findViewById(R.id.expandable_listview);
        // Created with no data; groups arrive in refreshData, and the empty view is shown while
        // the list has nothing to show.
        adapter = new TestPaperRecordAdapter(this, null, islhShow);
        ep_listView.setAdapter(adapter);
        ep_listView.setEmptyView(emptyview);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        alarmView = (TextView) findViewById(R.id.tv_alarm);
        // Shows the stored alarm time if one exists, otherwise the label keeps its layout text;
        // refreshData repeats this read so a time set in AlarmSetActivity appears on return.
        String time = App.getSharedPreferencesUtil().getValue("ovulation_hour_time", "");
        if (!TextUtils.isEmpty(time))
            alarmView.setText(time);

        alarmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3; onActivityResult does not check it.
                startActivityForResult(new Intent(TestPagerRecordActivity.this, AlarmSetActivity.class), 3);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // A database error is only printed; the upload below still runs afterwards.
            GlobalManager.getManager().getFinalDb().saveOrUpdateAll(paperList);
        } catch (DbException e) {
            e.printStackTrace();
        }
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if (user != null) {
            // Skipped when no user is logged in, leaving changes only in the local database.
            GlobalManager.getManager().getPaperDao().uploadData(user.getUserId(), user.getToken());
        }

    }


    /**
     * 根据时间来展示出试纸,分为四个季度
     */
    public void refreshData() {

        String time = App.getSharedPreferencesUtil().getValue("ovulation_hour_time", "");
        if (!TextUtils.isEmpty(time))
            alarmView.setText(time);

        paperList = GlobalManager.getManager().getPaperDao().getList();
        // When there are no records at all, the adapter is cleared and the hidden-records button
        // keeps its previous visibility.
        if (paperList == null || paperList.isEmpty()) {
            //没有排卵试纸记录时列表为空
            adapter.setPaperList(null);
        } else {

            // 获取时间数据
            Calendar calendar = Calendar.getInstance();
            // Boundaries are the first second of each quarter of the current year, in epoch
            // seconds to match paper.getTime(); only the month changes after this, so day 1 at
            // midnight carries over to each later boundary.
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long fstSesson = calendar.getTimeInMillis() / 1000; // 转换为秒
            // The label year is the current year; for example a paper timed in May of this year
            // falls between secSesson and thirSesson and is listed under the current year's
            // ".04.01~06.30" label.
            String firstLabel = calendar.get(Calendar.YEAR) + ".01.01~03.31";

            calendar.set(Calendar.MONTH, Calendar.APRIL);
            long secSesson = calendar.getTimeInMillis() / 1000; // 转换为秒
            String secLabel = calendar.get(Calendar.YEAR) + ".04.01~06.30";

            calendar.set(Calendar.MONTH, Calendar.JULY);
            long thirSesson = calendar.getTimeInMillis() / 1000; // 转换为秒
            String thirLabel = calendar.get(Calendar.YEAR) + ".07.01~09.30";

            calendar.set(Calendar.MONTH, Calendar.OCTOBER);
            long fourSesson = calendar.getTimeInMillis() / 1000; // 转换为秒
            String fourLabel = calendar.get(Calendar.YEAR) + ".10.01~12.31";

            // 分组排序数组并赋值
            List<OvipositPaperGroup> papersList = new ArrayList<OvipositPaperGroup>();

            List<OvipositPaper> fstpapers = new ArrayList<OvipositPaper>();
            List<OvipositPaper> secpapers = new ArrayList<OvipositPaper>();
            List<OvipositPaper> thirpapers = new ArrayList<OvipositPaper>();
            List<OvipositPaper> fourpapgers = new ArrayList<OvipositPaper>();

            boolean hide = false;
            // A paper timed before January 1 of this year matches no branch and is not shown; one
            // at or after fourSesson, even in a later year, goes in the fourth group.
            for (OvipositPaper paper : paperList) {

                if (paper.getTime() >= fstSesson && paper.getTime() < secSesson) {

                    // A paper flagged is_hide, or marked deleted in TestPaperDeleteActivity, is
                    // left out. Only a hidden paper sets hide, which shows the button that cancels
                    // hiding.
                    if (paper.getIs_hide() != 0 || paper.getSaveState() == OvipositPaper.state_delete) {
                        hide = hide || paper.getIs_hide() != 0;
                        continue;
                    }
                    fstpapers.add(paper);
                } else if (paper.getTime() >= secSesson && paper.getTime() < thirSesson) {

                    if (paper.getIs_hide() != 0 || paper.getSaveState() == OvipositPaper.state_delete) {
                        hide = hide || paper.getIs_hide() != 0;
                        continue;
                    }
                    secpapers.add(paper);
                } else if (paper.getTime() >= thirSesson && paper.getTime() < fourSesson) {

                    if (paper.getIs_hide() != 0 || paper.getSaveState() == OvipositPaper.state_delete) {
                        hide = hide || paper.getIs_hide() != 0;
                        continue;
                    }
                    thirpapers.add(paper);
                } else if (paper.getTime() >= fourSesson) {

                    if (paper.getIs_hide() != 0 || paper.getSaveState() == OvipositPaper.state_delete) {
                        hide = hide || paper.getIs_hide() != 0;
                        continue;
                    }
                    fourpapgers.add(paper);
                }

            }

            // Only non-empty quarters become groups, so group positions do not map to fixed
            // quarters; with records only in the first and third quarters there are two groups, at
            // positions 0 and 1.
            if (fstpapers.size() > 0) {
                papersList.add(new OvipositPaperGroup(firstLabel, fstpapers));
            }
            if (secpapers.size() > 0) {
                papersList.add(new OvipositPaperGroup(secLabel, secpapers));
            }
            if (thirpapers.size() > 0) {
                papersList.add(new OvipositPaperGroup(thirLabel, thirpapers));
            }
            if (fourpapgers.size() > 0) {
                papersList.add(new OvipositPaperGroup(fourLabel, fourpapgers));
            }

            adapter.setPaperList(papersList);

            // Index of the latest non-empty quarter; it is -1 when every record was filtered out,
            // and the check below then skips expansion.
            int todayIndex = papersList.size() - 1;
            MyLog.i("todayIndex" + todayIndex);
            if (adapter.getGroupCount() >0 && adapter.getGroupCount() > todayIndex) {
                // 展开最后一个分组
                ep_listView.expandGroup(todayIndex);
            }

            if (hide) {
                tv_hidden.setVisibility(View.VISIBLE);
            } else {
                tv_hidden.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Any request code that returns RESULT_OK shows the "result" string from the returned
            // extras.
            Toast.makeText(this, "kk" + data.getExtras().getString("result"), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 分组操作
     */
    public static class OvipositPaperGroup {
        /**
         * One quarter's label and its visible papers, kept in the order they came from the DAO
         * list; refreshData builds one for each non-empty quarter and gives them to the adapter.
         */
        public String label;
        public List<OvipositPaper> papers;

        public OvipositPaperGroup(String label, List<OvipositPaper> papers) {
            this.label = label;
            this.papers = papers;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading here makes edits, deletions and new records from other screens show on return.
        refreshData();
        // Paired with onPageEnd in onPause under the same page name for Umeng analytics.
        MobclickAgent.onPageStart("排卵试纸");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("排卵试纸");
    }

    /**
     * Static entry point that opens this screen from any given Context.
     */
    public static void jumptoTestPagerRecordActivity(Context c) {
        Intent intent = new Intent(c, TestPagerRecordActivity.class);
        c.startActivity(intent);
    }

}
