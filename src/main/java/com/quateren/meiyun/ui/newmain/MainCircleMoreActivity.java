/*
 * Opens the community screen in its own activity: onCreate sets the layout, wires the title bar,
 * and adds NewCommunityFragment into R.id.content on first creation. The title bar's right button
 * leads to the login screen when GlobalManager holds no user info, and to the post editor
 * otherwise.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.NewCommunityFragment;
import com.quateren.meiyun.ui.community.NewPostFeedActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.yuejing.R;

public class MainCircleMoreActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnant_knowledge);
        initTitleBar();
        // The community fragment is added on first creation into R.id.content, which must exist in
        // this layout.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.content, new NewCommunityFragment());
            transaction.commit();
        }
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.circle));
        // The back button only finishes this activity.
        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainCircleMoreActivity.this.finish();
            }
        });
        // This right button shows the post icon and starts posting, not search.
        ImageView ic_search = (ImageView) findViewById(R.id.ic_search);
        ic_search.setImageResource(R.drawable.ic_post_feed);
        ic_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is logged before the login check, so taps by logged-out users are
                // counted too.
                MyConstants.onEvent(activity,"circle_post_click","click");
                // A null user info bean is taken as not logged in, and the user is sent to the
                // verification code login screen instead of the post editor.
                if (GlobalManager.getManager().getUserInfoBean() == null) {
                    startActivity(new Intent(activity, NewVerificationCodeLoginActivity.class));

                } else {
                    Intent intent = new Intent(activity, NewPostFeedActivity.class);
                    startActivity(intent);


                }

            }
        });

    }
}
