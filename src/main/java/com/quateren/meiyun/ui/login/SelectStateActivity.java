/*
 * Lets the user choose between the period state (app_state 0) and the trying-to-conceive state
 * (app_state 1), kept in shared preferences. What a tap does depends on fromType from the
 * launching intent. From the period page a change needs confirmation and is posted on EventBus; on
 * first launch the choice is saved and the screen closes. Otherwise the choice is saved and
 * SelectPeriodActivity opens for a result. onResume re-reads app_state so the click handlers
 * compare against the stored value, and a RESULT_OK for request code 1001 closes the screen.
 */
package com.quateren.meiyun.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.newmain.SelectPeriodActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择状态的时候，来这个界面
 *
 */
public class SelectStateActivity extends BaseActivity {

    private ImageView ic_select_mentrual;
    private ImageView ic_select_pregnant;
    private SharedPreferencesUtil sp;


    /**
     * 启动类型 0：经期页面进入    1：首次登陆启动SpalshActivity进入
     */
    private int fromType;
    /**
     * Cached copy of app_state, refreshed in onResume and compared by both click handlers.
     */
    private int appState;
    private TextView fastLoginBtn;
    /**
     * Shares the value 1001 with the quick-login request, so onActivityResult treats a RESULT_OK
     * from either screen the same way.
     */
    public static final int TO_JINGQI = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_new_state_first);
        init();
    }

    private void init() {

        initTitleBar();
        sp = App.getSharedPreferencesUtil();
        ic_select_mentrual = (ImageView) findViewById(R.id.ic_select_mentrual);
        ic_select_pregnant = (ImageView) findViewById(R.id.ic_select_pregnant);
        // Is -1 when the extra is missing, which falls through to the last branch of each click
        // handler.
        fromType = getIntent().getIntExtra("fromType", -1);
        appState = sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE);
        // Any other app_state value leaves both icons as the layout draws them.
        if (appState == 0) {
            ic_select_mentrual.setImageResource(R.drawable.pink_selected);
            ic_select_pregnant.setImageResource(R.drawable.ic_circle_unselected_red_solid);
        } else if (appState == 1) {
            ic_select_pregnant.setImageResource(R.drawable.pink_selected);
            ic_select_mentrual.setImageResource(R.drawable.ic_circle_unselected_red_solid);
        }
        MyLog.i("fromType:" + fromType);
        MyLog.i("appState:" + appState);


        ic_select_mentrual.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The analytics event names only separate the period-page entry (fromType 0) from
                // every other entry.
                if (fromType != 0) {
                    MobclickAgent.onEvent(SelectStateActivity.this, "launch_select_state_record_period");
                } else {
                    MobclickAgent.onEvent(SelectStateActivity.this, "my_select_state_record_period");
                }
                if (fromType == 0) {
                    // Tapping the state already held just re-saves it and closes, while switching
                    // asks for confirmation first.
                    if (appState == 0) {
                        sp.setValue("app_state", 0);
                        finish();
                    } else if (appState == 1) {
                        selectStateAlert("经期", 0);
                    }

                } else if (fromType == 1) {//是初次安装
                    sp.setValue("app_state", 0);
                    finish();
                } else {
                    // For any other entry it updates the icons, saves state 0 and goes on to
                    // SelectPeriodActivity; this screen closes only when that returns RESULT_OK.
                    ic_select_mentrual.setImageResource(R.drawable.pink_selected);
                    ic_select_pregnant.setImageResource(R.drawable.ic_circle_unselected_red_solid);
                    sp.setValue("app_state", 0);
                    Intent intent = new Intent(SelectStateActivity.this, SelectPeriodActivity.class);
                    startActivityForResult(intent, TO_JINGQI);
                    //在这里进行月经规律的跳转
                }


            }
        });
        ic_select_pregnant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromType != 0) {
                    MobclickAgent.onEvent(SelectStateActivity.this, "launch_select_state_forpregnant");
                } else {
                    MobclickAgent.onEvent(SelectStateActivity.this, "my_select_state_forpregnant");
                }
                // Works like the period handler with the states swapped: a state of 1 is kept
                // directly, and going from 0 to 1 needs confirmation.
                if (fromType == 0) {
                    if (appState == 1) {
                        sp.setValue("app_state", 1);
                        finish();
                    } else if (appState == 0) {
                        selectStateAlert("备孕", 1);
                    }
                } else if (fromType == 1) {//是初次安装
                    sp.setValue("app_state", 1);
                    finish();
                } else {
                    ic_select_mentrual.setImageResource(R.drawable.ic_circle_unselected_red_solid);
                    ic_select_pregnant.setImageResource(R.drawable.pink_selected);
                    sp.setValue("app_state", 1);
                    Intent intent = new Intent(SelectStateActivity.this, SelectPeriodActivity.class);
                    startActivityForResult(intent, TO_JINGQI);
                }
            }
        });
        fastLoginBtn = (TextView) findViewById(R.id.tv_fast_login);
        SpannableString spannableString = new SpannableString(getString(R.string.login_by_count));
        // Colours characters 4 to 7 of login_by_count, as on the basic-info screen, so the string
        // must be at least 8 characters long.
        spannableString.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.circle_progress_color)), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fastLoginBtn.setText(spannableString);
        fastLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectStateActivity.this, NewVerificationCodeLoginActivity.class);
                intent.putExtra("where_to_login", MyConstants.from_selectState);
                startActivityForResult(intent, 1001);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading here keeps the cached state current each time the screen comes back to the
        // front.
        appState = sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE);
        // The login link shows only when no user info is held and the screen was not opened from
        // the period page; GONE removes its space.
        if (GlobalManager.getManager().getUserInfoBean() == null && fromType != 0) {
            fastLoginBtn.setVisibility(View.VISIBLE);
        } else {
            fastLoginBtn.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_title)).setText("选择状态");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * 用户选择状态的时候弹出对话框提示用户确认是否进行了状态的切换
     *
     * @param stateStr 状态的汉字描述
     * @param type     月经或者备孕的选择   0 选择的是月经   1 选择的是备孕
     */
    private void selectStateAlert(String stateStr, final int type) {
        //这里首先得弹出对话框提醒是否确认进行了状态的转换
        String contentStr = "确认要切换到" + stateStr + "状态吗?";
        // Cancel only dismisses the dialog, so app_state and the icons stay as they were.
        UIUtils.createDialog(this, "温馨提示", contentStr, "取消", "确定", new UIUtils.OnGeneralAlertListener() {
            @Override
            public void onLeftButtonClickListener(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onRightButtonClickListener(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // type is written as the new app_state, so 0 and 1 here must match the state codes
                // used in the click handlers.
                if (type == 0) {
                    ic_select_mentrual.setImageResource(R.drawable.pink_selected);
                    ic_select_pregnant.setImageResource(R.drawable.ic_circle_unselected_red_solid);
                    sp.setValue("app_state", type);
                } else {
                    ic_select_pregnant.setImageResource(R.drawable.pink_selected);
                    ic_select_mentrual.setImageResource(R.drawable.ic_circle_unselected_red_solid);
                    sp.setValue("app_state", type);
                }
                // Posts the new state under EVENTBUS_REFERSH_STATE before closing, so any
                // subscriber receives the chosen type.
                EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_REFERSH_STATE,type));
                finish();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached when either SelectPeriodActivity or the login screen reports RESULT_OK.
        if (requestCode == TO_JINGQI && resultCode == RESULT_OK) {
            finish();
        }
    }
}
