/*
 * Shows a tools screen where each tile hands the DataRecord received at launch to
 * MainUtilsManager.startJump with its own code. jumptoMainUtilsBox starts the screen with that
 * record.
 */
package com.quateren.meiyun.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;

public class MainUtilsBoxActivity extends BaseActivity {


    @BindView(R.id.tv_title_text)
    TextView tvTitleText;
    DataRecord dataRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_utils_box);
        ButterKnife.bind(this);
        tvTitleText.setText("月精宝箱");
        // Read with the same dataRecord key that jumptoMainUtilsBox writes. getSerializableExtra
        // gives null if the screen is started without the extra, and that null is then passed on
        // by every tile.
        dataRecord= (DataRecord) getIntent().getSerializableExtra("dataRecord");
    }

    @OnClick(R.id.iv_back_btn)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.ll_pregnant_test)
    public void ll_pregnant_test(View v) {
        // activity comes from BaseActivity. The number passed for each tile is the only thing that
        // differs between these handlers.
        MainUtilsManager.startJump(activity, dataRecord, 9);
    }

    @OnClick(R.id.ll_physical_test)
    public void ll_physical_test(View v) {
        MainUtilsManager.startJump(activity, dataRecord, 12);
    }

    @OnClick(R.id.ll_knowledge)
    public void ll_knowledge(View v) {
        MainUtilsManager.startJump(activity, dataRecord, 8);
    }

    @OnClick(R.id.ll_test_page)
    public void ll_test_page(View v) {
        MainUtilsManager.startJump(activity, dataRecord, 10);
    }

    @OnClick(R.id.ll_subject)
    public void ll_subject(View v) {
        MainUtilsManager.startJump(activity, dataRecord, 11);
    }

    @OnClick(R.id.ll_weight)
    public void ll_weight(View v) {
        MainUtilsManager.startJump(activity, dataRecord, 13);
    }
    /**
     * Lets callers start the screen without knowing the extra's key. The record travels as a
     * Serializable extra.
     */
    public static void jumptoMainUtilsBox(Activity activity,DataRecord dataRecord){
        Intent intent=new Intent(activity,MainUtilsBoxActivity.class);
        intent.putExtra("dataRecord",dataRecord);
        activity.startActivity(intent);
    }
}
