/*
 * Shows a fixed text about basal body temperature under a header taken from the "title" extra, and
 * the back image just finishes the activity.
 */
package com.quateren.meiyun.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;

/**
 * 什么是基础体温: 基础体温的测量方法和怎样用它判断排卵、怀孕。
 * 标题取 "title", 没有时为"什么是基础体温"。
 */
public class QuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_question);

        String title = getIntent().getStringExtra("title");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // A null or empty "title" extra falls back to the what_is_bbt string, so callers may leave
        // it out.
        tv_title.setText(TextUtils.isEmpty(title) ? getString(R.string.what_is_bbt) : title);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_content = (TextView) findViewById(R.id.tv_question_content);
        // The body text is always the same string resource; only the header changes from caller to
        // caller.
        tv_content.setText(R.string.bbt_question_content);
    }
}
