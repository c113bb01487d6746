/*
 * Shows health self-check tags in a grid. initView binds an adapter to mlist before initData sends
 * the request, because the success callback relies on that adapter. The callback parses the
 * response text as a JSON array of HealthSelfCheck, appends the items to the same list and
 * notifies the adapter. A failed request leaves the grid empty.
 */
package com.quateren.meiyun.ui.newmain;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.adapter.HealthSelfCheckAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.HealthSelfCheck;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HealthSelfCheckActivity extends BaseActivity {
    HealthSelfCheckAdapter adapter;
    /**
     * The adapter holds this exact list instance, so it is changed in place and never reassigned.
     */
    List<HealthSelfCheck> mlist = new ArrayList<HealthSelfCheck>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_self_check);
        initView();
        initData();
    }

    private void initData() {
        GlobalManager.getManager().getRequestClient().fetchHealthSelfCheckTag(new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object model) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<HealthSelfCheck>>() {
                }.getType();
                // String.valueOf turns the model into text; a null model becomes "null", which
                // Gson parses to null, and the check below then skips it.
                List<HealthSelfCheck> checkItems = gson.fromJson(String.valueOf(model), type);
                if (checkItems != null) {
                    // Items are appended, not replaced, so a second successful response would add
                    // its items after the existing ones.
                    mlist.addAll(checkItems);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(int code, String msg) {

            }
        });
    }

    private void initView() {
        initTitleBar();
        GridView gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector removes the default pressed highlight from grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new HealthSelfCheckAdapter(this, mlist);
        gridView.setAdapter(adapter);
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("健康自查");

        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
