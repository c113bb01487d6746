/*
 * Gate screen that asks for the user's saved gesture pattern before letting them go on. onCreate
 * reads the stored hash for the current user from shared preferences and sends the user to
 * DrawPwdSetActivity when none exists. Otherwise each finished pattern is hashed and compared with
 * the stored hash. A match opens MainActivity or, when the intent carries isResetPwd, returns to
 * the set screen so a new pattern can be drawn. Wrong entries count down retryCount until the user
 * is sent to the login page, and the back key also acts on the same isResetPwd extra.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MD5;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.view.LocusPassWordView;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DrawPwdActivity extends BaseActivity{

    private LocusPassWordView mPwdView;
    /**
     * MD5 hash of the saved pattern, as written by DrawPwdSetActivity under user_draw_pwd plus the
     * user id; it stays null when no user is logged in.
     */
    private String pwd;
    private boolean notSetPwd = true;
    /**
     * Wrong entries allowed before lock-out. It is checked before it is decremented, so the
     * warnings show 4, 3, 2 and 1, and the fifth wrong pattern finds 0 and sends the user to the
     * login page.
     */
    private int retryCount = 4;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_pwd);
        View forgetpwdView = findViewById(R.id.tv_forgot_pwd_hint);
        forgetpwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoginPage(MyConstants.from_gesture_pwd);
            }
        });
        mPwdView = (LocusPassWordView) findViewById(R.id.mPassWordView);
        mPwdView.setDotColor(0xffa478f5);
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if(user != null){
            SharedPreferencesUtil sph = new SharedPreferencesUtil(this);
            // Same key format DrawPwdSetActivity writes, so each user id has its own pattern; the
            // "" default makes a missing entry count as unset.
            pwd = sph.getValue("user_draw_pwd"+user.getUserId(),"");
        }
        // Null and "" both count as unset.
        notSetPwd = TextUtils.isEmpty(pwd);
        // With no saved pattern there is nothing to check against, so the user is sent to set one
        // and this screen closes.
        if(notSetPwd){
            Toast.makeText(getApplicationContext(), getString(R.string.warning_not_set_gesture_pwd), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(DrawPwdActivity.this, DrawPwdSetActivity.class);
            startActivity(intent);
            finish();
        }
        mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                // The drawn pattern is hashed the same way as when it was saved, so only hashes
                // are ever compared.
                String encodedPwd = MD5.md5(mPassword);
                if (encodedPwd.equals(pwd)) {
                    mPwdView.clearPassword();
                    // Reset flow: the old pattern is verified, then control returns to the set
                    // screen. CLEAR_TOP with SINGLE_TOP reuses an existing set screen, and this
                    // screen is finished here.
                    if (getIntent().getBooleanExtra("isResetPwd",false)){
                        Intent intent = new Intent(DrawPwdActivity.this,DrawPwdSetActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }else {
                        //如果密码匹配成功，跳转到首页
                        Intent intent = new Intent(DrawPwdActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    //重置当前视图的状态（即九个点变为红色）
                    mPwdView.markError();
                    //如果重试次数为0，返回登陆界面，设置密码失败
                    if (retryCount <= 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.warning_pwd_lock), Toast.LENGTH_LONG).show();
                        startLoginPage(MyConstants.from_gesture_pwd);
//                        关闭主界面
                        sendBroadcast(new Intent("com.quateren.smartmami.finsh.main.activity"));
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.warning_input_pwd_times, retryCount),
                                Toast.LENGTH_LONG).show();
                    }
                    --retryCount;
                }
            }
        });
        final ImageView headerView = (ImageView) findViewById(R.id.iv_user_head_icon);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
                // With no logged-in user there is no avatar URL, so the tap does nothing.
                if(userInfoBean == null) {
                    return;
                }

                userInfoBean.getNickname();
                String imgurl = userInfoBean.getAvatar();

                if(!TextUtils.isEmpty(imgurl)) {
                    // ImageLoader loads the avatar asynchronously. When loading finishes, the
                    // listener swaps the shown bitmap for a circular copy made by BitmapUtil.
                    ImageLoader.getInstance().displayImage(imgurl, headerView, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            ((ImageView) view).setImageBitmap(BitmapUtil.getCircleBitmap(loadedImage));
                        }
                    });
                }
            }
        });

    }

    /**
     * Back key: outside the reset flow, the same broadcast sent on lock-out goes out. Inside it,
     * MainActivity is brought forward with CLEAR_TOP, dropping the screens above it, and this
     * screen finishes. In both cases the event still goes on to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(!getIntent().getBooleanExtra("isResetPwd",false)){
                sendBroadcast(new Intent("com.quateren.smartmami.finsh.main.activity"));
            }else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
