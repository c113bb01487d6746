/*
 * Builds a home screen for cycle tracking: a header with today's phase, probability and
 * countdowns, a row of tool shortcuts, and optional banner, topic, goods, article and community
 * sections. onCreateView inflates the layout once, binds the views, and creates the adapters in
 * initView before calling updateUI. After a short delay updateUI derives 61 days of phase data,
 * fills the header and asks the server for the home content. The response drives loadUI, which
 * shows or hides each section by its open flag, after which initCircle fetches community feeds.
 * EventBus refresh messages rerun updateUI.
 */
package com.quateren.meiyun.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.MainArticleRecyclerAdapter;
import com.quateren.meiyun.adapter.MainCircleRecyclerAdapter;
import com.quateren.meiyun.adapter.MainUtilsAdapter;
import com.quateren.meiyun.adapter.MallRecommendAdapter;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.db.TaskRemindDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.Article;
import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.engine.model.HotProductBean;
import com.quateren.meiyun.engine.model.MainBean;
import com.quateren.meiyun.engine.model.MallBanner;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.SubjectBean;
import com.quateren.meiyun.engine.model.TagModel;
import com.quateren.meiyun.engine.model.TaskAlarm;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.community.CommunityFeedDetailActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.knowledge.NewKnowledgeDetailActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.mall.MallSubjectDetailActivity;
import com.quateren.meiyun.ui.mall.TbWebViewActivity;
import com.quateren.meiyun.ui.mine.AlarmSetActivity;
import com.quateren.meiyun.ui.newmain.MainArticleMoreActivity;
import com.quateren.meiyun.ui.newmain.MainCircleMoreActivity;
import com.quateren.meiyun.ui.shopping.GoodsDetailActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.ThreadLocalDateUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.meiyun.view.SpacesItemColorDecoration;
import com.quateren.meiyun.view.ThreeWaveView;
import com.quateren.meiyun.view.banner.Banner;
import com.quateren.meiyun.view.banner.BannerConfig;
import com.quateren.meiyun.view.banner.BannerMallConfig;
import com.quateren.yuejing.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.FeedsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Keeps its root view across view recreation, so the fields below hold state that outlives a
 * single view. The lists are shared with their adapters and are cleared and refilled in place
 * rather than replaced.
 */
public class MainFragment2 extends BaseFragment {
    Unbinder unbinder;
    //把根view保存下来,重复创建时复用
    private View rootView;
    @BindView(R.id.view_subject)
    LinearLayout viewSubject;
    @BindView(R.id.ll_spe_view)
    LinearLayout llSpeView;
    @BindView(R.id.ll_article)
    LinearLayout llArticle;
    @BindView(R.id.ll_circle)
    LinearLayout llCircle;
    @BindView(R.id.ll_goods)
    LinearLayout llGoods;
    @BindView(R.id.ll_banner)
    LinearLayout llBanner;
    @BindView(R.id.slid_headView)
    Banner slidHeadView;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.iv_alarm_set)
    ImageView ivAlarmSet;
    @BindView(R.id.rv_tools)
    RecyclerView rvTools;
    private MainUtilsAdapter utilsAdapter;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.iv_title_goods)
    ImageView ivTitleGoods;
    @BindView(R.id.rv_goods)
    RecyclerView rvGoods;
    @BindView(R.id.iv_title_article)
    ImageView ivTitleArticle;
    @BindView(R.id.rv_article)
    RecyclerView rvArticle;
    @BindView(R.id.iv_title_circle)
    ImageView ivTitleCircle;
    @BindView(R.id.rv_circle)
    RecyclerView rvCircle;
    private MallRecommendAdapter mGoodsAdapter;
    private MainArticleRecyclerAdapter mArticleAdapter;
    private MainCircleRecyclerAdapter mCircleAdapter;
    @BindView(R.id.iv_spe)
    ImageView ivSpe;
    @BindView(R.id.tv_spe)
    TextView tvSpe;
    @BindView(R.id.tv_spe_title)
    TextView tvSpeTitle;
    @BindView(R.id.tv_spe_content)
    TextView tvSpeContent;
    @BindView(R.id.iv_title_spe)
    ImageView ivTitleSpe;
    /**
     * Today's stored record; reread on every updateUI and used by the header date, the
     * pregnancy-mode day count and the tool shortcuts.
     */
    public DataRecord dataRecord = null;
    private UserInfoBean user;
    /**
     * The logged-in user's id, or the device UUID when no user is signed in; passed to the
     * prediction and banner requests.
     */
    private String uid = null;
    private List<TagModel> utilsList = new ArrayList<>();
    private List<HotProductBean> goodsList = new ArrayList<>();
    private List<Article> articleList = new ArrayList<>();
    private List<FeedItem> feedItemList = new ArrayList<>();
    /**
     * Day-by-day phase entries, oldest first: 30 past days followed by today and the next 30 days,
     * 61 in all once updateUI has run.
     */
    private List<CylinderData> cylinderDatas = new ArrayList<>();
    /**
     * Entry for today, taken from the middle of cylinderDatas; holds an empty entry until the
     * first computation.
     */
    private CylinderData datas = new CylinderData();
    @BindView(R.id.waveView)
    ThreeWaveView waveView;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.ll_top_center)
    LinearLayout llTopCenter;
    @BindView(R.id.tv_top_name)
    TextView tvTopName;
    @BindView(R.id.tv_top_days)
    TextView tvTopDays;
    @BindView(R.id.tv_day_time)
    TextView tvDayTime;
    @BindView(R.id.tv_top_num1)
    TextView tvTopNum1;
    @BindView(R.id.tv_top_name2)
    TextView tvTopName2;
    @BindView(R.id.tv_top_num2)
    TextView tvTopNum2;
    @BindView(R.id.tv_top_name3)
    TextView tvTopName3;
    @BindView(R.id.tv_top_num3)
    TextView tvTopNum3;
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R.id.tv_view_num)
    TextView tvViewNum;
    /**
     * Reminder list loaded from the database, or default reminders when none are stored;
     * rescheduled against cylinderDatas after every computation.
     */
    private List<TaskAlarm> taskAlarms;
    private SharedPreferencesUtil sp;
    private Date today = new Date();
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; updateUI uses it to run its view work there.
     */
    private Handler handler = new Handler();

    /**
     * Inflates and initialises only on the first call; later calls return the same root, so loaded
     * data survives and setup runs once. Order matters: views are bound before initView touches
     * them, and initView creates the adapters that updateUI's callbacks later notify.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A view that still has a parent cannot be added to another container, so the reused root
        // is detached from its old parent first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frag_main2, null);
            // Registered only when the root is first created; the matching unregister is in
            // onDestroy.
            EventBus.getDefault().register(this);

            unbinder = ButterKnife.bind(this, rootView);
            activity = getActivity();

            user = GlobalManager.getManager().getUserInfoBean();
            // A guest falls back to the device id so that predictions and banners still have a
            // key.
            uid = user == null ? GlobalManager.getManager().getDeviceUuid() : user.getUserId();
            sp = App.getSharedPreferencesUtil();

            taskAlarms = TaskRemindDao.alarmList();

            // A missing or empty reminder table is seeded with defaults.
            if (taskAlarms == null || taskAlarms.size() == 0)
                taskAlarms = TaskRemindDao.initDefaultAlarmData();

            dataRecord = DataRecordDao.getTodayRecord();
            initView();

            initListener();

            // updateUI relies on sp, taskAlarms and the adapters set up above.
            updateUI();
            getHomeBanner();
        }

        return rootView;
    }

    /**
     * Runs on every start, so the pregnancy test alert check repeats each time; whether anything
     * shows is decided inside UIUtils.
     */
    @Override
    public void onStart() {
        super.onStart();
        UIUtils.showHomePregnantTestAlert(getActivity());
    }

    /**
     * Wires the header and section title clicks. The goods title switches the host to its tab at
     * index 3, which needs the fragment to be hosted by MainActivity.
     */
    private void initListener() {
        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signEveryday();
            }
        });

        ivAlarmSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmSetActivity.jumptoAlarmSetActivity(getActivity());
            }
        });

        ivTitleGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).changeTab(3);
            }
        });

        ivTitleArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MainArticleMoreActivity.class));
            }
        });

        ivTitleCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MainCircleMoreActivity.class));
            }
        });
    }

    /**
     * Rereads the user and today's record, then after 100 ms builds cylinderDatas from the
     * prediction and refreshes everything that depends on it. dayindex counts how many days the
     * current phase has lasted. It is seeded from days older than the window and carried forward
     * day by day across the past and forecast arrays, so today's value depends on every earlier
     * entry.
     */
    private void updateUI() {
        user = GlobalManager.getManager().getUserInfoBean();
        uid = user == null ? GlobalManager.getManager().getDeviceUuid() : user.getUserId();
        dataRecord = DataRecordDao.getTodayRecord();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // In the past arrays index i is today minus i days; in the forecast arrays index i
                // is today plus i days.
                PreDiction data = GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);

                cylinderDatas.clear();

                int lastPysicalStates[] = data.getLastPysicalStates();
                int lastConceptionRates[] = data.getLastConceptionRates();
                int conceptionRates[] = data.getForeCastConceptionRates();
                int pysicalStates[] = data.getForecastPysicalStates();

                int dayindex = 0;
                // Cycle length in days from preferences, 28 when unset; passed to the ovulation
                // and period countdowns.
                int period = sp.getValue("mentruation_interval_day", 28);

                // Seeds the run length by walking back from index 30, counting older neighbours
                // with the same state, and stops at the first change; the array needs a change
                // before its end. Example: equal states at 30, 31 and 32 with 33 different give a
                // seed of 2.
                for (int i = 0; lastPysicalStates[30 + i] == lastPysicalStates[30 + i + 1]; i++)
                    dayindex++;

                // Walks from 30 days ago up to yesterday so entries are appended oldest first. A
                // day continues the run when it equals the previous day's state or either of them
                // is state 4; otherwise the run restarts at 1. With state 0 on days -4 to -2 and
                // state 1 on day -1, the first three keep counting and day -1 restarts at 1.
                for (int i = 30; i > 0; i--) {
                    CylinderData cylinder = new CylinderData(ThreadLocalDateUtil.getAnyDayFromToday(-i), lastConceptionRates[i], lastPysicalStates[i]);
                    cylinder.setDayToOvulate(data.getDayToOvulate(-i, period));
                    cylinder.setDayMantrual(data.getDayToMantrual(-i, period));

                    if (lastPysicalStates[i] == 4
                            || lastPysicalStates[i + 1] == 4 || lastPysicalStates[i + 1] == lastPysicalStates[i])
                        dayindex++;
                    else
                        dayindex = 1;

                    cylinder.setDayIndex(dayindex);
                    cylinderDatas.add(cylinder);
                }

                List<CylinderData> lastWeekDatas = new ArrayList<>(8);
                List<CylinderData> nextWeekDatas = new ArrayList<>();

                // Appends today and the next 30 days, continuing the same run count from
                // yesterday.
                for (int i = 0; i <= 30; i++) {
                    if (i == 0) {
                        // Today is compared with yesterday, which lives in the past array at index
                        // 1; as in the other branches, state 4 carries the count on.
                        if (pysicalStates[0] == 4
                                || lastPysicalStates[1] == 4 || pysicalStates[0] == lastPysicalStates[1])
                            dayindex++;
                        else
                            dayindex = 1;
                    } else if (pysicalStates[i] == 4
                            || pysicalStates[i - 1] == 4 || pysicalStates[i - 1] == pysicalStates[i])
                        dayindex++;
                    else
                        dayindex = 1;

                    CylinderData cylinderData = new CylinderData(ThreadLocalDateUtil.getAnyDayFromToday(i), conceptionRates[i], pysicalStates[i]);
                    cylinderData.setDayIndex(dayindex);
                    cylinderData.setDayToOvulate(data.getDayToOvulate(i, period));
                    cylinderData.setDayMantrual(data.getDayToMantrual(i, period));
                    cylinderDatas.add(cylinderData);

                    if (i >= 0 && i < 7)
                        nextWeekDatas.add(cylinderData);

                }

                for (int i = 0; i < 8; i++) {
                    CylinderData cylinder = new CylinderData(ThreadLocalDateUtil.getAnyDayFromToday(-i), lastConceptionRates[i], lastPysicalStates[i]);
                    cylinder.setDayToOvulate(data.getDayToOvulate(-i, period));
                    lastWeekDatas.add(cylinder);
                }

                // With 30 past and 31 forecast entries the list holds 61 items, and 61 / 2 = 30
                // selects index 30, the first forecast entry, which is today.
                if (cylinderDatas.size() != 0)
                    datas = cylinderDatas.get(cylinderDatas.size() / 2);

                // App mode from preferences: initData treats mode 1 specially, and initHeadView
                // switches the header to its ovulation and temperature view for any non-zero mode.
                int appState = sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE);
                MyLog.i("appState:" + appState);
                initData(appState, datas);
                initHeadView(appState, datas);
                // Reschedules every reminder against the freshly computed days.
                TaskRemindDao.setAllAlarms(getActivity(), taskAlarms, cylinderDatas);
            }
        }, 100);
    }

    /**
     * Maps the app mode and today's state to the code sent with the home request. Mode 1 gives 1.
     * Otherwise states 1 and 3 give 3, state 0 gives 4, state 2 gives 5 and state 4 gives 6, and
     * any other state leaves 0. On success the JSON text is parsed into MainBean and the sections
     * are filled before community feeds are fetched; a failure leaves the page unchanged.
     */
    private void initData(int appState, CylinderData datas) {
        int state = 0;
        if (appState == 1) {
            state = 1;
        } else if (datas.state == 1
                || datas.state == 3) {
            state = 3;
        } else {
            if (datas.state == 0) {
                state = 4;
            } else if (datas.state == 2) {
                state = 5;
            } else if (datas.state == 4) {
                state = 6;
            }
        }


        GlobalManager.getManager().getRequestClient().getHomeMess(state, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                if (obj != null) {
                    MyLog.i(obj.toString());
                    Gson gson = new Gson();
                    MainBean mainBean = gson.fromJson(String.valueOf(obj), MainBean.class);
                    if (mainBean != null) {
                        loadUI(mainBean);
                        initCircle();
                    }
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });
    }

    /**
     * Applies each optional section of the response: a section whose open flag is 1 is filled and
     * shown, otherwise its container is hidden. The tool row is the exception, since a closed or
     * empty tag model leaves the previous shortcuts in place.
     */
    private void loadUI(MainBean mainBean) {
        MainBean.TagModelBean tag_model = mainBean.getTag_model();
        if (tag_model != null && tag_model.getOpen() == 1) {
            TagModel data = tag_model.getData();
            if (data != null) {
                // Rebuilds the seven built-in shortcuts and inserts the server entry at position
                // 1, so it appears second: the temperature shortcut, then the server entry, then
                // the other six, eight in all.
                utilsList.clear();
                initUtilsData();
                utilsList.add(1, data);
                utilsAdapter.notifyDataSetChanged();
            }
        }

        MainBean.BannerModelBean banner_model = mainBean.getBanner_model();
        if (banner_model != null && banner_model.getOpen() == 1) {
            llBanner.setVisibility(View.VISIBLE);
            List<MallBanner> data = banner_model.getData();
            BannerMallConfig.initBanner(getActivity(), slidHeadView, data, true);
        } else {
            llBanner.setVisibility(View.GONE);
        }

        MainBean.ShopTagBean shop_tag = mainBean.getShop_tag();
        if (shop_tag != null && shop_tag.getOpen() == 1) {
            viewSubject.setVisibility(View.VISIBLE);
            SubjectBean data = shop_tag.getData();
            initSubject(data);
        } else {
            viewSubject.setVisibility(View.GONE);
        }

        MainBean.HotProduct hot_product = mainBean.getHot_product();
        if (hot_product != null && hot_product.getOpen() == 1) {
            llGoods.setVisibility(View.VISIBLE);
            List<HotProductBean> data = hot_product.getData();
            // Cleared and refilled in place because the adapter holds this same list object.
            goodsList.clear();
            goodsList.addAll(data);
            mGoodsAdapter.notifyDataSetChanged();
        } else {
            llGoods.setVisibility(View.GONE);
        }

        MainBean.ArticleListBean article_list = mainBean.getArticle_list();
        if (article_list != null && article_list.getOpen() == 1) {
            llArticle.setVisibility(View.VISIBLE);
            List<Article> data = article_list.getData();
            articleList.clear();
            articleList.addAll(data);
            mArticleAdapter.notifyDataSetChanged();
        } else {
            llArticle.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the header from today's entry. The phase name is stateStr2 indexed by the state, and
     * the background, centre image and wave colours are chosen per state, with states 2 and 4
     * sharing the purple set. Mode 0 shows days to the next period and the server's sign-in
     * streak; any other mode shows days to ovulation and the count of locally recorded temperature
     * days.
     */
    private void initHeadView(int appState, CylinderData datas) {
        boolean isPregnancy = appState != 0;
        tvTopName.setText(MyConstants.stateStr2[datas.state]);
        // Wraps dayIndex in the day label; a dayIndex of 5 reads 第5天.
        tvTopDays.setText("第" + String.valueOf(datas.getDayIndex() + "天"));
        if (datas.state == 0) {
            llTop.setBackground(getResources().getDrawable(R.drawable.main_top_pink));
            llTopCenter.setBackground(getResources().getDrawable(R.mipmap.homepage_period));
            waveView.setColor(R.color.colorPink1, R.color.colorPink2, R.color.colorPink3);
        } else if (datas.state == 1) {
            llTop.setBackground(getResources().getDrawable(R.drawable.main_top_yellow));
            llTopCenter.setBackground(getResources().getDrawable(R.mipmap.homepage_beta_phase));
            waveView.setColor(R.color.colorYellow1, R.color.colorYellow2, R.color.colorYellow3);
        } else if (datas.state == 3) {
            llTop.setBackground(getResources().getDrawable(R.drawable.main_top_green));
            llTopCenter.setBackground(getResources().getDrawable(R.mipmap.homepage_folliclllar_phase));
            waveView.setColor(R.color.colorGreen1, R.color.colorGreen2, R.color.colorGreen3);
        } else if (datas.state == 2 || datas.state == 4) {
            llTop.setBackground(getResources().getDrawable(R.drawable.main_top_purple));
            llTopCenter.setBackground(getResources().getDrawable(R.mipmap.homepage_ovulatory_period));
            waveView.setColor(R.color.colorPurple1, R.color.colorPurple2, R.color.colorPurple3);

        }

        String recordDate = dataRecord.getRecordDate();
        // Converts the stored yyyy-MM-dd record date into the display pattern with year, month and
        // day characters and no leading zeros.
        Date date = TimeUtil.convertToDate("yyyy-MM-dd", recordDate);
        String sTime = TimeUtil.convertToTime("yyyy年M月d日", date);
        tvDayTime.setText(sTime);
        tvTopNum1.setText(String.valueOf(datas.pregnantPossible) + "%");

        int toOtherdays = isPregnancy ? datas.dayToOvulate : datas.dayMantrual;
        tvTopName2.setText(isPregnancy ? "下次排卵日" : "下次经期");
        tvTopNum2.setText(String.valueOf(toOtherdays) + "天");

        tvTopName3.setText(isPregnancy ? "持续记录体温" : "持续签到");

        if (isPregnancy) {
            today = new Date();
            int day = DataRecordDao.recordDays(dataRecord.getUserid(), today);
            tvTopNum3.setText(day + "天");
        } else {
            // Shows the server's streak followed by 天; a failed request shows 0天 rather than an
            // older number.
            GlobalManager.getManager().getRequestClient().
                    getSerialdayCount(dataRecord.getUserid(), new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object obj) {
                            tvTopNum3.setText(obj + "天");
                        }

                        @Override
                        public void onRequestFailed(int errorNo, String strMsg) {
                            tvTopNum3.setText("0天");
                        }
                    });
        }
    }

    /**
     * Starts the wave animation, sizes the top banner, and creates the four lists with their
     * adapters and click handlers. It must run after binding and before any call that notifies an
     * adapter.
     */
    private void initView() {
        // 设置动画
        waveView.setAnim(true);
        slidHeadView.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        slidHeadView.setIndicatorGravity(BannerConfig.RIGHT);

        int spacingBanner = getResources().getDimensionPixelSize(R.dimen.s30);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        ViewGroup.LayoutParams layoutParams = slidHeadView.getLayoutParams();
        // The banner spans the display width minus the s30 margin and keeps a 0.38 height ratio,
        // so a 1000 px wide banner is 380 px tall.
        layoutParams.width = display.getWidth() - spacingBanner;
        layoutParams.height = (int) (layoutParams.width * 0.38);
        slidHeadView.setLayoutParams(layoutParams);

        initUtilsData();
        utilsAdapter = new MainUtilsAdapter(activity, utilsList);
        LinearLayoutManager toolsLayoutManager = new LinearLayoutManager(getActivity());
        toolsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        toolsLayoutManager.setSmoothScrollbarEnabled(true);
        toolsLayoutManager.setAutoMeasureEnabled(true);
        rvTools.setLayoutManager(toolsLayoutManager);
        rvTools.setNestedScrollingEnabled(false);
        rvTools.setAdapter(utilsAdapter);
        // Built-in shortcuts carry a positive index and are opened by MainUtilsManager; entries
        // without one are dispatched by type. Type 0 opens the knowledge article URL built from
        // its id, type 1 opens its own URL, and type 2 opens goods detail using the article id as
        // the goods id. A missing id or URL makes the tap do nothing.
        utilsAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TagModel utilsItem = utilsList.get(position);
                if (utilsItem.getIndex() > 0) {
                    MainUtilsManager.startJump(activity, dataRecord, utilsItem.getIndex());
                } else {

                    int type = utilsItem.getType();

                    if (type == 0) {
                        if (utilsItem.getArticle_id() > 0) {
                            String url = IRequestClient.URLConstants.KNOWLEDGE_ARTICLE_URL + utilsItem.getArticle_id();
                            TbWebViewActivity.jumptoWebViewActivity(activity, "", url);
                        }
                    } else if (type == 1) {
                        if (!TextUtils.isEmpty(utilsItem.getGo_url()))
                            TbWebViewActivity.jumptoWebViewActivity(activity, "", utilsItem.getGo_url());
                    } else if (type == 2) {
                        if (utilsItem.getArticle_id() > 0) {
                            GoodsDetailActivity.jumptoGoodsDetailActivity(activity, utilsItem.getArticle_id());
                        }
                    }

                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvGoods.setHasFixedSize(true);
        rvGoods.setLayoutManager(linearLayoutManager);
        rvGoods.setNestedScrollingEnabled(false);
        mGoodsAdapter = new MallRecommendAdapter(getActivity(), goodsList);
        rvGoods.setAdapter(mGoodsAdapter);
        // Goods of h_type 0 open the in-app goods detail by h_pid; any other type opens its URL in
        // the web view, or does nothing when the URL is empty.
        mGoodsAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HotProductBean hotProductBean = goodsList.get(position);
                int h_type = hotProductBean.getH_type();
                if (h_type == 0) {
                    MyLog.i("goods_id" + hotProductBean.getH_pid());
                    GoodsDetailActivity.jumptoGoodsDetailActivity(activity, hotProductBean.getH_pid());
                } else {
                    String item_url = hotProductBean.getGo_url();
                    if (!TextUtils.isEmpty(item_url)) {
                        TbWebViewActivity.jumptoWebViewActivity(getActivity(), "", item_url);
                    }
                }
            }
        });

        LinearLayoutManager articleLayoutManager = new LinearLayoutManager(getActivity());
        articleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        articleLayoutManager.setSmoothScrollbarEnabled(true);
        articleLayoutManager.setAutoMeasureEnabled(true);
        rvArticle.setHasFixedSize(true);
        rvArticle.setLayoutManager(articleLayoutManager);
        int spacingleftRight = getResources().getDimensionPixelSize(R.dimen.s12);
        int spacingBottom = getResources().getDimensionPixelSize(R.dimen.s1);
        SpacesItemColorDecoration decoration2 = new SpacesItemColorDecoration(spacingleftRight, spacingBottom, getResources().getColor(R.color.colorDivider));
        rvArticle.addItemDecoration(decoration2);
        rvArticle.setNestedScrollingEnabled(false);
        mArticleAdapter = new MainArticleRecyclerAdapter(getActivity(), articleList);
        rvArticle.setAdapter(mArticleAdapter);
        // Passes the article id, icon, label and title to the detail screen. The category extra is
        // added only when the category id text is non-empty, and it is parsed as a decimal
        // integer.
        mArticleAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Article article = articleList.get(position);
                Intent intent = new Intent(activity, NewKnowledgeDetailActivity.class);
                intent.putExtra("id", Integer.valueOf(article.getArticle_id()));
                intent.putExtra("iconUrl", article.getCategory_icon());
                intent.putExtra("articleTitle", article.getLabel_name());
                intent.putExtra("article", article.getTitle());
                if (!TextUtils.isEmpty(article.getCategory_id())) {
                    intent.putExtra("categoryID", Integer.valueOf(article.getCategory_id()));
                }
                activity.startActivity(intent);
            }
        });

        LinearLayoutManager circleLayoutManager = new LinearLayoutManager(getActivity());
        circleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        circleLayoutManager.setSmoothScrollbarEnabled(true);
        circleLayoutManager.setAutoMeasureEnabled(true);
        rvCircle.setHasFixedSize(true);
        rvCircle.setLayoutManager(circleLayoutManager);
        // Same spacing and divider colour as the article list.
        SpacesItemColorDecoration decoration3 = new SpacesItemColorDecoration(spacingleftRight, spacingBottom, getResources().getColor(R.color.colorDivider));
        rvCircle.addItemDecoration(decoration3);
        rvCircle.setNestedScrollingEnabled(false);
        mCircleAdapter = new MainCircleRecyclerAdapter(getActivity(), feedItemList);
        rvCircle.setAdapter(mCircleAdapter);
        // Null feed entries are ignored on tap.
        mCircleAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FeedItem feedItem = feedItemList.get(position);
                if (feedItem != null) {
                    CommunityFeedDetailActivity.jumpDetail(activity, feedItem, null, 0);
                }
            }
        });
    }

    /**
     * Appends, without clearing, seven fixed shortcuts with indices 1 to 7. Callers rebuilding the
     * row clear utilsList first, otherwise the entries would repeat.
     */
    private void initUtilsData() {
        TagModel tagModel1 = new TagModel();
        tagModel1.setIconID(R.mipmap.homepage_temperature);
        tagModel1.setIndex(1);
        tagModel1.setModel_name("基础体温");
        utilsList.add(tagModel1);

        TagModel tagModel2 = new TagModel();
        tagModel2.setIconID(R.mipmap.homepage_statistics);
        tagModel2.setIndex(2);
        tagModel2.setModel_name("健康数据");
        utilsList.add(tagModel2);

        TagModel tagModel3 = new TagModel();
        tagModel3.setIconID(R.mipmap.homepage_consult);
        tagModel3.setIndex(3);
        tagModel3.setModel_name("咨询医生");
        utilsList.add(tagModel3);

        TagModel tagModel4 = new TagModel();
        tagModel4.setIconID(R.mipmap.homepage_symptom);
        tagModel4.setIndex(4);
        tagModel4.setModel_name("症状自查");
        utilsList.add(tagModel4);

        TagModel tagModel5 = new TagModel();
        tagModel5.setIconID(R.mipmap.homepage_chest);
        tagModel5.setIndex(5);
        tagModel5.setModel_name("月精宝箱");
        utilsList.add(tagModel5);

        TagModel tagModel6 = new TagModel();
        tagModel6.setIconID(R.mipmap.homepage_tube_baby);
        tagModel6.setIndex(6);
        tagModel6.setModel_name("试管婴儿");
        utilsList.add(tagModel6);

        TagModel tagModel7 = new TagModel();
        tagModel7.setIconID(R.mipmap.homepage_notice);
        tagModel7.setIndex(7);
        tagModel7.setModel_name("通知提醒");
        utilsList.add(tagModel7);
    }

    /**
     * Fills the featured topic card; the image is shown only when a small image URL is present.
     * The card opens the mall topic detail for type 0, or the topic's URL otherwise, and its title
     * icon switches the host to tab 3 like the goods title.
     */
    private void initSubject(final SubjectBean spe) {
        tvSpe.setText("精选专题");
        String img = spe.getSmall_img();
        if (!TextUtils.isEmpty(img)) {
            ivSpe.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(img).into(ivSpe);
        }

        tvSpeTitle.setText("" + spe.getTitle());
        tvSpeContent.setText("" + spe.getSum());

        ivTitleSpe.setVisibility(View.VISIBLE);
        ivTitleSpe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).changeTab(3);
            }
        });

        viewSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = spe.getType();

                if (type == 0) {
                    MallSubjectDetailActivity.jumptoMallSubjectDetail(getActivity(), spe);
                } else {
                    String go_url = spe.getGo_url();
                    if (!TextUtils.isEmpty(go_url)) {
                        TbWebViewActivity.jumptoWebViewActivity(getActivity(), "", go_url);
                    }
                }
            }
        });
    }

    /**
     * Requests hot community feeds. A non-empty result shows the section with two neighbouring
     * feeds, while an empty result or a failure hides it.
     */
    private void initCircle() {
        GlobalManager.getManager().getFeedRequestClient().
                fetchHotestFeeds(2, 1,
                        new IFeedRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object object) {
                                FeedsResponse feedsResponse = (FeedsResponse) object;
                                if (feedsResponse != null && feedsResponse.result != null
                                        && feedsResponse.result.size() > 0) {
                                    List<FeedItem> result = feedsResponse.result;
                                    llCircle.setVisibility(View.VISIBLE);
                                    showTwoRandomCirle(result);
                                } else {
                                    llCircle.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onRequestFailed(String strMsg) {
                                llCircle.setVisibility(View.GONE);
                            }
                        });

    }

    /**
     * Picks a random pair of adjacent feeds. nextInt(max) returns 0 to max - 1, so the second
     * index is at most max and stays inside the list. With 5 feeds max is 4, the first index is 0
     * to 3, and the last possible pair is 3 and 4. With fewer than two feeds nothing is added.
     */
    private void showTwoRandomCirle(List<FeedItem> xfeedItemList) {
        if (feedItemList != null) {
            feedItemList.clear();
        }
        int max = xfeedItemList.size() - 1;
        if (max >= 1) {
            // 随机取两条相邻的动态
            Random random = new Random();
            int firstIndex = random.nextInt(max);
            if (firstIndex == max) {
                firstIndex--;
            }
            int nextIndex = firstIndex + 1;
            feedItemList.add(xfeedItemList.get(firstIndex));
            feedItemList.add(xfeedItemList.get(nextIndex));
            mCircleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the pop-up banner list for uid and parses the JSON as a list of MallBanner. It is
     * shown only while the fragment is still attached to an activity; failures are ignored.
     */
    private void getHomeBanner() {
        GlobalManager.getManager().getRequestClient().getHomeBanner(uid, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                if (obj != null) {
                    MyLog.i(obj.toString());
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<MallBanner>>() {
                    }.getType();
                    List<MallBanner> imageUrls = gson.fromJson(String.valueOf(obj), type);
                    if (getActivity() != null)
                        showBannerAlert(imageUrls);
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });
    }

    /**
     * Shows the banners in a dialog whose banner is 80% of the display width and 1.5 times that
     * width tall, so a 1080 px display gives 864 by 1296 px. The root's width is set after
     * setContentView, with frame layout params, so the dialog is as wide as the banner.
     */
    private void showBannerAlert(List<MallBanner> imageUrls) {
        Dialog dialog = new Dialog(getActivity(), R.style.AlertDialogStyle);

        View view = View.inflate(activity, R.layout.view_popupwindow_home_banner, null);
        LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        // This banner belongs to the dialog and hides the field of the same name inside this
        // method.
        Banner slidHeadView = (Banner) view.findViewById(R.id.slid_headView);
        ImageView tv_close = (ImageView) view.findViewById(R.id.tv_close_select);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        ViewGroup.LayoutParams layoutParams = slidHeadView.getLayoutParams();
        layoutParams.width = (int) (display.getWidth() * 0.8);
        layoutParams.height = (int) (layoutParams.width * 1.5);
        slidHeadView.setLayoutParams(layoutParams);
        slidHeadView.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);

        BannerMallConfig.initBanner(activity, slidHeadView, imageUrls, true);
        dialog.setContentView(view);
        llRoot.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));

        dialog.show();

    }

    /**
     * Recomputes the days and refreshes the page when the user, the app state or the current cycle
     * changes. Because updateUI posts through the handler, its view work runs on the handler's
     * thread whichever thread delivers the event.
     */
    @Subscribe
    public void onMessageEvent(EventBusMessage event) {
        if (event.code == MyConstants.EVENTBUS_REFERSH_USER || event.code == MyConstants.EVENTBUS_REFERSH_STATE || event.code == MyConstants.EVENTBUS_REFERSH_CURRENT_CYCLE) {
            updateUI();
        }
    }

    /**
     * 每日签到
     */
    private void signEveryday() {
        // Guests are sent to the login screen instead of signing in.
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();

        if (user == null) {
            Intent intent = new Intent(getActivity(), NewVerificationCodeLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return;
        }

        // Without a connection nothing is sent and no message is shown.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // A non-zero point value means points were granted and shows the sign alert with the
            // description; zero means today's sign-in was already done. A failed request shows a
            // no-network toast while the fragment is attached.
            GlobalManager.getManager().getRequestClient().completeCreditTask(user.getUserId(), user.getToken(), 1, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object obj) {
                    MyLog.i("creditTask:" + obj.toString());
                    if (getActivity() != null) {
                        JSONObject json = (JSONObject) obj;
                        int point = json.optInt("point");
                        if (point != 0) {

                            UIUtils.showSignAlert(getActivity(), point, json.optString("des"));
                        } else {
                            Toast.makeText(getActivity(), "今日已签到", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onRequestFailed(int errorNo, String strMsg) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "当前无网络", Toast.LENGTH_SHORT).show();
                    MyLog.i(strMsg);
                }
            });
        }
    }

    /**
     * Unregisters here rather than in onDestroyView because registration happens once per fragment
     * instance, when the root view is first created, and that view is reused across recreations.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
