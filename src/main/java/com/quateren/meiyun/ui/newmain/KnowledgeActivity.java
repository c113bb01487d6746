/*
 * Hosts the knowledge fragment under a title bar that has back and search buttons; the search icon
 * opens the community search screen.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.CommunitySearchActivity;
import com.quateren.meiyun.ui.knowledge.NewKnowLedgeFragment;
import com.quateren.yuejing.R;

/**
 * 孕享百科主界面
 */
public class KnowledgeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnant_knowledge);

        initTitleBar();

        // On recreation the fragment manager restores the fragment that was already added, so it
        // is added only on a fresh start; adding it again would stack a second copy inside
        // R.id.content.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.content, new NewKnowLedgeFragment());
            transaction.commit();
        }

        findViewById(R.id.ic_search).
                setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, CommunitySearchActivity.class));
            }
        });
    }


    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // The title comes from the string resource rather than a literal, unlike the other screens
        // here.
        tv_title.setText(getResources().getString(R.string.tab_knowledge));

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
