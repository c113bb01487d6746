/*
 * Lets the user pick interest labels from a grid loaded from the server, and a pregnancy stage
 * from a row of child views. The "type" extra picks the mode: 0 is the onboarding flow, which
 * hides the period section and ends with a next step; any other value, including a missing extra,
 * is the edit mode with a complete button. The Complete and Back text buttons stay hidden until
 * the label request returns. On Complete, the selected label ids and stage go to shared
 * preferences. Onboarding then goes to MainActivity or SelectPeriodActivity, while edit mode sends
 * the user info to the server and closes.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.SelectSubjectAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.Label;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.StringUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

public class SelectSubjectActivity extends BaseActivity {

    private SelectSubjectAdapter adapter;
    private GridView gridView;
    private TextView tv_back;
    private TextView tv_complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_subject);
        // The user is read before initData, which sends its id, or null when no user is logged in,
        // with the label request.
        user=GlobalManager.getManager().getUserInfoBean();
        initTitleBar();
        initView();
        initData();
        initListener();

    }
    private LinearLayout ll_period;
    private UserInfoBean user;
    private void initView(){
        // The progress indicator stays up until initData's request returns or no network is found.
        showProgerss();
        gridView = (GridView) findViewById(R.id.gridView_label);
        adapter = new SelectSubjectAdapter(this);
        gridView.setAdapter(adapter);
        ll_period= (LinearLayout) findViewById(R.id.ll_select_period);
        tv_back= (TextView) findViewById(R.id.tv_back);
        tv_complete= (TextView) findViewById(R.id.tv_complete);
        ll_pregnant_time= (LinearLayout) findViewById(R.id.ll_pregnant_time);
        // A missing "type" extra defaults to -1 and is treated like edit mode.
        if(getIntent().getIntExtra("type",-1)==0){
            ll_period.setVisibility(View.GONE);
            tv_complete.setText(getString(R.string.next_step));
        }else{
            ll_period.setVisibility(View.VISIBLE);
            tv_complete.setText(getString(R.string.complete));
        }
        // views holds the stage children in layout order, so a child's index is the stored stage
        // value.
        views=new View[ll_pregnant_time.getChildCount()];
        for(int i=0;i < ll_pregnant_time.getChildCount();i++){
            views[i]=ll_pregnant_time.getChildAt(i);
        }
        // -1 means no stage was saved; updatePregnantTime(-1) leaves every child unselected.
        pregnantType=App.getSharedPreferencesUtil().getValue("pregnant_period",-1);
        MyLog.i("pregnant period:"+pregnantType);
        updatePregnantTime(pregnantType);
        // Both text buttons stay hidden until the label request calls back.
        tv_complete.setVisibility(View.INVISIBLE);
        tv_back.setVisibility(View.INVISIBLE);
    }

    private LinearLayout ll_pregnant_time;
    private View[] views;
    /**
     * Request code for SelectPeriodActivity; its RESULT_OK is passed on in onActivityResult.
     */
    public static final int TO_MENTRUAL=1005;
    /**
     * Click handler for one stage child: it selects that index and logs the matching analytics
     * event name. event has four names, so it covers child positions 0 to 3.
     */
    private class MyOnClickListener implements View.OnClickListener{
        private String[] event={
                "Click_Main_state_select_For_pregnant_time_first_state",
                "Click_Main_state_select_For_pregnant_time_second_state",
                "Click_Main_state_select_For_pregnant_time_third_state",
                "Click_Main_State_Select_For_pregnant_time_four_state"
        };
        private int index;
        public MyOnClickListener(int index){
            this.index=index;
        }

        @Override
        public void onClick(View view) {
            updatePregnantTime(index);
           MobclickAgent.onEvent(SelectSubjectActivity.this, event[index]);
        }
    }
    private int pregnantType;
    /**
     * Selects only the child at the given index and remembers it; any index outside the array,
     * such as -1, clears the selection.
     */
    private void updatePregnantTime(int pregnantType) {
        for (int i = 0; i < views.length; i++) {
            views[i].setSelected(i == pregnantType ? true : false);
        }
        this.pregnantType = pregnantType;
    }

    private void initListener(){
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the adapter's selected label ids with StringUtil.listToString; the result
                // is trimmed before it is stored or passed on.
                String label = StringUtil.listToString(adapter.getSelectedLabelIds());
                MyLog.i("label Str:"+label);
                App.getSharedPreferencesUtil().setValue(
                        "pregnant_subject", label.trim());
                App.getSharedPreferencesUtil().setValue("pregnant_period", pregnantType);
                // Onboarding: if a period start day is already stored, go to MainActivity;
                // otherwise collect period info first.
                if(getIntent().getIntExtra("type",-1)==0){
                    String mentrualStart = App.getSharedPreferencesUtil().getValue("mentruation_start_day", "");
                    if (!TextUtils.isEmpty(mentrualStart)) {
                        Intent intent = new Intent(SelectSubjectActivity.this, MainActivity.class);
                        intent.putExtra("label", label.trim());
                        // RESULT_OK is set before finishing so the screen that opened this one can
                        // close too.
                        setResult(RESULT_OK);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SelectSubjectActivity.this, SelectPeriodActivity.class);
                        intent.putExtra("label", label.trim());
                        startActivityForResult(intent, TO_MENTRUAL);
                    }
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("label",label);
                    if(GlobalManager.getManager().getUserInfoBean()!=null){
                        // Sends the user bean read in onCreate; the screen closes only on success,
                        // and a failure is handed to UIUtils.kickOut with its error code.
                        GlobalManager.getManager().getRequestClient().modifyUserInfo(user, IRequestClient.ModifyUserInfoType.modifyMantrual, new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object msg) {
                               SelectSubjectActivity.this.finish();
                            }

                            @Override
                            public void onRequestFailed(int errorCode, String strMsg) {
                                MyLog.i("onRequestFailed ="+strMsg);
                                UIUtils.kickOut(SelectSubjectActivity.this,errorCode);
                            }
                        });
                    }else{
                        finish();
                    }
                }
            }
        });
        // Attaches one listener per stage child; the listener's index is the child's position.
        for(int i=0;i<ll_pregnant_time.getChildCount();i++){
            ll_pregnant_time.getChildAt(i).setOnClickListener(new MyOnClickListener(i));
        }
    }


    private void initTitleBar(){
        TextView tv_title= (TextView) findViewById(R.id.tv_title);
        if(getIntent().getIntExtra("type",-1)==0){
            tv_title.setText(getString(R.string.please_select_intering_subject));
        }else{
            tv_title.setText(getString(R.string.pregnant_info));
        }
        ImageView ic_back= (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }
    /**
     * With a network, requests the label list; without one, the text buttons stay hidden and only
     * the title bar back icon works.
     */
    private void initData(){
        if(NetworkUtil.isNetworkAvailable(this)){
            String userId=user==null?null:user.getUserId();
            GlobalManager.getManager().getRequestClient().getLabelList(userId, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object msg) {
                    hideProgress();
                    Label label= (Label) msg;
                    MyLog.i("label:" + msg.toString());
                    adapter.setData(label.getLabelItemList());
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_back.setVisibility(View.VISIBLE);
                    // A nonzero status from the server takes priority and maps to index status -
                    // 1, so status 1 selects the first child; with status 0, the stored preference
                    // value, if any, is used.
                    if (label.getStatus() != 0) {
                        updatePregnantTime(label.getStatus()-1);
                    } else {
                        if (App.getSharedPreferencesUtil().getValue("pregnant_period", -1) != -1) {
                            updatePregnantTime(App.getSharedPreferencesUtil().getValue("pregnant_period", -1));
                        }
                    }
                }

                @Override
                public void onRequestFailed(int errorCode, String strMsg) {
                    hideProgress();
                    Log.i("ZHB", errorCode + strMsg);
                    // On failure only Back is shown, so labels cannot be submitted without a
                    // successful load.
                    tv_back.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(strMsg)) {
                        Toast.makeText(SelectSubjectActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            hideProgress();
            Toast.makeText(this,getString(R.string.please_check_your_net_status),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes RESULT_OK from SelectPeriodActivity back up and closes this screen.
        if(requestCode==TO_MENTRUAL&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
