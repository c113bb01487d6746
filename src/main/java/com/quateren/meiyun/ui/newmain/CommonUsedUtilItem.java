/*
 * Builds the home tool area: a paged grid of common tools, a two-dot page indicator, a customize
 * link and, outside app state 0, a pregnancy self-test entry. The constructor only inflates the
 * layout and finds the pager; the host must then call initAdapter with a FragmentManager, which
 * resets the dots, wires listeners through initListener, counts the stored tool ids and gives the
 * pager one or two pages. The app_state preference, read in both methods, picks between the
 * menstrual and pregnancy tool lists and decides whether the self-test entry appears.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.CommonUsedUtilPagerAdapter;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.view.NoScrollViewPager;
import com.quateren.yuejing.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUsedUtilItem extends RelativeLayout {

    private Context context;
    private NoScrollViewPager viewPager;
    private CommonUsedUtilPagerAdapter adapter;
    private SharedPreferencesUtil sp;
    private LinearLayout ll_pregnant_test;

    public CommonUsedUtilItem(Context context) {
        this(context, null);
    }

    public CommonUsedUtilItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here; sp is fetched once from App and reused later by
     * initListener and initAdapter.
     */
    public CommonUsedUtilItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        sp = App.getSharedPreferencesUtil();
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.view_main_common_uesd_utils, null);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.main_viewpager);
        // The inflated layout is added as a child, so the findViewById calls in the other methods
        // search inside it.
        addView(view);
    }

    private void initListener() {
        //监听滑动时，设置页面底部指示点的背景
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swaps the two dot drawables to mark the shown page; page 0 uses the same pairing
                // as the reset in initAdapter, and any other position leaves the dots unchanged.
                if (position == 1) {
                    findViewById(R.id.view_point_count1).setBackgroundResource(R.drawable.main_scorll_view);
                    findViewById(R.id.view_point_count2).setBackgroundResource(R.drawable.main_scorll_view_black);
                } else if (position == 0) {
                    findViewById(R.id.view_point_count1).setBackgroundResource(R.drawable.main_scorll_view_black);
                    findViewById(R.id.view_point_count2).setBackgroundResource(R.drawable.main_scorll_view);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        final TextView tv_custom_utils = (TextView) findViewById(R.id.tv_custom_utils);
        final TextView tvTestResult = (TextView) findViewById(R.id.tv_test_result);
        final View indicatePoint = findViewById(R.id.ll_indicate_point);

        ll_pregnant_test = (LinearLayout) findViewById(R.id.ll_pregnant_self_test);

        // In app state 0 the self-test entry is hidden and gets no click handler; any other state
        // shows it and chooses its label and target from the saved testResult2 JSON.
        if (sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE) == 0) {
            tv_custom_utils.setVisibility(VISIBLE);
            indicatePoint.setVisibility(VISIBLE);
            ll_pregnant_test.setVisibility(GONE);
        } else {
            tv_custom_utils.setVisibility(VISIBLE);
            indicatePoint.setVisibility(VISIBLE);
            ll_pregnant_test.setVisibility(VISIBLE);

            String testResultStr = App.getSharedPreferencesUtil().getValue("testResult2", "");
            if (!TextUtils.isEmpty(testResultStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(testResultStr);
                    // getInt throws JSONException when num is missing or not numeric; the catch
                    // below only logs it, leaving the entry visible with no label or click handler
                    // set here.
                    final int num = jsonObject.getInt("num");
                    if (num == 32) { //32 表示已完成测试
                        indicatePoint.setVisibility(GONE);
                        ll_pregnant_test.setVisibility(GONE);
                        tvTestResult.setText("已完成");

                        ll_pregnant_test.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyConstants.onEvent(getContext(), "mainpage_tool_forpregnant_test", "click");
                                if (GlobalManager.getManager().getUserInfoBean() == null) {
                                    context.startActivity(new Intent(context, NewVerificationCodeLoginActivity.class));
                                } else {
                                    context.startActivity(new Intent(context, PregnantTestResultActivity.class));
                                }
                            }
                        });
                    } else {
                        indicatePoint.setVisibility(VISIBLE);
                        ll_pregnant_test.setVisibility(VISIBLE);
                        tvTestResult.setText("未完成");
                        // num is final so this listener can capture it: a nonzero num sends a
                        // signed-in user to the result screen and a signed-out user to login,
                        // while 0 opens the test home screen.
                        ll_pregnant_test.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (num != 0) {
                                    if (GlobalManager.getManager().getUserInfoBean() == null) {
                                        context.startActivity(new Intent(context, NewVerificationCodeLoginActivity.class));
                                    } else {
                                        context.startActivity(new Intent(context, PregnantTestResultActivity.class));
                                    }
                                } else {
                                    context.startActivity(new Intent(context, PregnantTestHomeActivity.class));
                                }

                                MyConstants.onEvent(getContext(), "mainpage_tool_forpregnant_test", "click");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                indicatePoint.setVisibility(VISIBLE);
                ll_pregnant_test.setVisibility(VISIBLE);
                tvTestResult.setText("未完成");
                ll_pregnant_test.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, PregnantTestHomeActivity.class));
                        MyConstants.onEvent(getContext(), "mainpage_tool_forpregnant_test", "click");
                    }
                });
            }
        }

        tv_custom_utils.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ManagerCommonUsedUtilsActivity.class));
                MyConstants.onEvent(getContext(), "mainpage_tool_all", "click");
            }
        });

    }

    /**
     * The constructor does not give the pager an adapter, so the pager stays empty until the host
     * calls this with a FragmentManager.
     */
    public void initAdapter(FragmentManager fm) {
        findViewById(R.id.view_point_count1).setBackgroundResource(R.drawable.main_scorll_view_black);
        findViewById(R.id.view_point_count2).setBackgroundResource(R.drawable.main_scorll_view);

        // initListener runs before the page count is known, so the indicator visibility it sets is
        // overridden below by the count check.
        initListener();
        String utilsSort = "";
        int AppState = sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE);
        if (AppState == 0) {
            // The stored value is a comma-separated list of tool ids, with a different default
            // list per app state.
            utilsSort = sp.getValue("selected_home_utils_sort_mentrual", "-4,-6,-7,-11,-5,-1,2,3,8,9,10");
        } else {
            utilsSort = sp.getValue("selected_home_utils_sort_pregnant", "-1,-2,-4,-11,-5,-6,-7,-9,3,8,10");
        }
        String[] strs = utilsSort.split(",");
        int count = 0;
        // Only negative ids are counted; empty entries, such as from a trailing comma, are
        // skipped, and a non-numeric entry makes Integer.valueOf throw NumberFormatException.
        for (int i = 0, len = strs.length; i < len; i++) {
            if (TextUtils.isEmpty(strs[i])) {
                continue;
            }
            int item = Integer.valueOf(strs[i]);
            if (item < 0) {
                count++;
            }
        }
        int pages = 1;
        // More than four counted ids needs a second page: the menstrual default has six negatives
        // and the pregnancy default eight, so both give 2 pages with the indicator shown, while a
        // list like -1,-2,3 gives one page and hides it.
        if (count <= 4) {
            pages = 1;
            findViewById(R.id.ll_indicate_point).setVisibility(GONE);
        } else {
            pages = 2;
            findViewById(R.id.ll_indicate_point).setVisibility(VISIBLE);
        }
        adapter = new CommonUsedUtilPagerAdapter(fm, pages);
        viewPager.setAdapter(adapter);
    }
}
