/*
 * Shows the constitution result, computed either from fresh answers or from the last stored
 * result. The result texts are loaded in onCreate. onResume then runs initData, which prefers
 * PhysicalTestActivity.answers and runs them through PhysicalHealthTest.predictResult, saving the
 * first one or two result indexes in shared preferences. With no answers, it rebuilds the indexes
 * from that saved string, or opens the test and finishes if nothing is stored. The indexes select
 * EvaluationResults entries for the heading and detail items, and set index, which is passed on to
 * ImprovalPhysicalWayActivity.
 */
package com.quateren.meiyun.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.EvaluationResults;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PhysicalTestResultActivity extends BaseActivity {
    private LinearLayout ll_physical_test_result;
    private List<EvaluationResults> evaluationResults;
    /**
     * Set by initData to the single result index, or to 6 when two types are shown, and sent as
     * the "index" extra.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_physical_test_result);
        initTitleBar();
        initView();
        //在这里得到了所有的数据
        evaluationResults = GlobalManager.getManager().getPlistLoader().initEvaluationResults();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.physical_test_result));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        ll_physical_test_result = (LinearLayout) findViewById(R.id.ll_physical_test_result);
        findViewById(R.id.tv_check_solve_way).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PhysicalTestResultActivity.this,"Click_ViewImprovements");
                Intent intent = new Intent(PhysicalTestResultActivity.this, ImprovalPhysicalWayActivity.class);
                // The value sent is whatever the last initData run set.
                intent.putExtra("index", index);
                startActivity(intent);
            }
        });
    }

    private void initData(int[] answers) {

        //体质检测结果表现
        int data[] = null;
        SharedPreferencesUtil sp = App.getSharedPreferencesUtil();
        MyLog.i("answers:" + answers);


        // Fresh answers win over the stored result. Because answers is static, once set it is used
        // on every resume and the stored value is rewritten each time.
        if (answers != null) {
            //通过得分预判体质
            data = PhysicalHealthTest.predictResult(answers);
            MyLog.i("data : " + data);
            // Stored as decimal digits joined together, e.g. {2} becomes "2" and {2, 5} becomes
            // "25".
            sp.setValue("physical_test_result", data.length == 1 ? String.valueOf(data[0]) : String.valueOf(data[0]) + String.valueOf(data[1]));

        } else {
            //从本地存储获取存放结果的字符串
            String selects = sp.getValue("physical_test_result", "");

            MyLog.i("data : " + selects);
            //当有结果的存放以后，
            if (!TextUtils.isEmpty(selects)) {
                // Reverses the stored form. "3" becomes {3}, and "25" splits into its first
                // character and the rest, giving {2, 5}.
                if (selects.length() == 1) {
                    data = new int[]{Integer.valueOf(selects)};
                    MyLog.i("data : " + data[0]);
                } else {
                    data = new int[]{Integer.valueOf(selects.substring(0, 1)), Integer.valueOf(selects.substring(1))};
                    MyLog.i("data : " + data[0]);
                    MyLog.i("data : " + data[1]);

                }
            }
            // With no answers and no stored result, the user is sent to the test. The return skips
            // drawing with a null data.
            if (data == null) {
                MyLog.i("你还没有测试");
                startActivity(new Intent(PhysicalTestResultActivity.this, PhysicalTestActivity.class));
                finish();
                return;
            }
        }


        TextView tv_physical_test_result = (TextView) findViewById(R.id.tv_physical_test_result);
        String typeNames = "";
        if (data.length == 1) {
            index = data[0];
            // Names longer than 3 characters are broken after the third. A 5-character name shows
            // as 3 characters, a newline, then the last 2.
            if (evaluationResults.get(data[0]).getName().length() > 3) {
                typeNames = evaluationResults.get(data[0]).getName().substring(0, 3) + "\n" + evaluationResults.get(data[0]).getName()
                        .substring(3);
            } else {
                typeNames = evaluationResults.get(data[0]).getName();
            }
        } else {
            // Two results produce a three-line heading: the jianhezhi string followed by both type
            // names.
            index = 6;
            typeNames = getString(R.string.jianhezhi) + "\n" + evaluationResults.get(data[0]).getName() + "\n" + evaluationResults.get(data[1])
                    .getName();
        }

        tv_physical_test_result.setText(typeNames);
        // onResume can run many times, so old detail items are removed before adding one per
        // result index, in order.
        ll_physical_test_result.removeAllViews();
        //当前获取到的数据，按照顺序排列
        for (int i = 0; i < data.length; i++) {
            loadItemContent(evaluationResults.get(data[i]));
        }
    }


    /**
     * Adds one detail block showing the result's name, description and dysgenic text to the
     * container.
     */
    private void loadItemContent(EvaluationResults evaluationResult) {
        View view = View.inflate(PhysicalTestResultActivity.this, R.layout.physical_test_result_item, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
        TextView tv_harmful_effect = (TextView) view.findViewById(R.id.tv_harmful_effect);
        tv_title.setText(evaluationResult.getName());
        tv_explain.setText(evaluationResult.getDescription());
        tv_harmful_effect.setText(evaluationResult.getDysgenic());
        ll_physical_test_result.addView(view);
    }


    @Override
    protected void onResume() {
        // onCreate always runs first, so evaluationResults is loaded before initData indexes into
        // it.
        super.onResume();
        //每次回到页面时刷新测试结果
        initData(PhysicalTestActivity.answers);
        MobclickAgent.onPageStart("测试结果");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("测试结果");
    }
}
