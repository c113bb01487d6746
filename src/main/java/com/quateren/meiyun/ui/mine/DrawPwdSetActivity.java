/*
 * Screen where a logged-in user draws a new gesture pattern and then draws it again to confirm it.
 * The hash of the confirmed pattern is saved per user id in shared preferences, where
 * DrawPwdActivity reads it. alreadySet and firstPwd carry the state between the two passes, and a
 * mismatch returns to the first pass. When opened with isResetPwd, it first starts DrawPwdActivity
 * on top of itself, so the old pattern must be checked before a new one can be set.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MD5;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.view.LocusPassWordView;
import com.quateren.meiyun.view.LocusPwdThumbnailView;
import com.quateren.yuejing.R;

/**
 * Sets a gesture pattern in two passes. The first entry is hashed and kept, and the second must
 * produce the same hash before it is saved.
 */
public class DrawPwdSetActivity extends BaseActivity {


    private LocusPassWordView mPwdView;
    /**
     * False while waiting for the first entry and true while waiting for the confirmation; a
     * mismatch sets it back to false.
     */
    private boolean alreadySet = false;
    /**
     * MD5 hash of the first entry, compared against the second entry's hash.
     */
    private String firstPwd;
    private SharedPreferencesUtil sph;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_draw_pwd);
        mPwdView = (LocusPassWordView) findViewById(R.id.mPassWordView);
        sph = new SharedPreferencesUtil(this);
        // The verify screen is opened on top with isResetPwd set; after a correct old pattern it
        // comes back here using CLEAR_TOP and SINGLE_TOP.
        if (getIntent().getBooleanExtra("isResetPwd", false)) {
            Intent intent = new Intent(DrawPwdSetActivity.this, DrawPwdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isResetPwd",true);
            startActivity(intent);
        }
        final LocusPwdThumbnailView thumbnailView = (LocusPwdThumbnailView) findViewById(R.id.pwdThumbnail);
        mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                //获得当前登录用户对象
                UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
                // Saving needs a user id for the key, so without a logged-in user nothing is
                // stored and the two-pass state is left as it was.
                if (user == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pwd_set_fail), Toast.LENGTH_LONG).show();
                    //跳转至登录界面
                    startLoginPage(MyConstants.from_gesture_pwd);
                } else if(!alreadySet) {
                    //第一次输入密码之后，提示再次输入密码
                    firstPwd = MD5.md5(mPassword);
                    Toast.makeText(getApplicationContext(), getString(R.string.please_input_again), Toast.LENGTH_LONG).show();
                    alreadySet = true;
                    mPwdView.clearPassword();
                    // The thumbnail shows the first pattern as a guide for the second entry, while
                    // firstPwd keeps only its hash.
                    thumbnailView.setSelectPoints(mPassword);
                }else {
                    //第二次输入密码后
                    String encodedPwd = MD5.md5(mPassword);
                    if (encodedPwd.equals(firstPwd)) {
                        //两次密码相同，提示设置成功
                        sph.setValue("user_draw_pwd"+user.getUserId(), firstPwd);
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.pwd_set_succeed), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(DrawPwdSetActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        thumbnailView.reset();
                    } else {
                        thumbnailView.reset();
                        //两次密码不同，提示重置密码
                        mPwdView.markError();
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.pwd_set_fail_please_reset), Toast.LENGTH_LONG)
                                .show();
                        //提示设置密码
                        firstPwd = "";
                        alreadySet = false;
                    }
                }

            }
        });
    }
}
