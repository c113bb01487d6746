/*
 * Lets a logged-in user set an account password. The input must be non-empty and pass
 * StringUtil.isPwdCollect before newSetPassWord is called with the user's id and token. On success
 * a "pwd" flag is saved and the screen closes. On failure the server's message is shown and the
 * screen stays open for another try. It expects GlobalManager to hold a user when the screen is
 * created, because user is dereferenced when the request is built.
 */
package com.quateren.meiyun.ui.newmain;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.StringUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;

public class SetUpPassWord extends BaseActivity {
    private UserInfoBean user;
    /**
     * Preferences helper built from the application context; used only to store the "pwd" flag.
     */
    private SharedPreferencesUtil sp;
    private EditText setUpPassWord_ev;
    private TextView setupPassWord_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = new SharedPreferencesUtil(getApplicationContext());
        setContentView(R.layout.activity_setup_password);
        user = GlobalManager.getManager().getUserInfoBean();
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("设置密码");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setUpPassWord_ev = (EditText) findViewById(R.id.setup_password);
        setupPassWord_btn = (TextView) findViewById(R.id.change_password);
        setupPassWord_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpClick();
            }
        });
    }

    private void setUpClick() {
        // An empty field gets a short toast; the format check runs only on non-empty input.
        if (TextUtils.isEmpty(setUpPassWord_ev.getText().toString())) {
            Toast.makeText(this, "设置不能为空", Toast.LENGTH_SHORT).show();
        } else {   //////否则验证密码的长度合法格式，不合法的格式会出现错误提示
            if (!StringUtil.isPwdCollect(setUpPassWord_ev.getText().toString())) {
                UIUtils.showCustomDialog(this, R.string.warning_for_wrong_format_pwd);
            } else {
                // Sends the raw field text along with the user id and token from the bean read in
                // onCreate.
                GlobalManager.getManager().getRequestClient().newSetPassWord(user.getUserId(), user.getToken(), setUpPassWord_ev.getText().toString(), new IRequestClient.RequestListener() {

                    @Override
                    public void onRequestSucceed(Object msg) {
                        Toast.makeText(SetUpPassWord.this, "设置成功", Toast.LENGTH_SHORT).show();
                        sp.setValue("pwd", "1");//只记下已设置密码, 不存明文
                        finish();
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String strMsg) {
                        // Shows the server's message and keeps the screen open so the user can
                        // edit the input and submit again.
                        Toast.makeText(SetUpPassWord.this, strMsg, Toast.LENGTH_SHORT).show();
                    }

                });
            }
        }

    }
}
