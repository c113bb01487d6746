/*
 * Entry page for the pregnancy-prep test. It requests the number of participants and shows it in a
 * sentence, while the start button chooses a destination from the stored "isOverTest" flag. If the
 * flag is 1 and a user is logged in, the page opens the web test for that user and closes itself.
 * If the flag is 1 and no user is logged in, it opens the code-login screen. Any other value opens
 * the result screen.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;

import java.util.Locale;

public class PregnantTestHomeActivity extends BaseActivity {

    /**
     * The %s is filled with the participant count returned by the server.
     */
    private String countStr = "当前已有%s位用户参与了测试";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnant_test);
        initView();
    }

    private void initView() {
        initTitleBar();
        final TextView tv_test_number = (TextView) findViewById(R.id.tv_test_number);

        GlobalManager.getManager().getRequestClient().getTestPersonCount(new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object result) {
                // A result of 1200, for example, gives "当前已有1200位用户参与了测试". The number's own string
                // is passed alongside the sentence. A failed request leaves the text as the layout
                // defined it.
                tv_test_number.setText(UIUtils.getStrBuilder(String.format(countStr, result), result.toString()));
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });
        findViewById(R.id.tv_start_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyConstants.onEvent(PregnantTestHomeActivity.this, "forpregnant_test_start", "click");
                // When the key is missing, the default of 1 sends the user down the take-the-test
                // path.
                int isOverTest = App.getSharedPreferencesUtil().getValue("isOverTest", 1);
                if (isOverTest == 1) {
                    if (GlobalManager.getManager().getUserInfoBean() != null) {
                        String userId = GlobalManager.getManager().getUserInfoBean().getUserId();
                        // Locale.ENGLISH keeps the formatted values in ASCII digits whatever the
                        // device language. The second value is fixed at 0.
                        String url = String.format(Locale.ENGLISH, IRequestClient.URLConstants.PREGNANT_SELF_TEST2, userId, 0);
                        MyLog.i("URL:" + url);
                        WebViewActivity.jumptoWebViewActivity(activity, "备孕测试", url);
                        // Closing here means pressing back from the web test does not return to
                        // this page.
                        finish();
                    } else {
                        Intent intent = new Intent(PregnantTestHomeActivity.this,
                                NewVerificationCodeLoginActivity.class);
                        // SINGLE_TOP reuses the login screen if it is already at the top of the
                        // task instead of stacking another copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                } else {
                    // Unlike the test path, this page stays open beneath the result screen.
                    startActivity(new Intent(PregnantTestHomeActivity.this, PregnantTestResultActivity.class));
                }
            }
        });
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("备孕测试");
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
