/*
 * Shows a titled list of evaluation results, each row giving a name and a description. The results
 * come from GlobalManager's plist loader and are copied into maps keyed 'name' and 'description'.
 * SimpleAdapter binds those keys to the two text views of the platform's two-line row layout.
 */
package com.quateren.meiyun.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.EvaluationResults;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 了解更多: 列出体质测试的各种体质(PhysiqueHealth.plist 的 EvaluationResults)及其说明。
 */
public class PhysicalTestKnowMoreactivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_physical_test_know_more);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.physical_know_more));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        List<EvaluationResults> results = GlobalManager.getManager().getPlistLoader().initEvaluationResults();
        // A null result list leaves the adapter with an empty data list, so the screen shows no
        // rows.
        if (results != null) {
            for (EvaluationResults result : results) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("name", result.getName());
                item.put("description", result.getDescription());
                data.add(item);
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_physical_types);
        // The from-keys and to-ids pair by position: 'name' goes to text1 and 'description' to
        // text2.
        listView.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
                new String[]{"name", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
