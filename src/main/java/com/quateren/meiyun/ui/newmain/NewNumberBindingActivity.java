/*
 * Shows which sign-in methods (phone, WeChat, QQ, Weibo) are linked to the current user and lets
 * the user link or unlink them. The user object is read once in onCreate and shared by every
 * handler, while onStart rebuilds the views, labels and click listeners each time the screen
 * becomes visible. Tapping an unlinked platform starts a third-party login through
 * ThirdPartyHandler, whose success callback sends the bind request. Tapping a linked one asks for
 * confirmation and sends the unbind request; if no method is left, it uploads pending records and
 * logs out. The phone row instead opens ChangeBindPhoneActivity and closes this screen.
 */
package com.quateren.meiyun.ui.newmain;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.json.JSONObject;

public class NewNumberBindingActivity extends BaseActivity implements ThirdPartyHandler.OnThirdPartyLoginFinish {

    /**
     * Runs the third-party SDK logins and logouts; this activity is registered as its callback, so
     * login results arrive in onLoginSuccessful and onLoginFail.
     */
    private ThirdPartyHandler umThird;

    private RelativeLayout telephone_layout, qq_layout, weixin_layout, weibo_layout;
    /**
     * Current user taken from GlobalManager in onCreate and never reloaded; may be null, in which
     * case every row shows as unbound and binding is skipped. Bind and unbind results change its
     * open ids in place.
     */
    private UserInfoBean user;
    private ProgressDialog pd;
    private TextView phone_bind_tv, weixin_bind_tv, qq_bind_tv, weibo_bind_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_number_binding);

        umThird = new ThirdPartyHandler(this);
        umThird.setCallback(this);
        user = GlobalManager.getManager().getUserInfoBean();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Views are looked up and labels reset on every start, so returning from another screen
        // shows the user's current state; initView must run first because the two later calls use
        // the fields it fills.
        initView();
        changeBindState();
        initListener();
    }

    /**
     * Sets each of the three platform labels to bound or unbound text and colour from the user's
     * flags, treating a null user as unbound. The phone label is not handled here; initView sets
     * it.
     */
    private void changeBindState() {
        if (user != null && user.isBindwechat()) {
            weixin_bind_tv.setText(getString(R.string.bind_devices));
            weixin_bind_tv.setTextColor(getResources().getColor(R.color.login_number_hint_color));
        } else {
            weixin_bind_tv.setText(getString(R.string.not_bind_device));
            weixin_bind_tv.setTextColor(getResources().getColor(R.color.circle_progress_color));
        }

        if (user != null && user.isBindqq()) {
            qq_bind_tv.setText(getString(R.string.bind_devices));
            qq_bind_tv.setTextColor(getResources().getColor(R.color.login_number_hint_color));
        } else {
            qq_bind_tv.setText(getString(R.string.not_bind_device));
            qq_bind_tv.setTextColor(getResources().getColor(R.color.circle_progress_color));
        }

        if (user != null && user.isBindsina()) {
            weibo_bind_tv.setText(getString(R.string.bind_devices));
            weibo_bind_tv.setTextColor(getResources().getColor(R.color.login_number_hint_color));
        } else {
            weibo_bind_tv.setText(getString(R.string.not_bind_device));
            weibo_bind_tv.setTextColor(getResources().getColor(R.color.circle_progress_color));
        }
    }

    private void initListener() {
        // 微信绑定
        weixin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //友盟统计任务添加微信绑定成功
                MobclickAgent.onPageStart("task_bindingwechat_succeed");
                // The analytics event is sent on every tap, before either branch. A bound account
                // opens the unbind dialog with platform code "wx" and its stored open id;
                // otherwise the WeChat login starts and its result comes back through
                // onLoginSuccessful.
                if (user != null && user.isBindwechat()) {
                    showAlert(getString(R.string.share_weixin), "wx", user.getWxOpenId(), weixin_bind_tv);
                } else {
                    // 跳转到微信登陆获取uid
                    umThird.login(SHARE_MEDIA.WEIXIN);
                }
            }
        });
        // QQ绑定
        qq_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //友盟统计任务添加QQ绑定成功
                MobclickAgent.onPageStart("task_bindingqq_succeed");
                // Same bind-or-unbind choice as the WeChat row, here with platform code "qq"; the
                // Weibo row below uses "sina" and the Sina open id.
                if (user != null && user.isBindqq()) {
                    showAlert(getString(R.string.share_qq), "qq", user.getQqOpenId(), qq_bind_tv);
                } else {
                    // 跳转到qq登陆获取uid
                    umThird.login(SHARE_MEDIA.QQ);
                }
            }
        });
        // 微博绑定
        weibo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //友盟统计任务添加微博绑定成功
                MobclickAgent.onPageStart("task_bindingweibo_succeed");
                if (user != null && user.isBindsina()) {
                    showAlert(getString(R.string.weibo), "sina", user.getSinaOpenId(), weibo_bind_tv);
                } else {
                    // 跳转到新浪登陆获取uid
                    umThird.login(SHARE_MEDIA.SINA);
                }
            }
        });
        // 更换手机号
        telephone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //友盟统计任务添加手机绑定成功
                MobclickAgent.onPageStart("task_bindingphonenumb_succeed");
                Intent intent = new Intent(NewNumberBindingActivity.this, ChangeBindPhoneActivity.class);
                // The extra tells the next screen whether a phone is already bound, with a null
                // user counted as not bound; finishing here removes this screen from the back
                // stack.
                intent.putExtra("login_phone_tag", (user != null && user.isBindPhone()) ? MyConstants.IntentKeys.ALREADY_LOGIN_PHONE_TAG : MyConstants.IntentKeys.BIND_PHONE_TAG);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initView() {
        // A new progress dialog is created on each start because initView runs from onStart.
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading_ch));
        pd.setCanceledOnTouchOutside(false);

        ImageView image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewNumberBindingActivity.this.finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("手机号");

        telephone_layout = (RelativeLayout) findViewById(R.id.telephone);
        qq_layout = (RelativeLayout) findViewById(R.id.qq);
        weixin_layout = (RelativeLayout) findViewById(R.id.weixin);
        weibo_layout = (RelativeLayout) findViewById(R.id.weibo);
        phone_bind_tv = (TextView) findViewById(R.id.number_binding_phone);
        weixin_bind_tv = (TextView) findViewById(R.id.number_binding_weixin);
        qq_bind_tv = (TextView) findViewById(R.id.number_binding_qq);
        weibo_bind_tv = (TextView) findViewById(R.id.number_binding_weibo);


        if (user != null && user.isBindPhone()) {
            String phone = user.getPhone();
            // Masks all but the first three and last four characters, e.g. "12345678901" becomes
            // "123****8901"; a stored phone shorter than four characters makes substring throw.
            phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
            phone_bind_tv.setText(phone);
            phone_bind_tv.setTextColor(getResources().getColor(R.color.login_number_hint_color));
        } else {
            phone_bind_tv.setText(getString(R.string.not_bind_device));
            phone_bind_tv.setTextColor(getResources().getColor(R.color.circle_progress_color));
        }
    }

    /**
     * 三方登陆跳转回调，第三方uid在 openid 参数里 weixin, qq ,weibo
     *
     * @param sign     sign
     * @param platform 第三方平台标识 wx, qq, sina
     * @param openid   第三方 id
     * @param iconurl  第三方登陆后获取的用户头像地址
     */
    @Override
    public void onLoginSuccessful(final String sign, final String platform, final String openid, String iconurl) {

        // Does nothing when there is no user to bind to. platform is one of "wx", "qq" or "sina".
        if (user == null)
            return;
        // Sends the platform code and open id with the user's id and token; the success callback
        // updates only the row whose code matches, and unknown codes change nothing but the final
        // relabel.
        GlobalManager.getManager().getRequestClient().newThirdBind(platform, openid, user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {

            @Override
            public void onRequestSucceed(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                if (platform.equals("wx")) {
                    weixin_bind_tv.setText(getString(R.string.bind_devices));
                    weixin_bind_tv.setTextColor(getResources().getColor(R.color.login_number_hint_color));
                    user.setWxOpenId(openid);
                    // optInt returns 0 when "point" is absent, which shows the plain success
                    // prompt; a point of 5 shows the credit prompt with "+5" in its text.
                    if (jsonObject.optInt("point") != 0)
                        UIUtils.showAddCreditPrompt("绑定微信+" + jsonObject.optInt("point") + "精币", NewNumberBindingActivity.this);
                    else
                        UIUtils.showPrompt("绑定成功", NewNumberBindingActivity.this);
                } else if (platform.equals("qq")) {
                    qq_bind_tv.setText(getString(R.string.bind_devices));
                    qq_bind_tv.setTextColor(getResources().getColor(R.color.login_number_hint_color));
                    user.setQqOpenId(openid);
                    if (jsonObject.optInt("point") != 0)
                        UIUtils.showAddCreditPrompt("绑定QQ+" + jsonObject.optInt("point") + "精币", NewNumberBindingActivity.this);
                    else
                        UIUtils.showPrompt("绑定成功", NewNumberBindingActivity.this);
                } else if (platform.equals("sina")) {
                    weibo_bind_tv.setText(getString(R.string.bind_devices));
                    weibo_bind_tv.setTextColor(getResources().getColor(R.color.login_number_hint_color));
                    user.setSinaOpenId(openid);
                    if (jsonObject.optInt("point") != 0)
                        UIUtils.showAddCreditPrompt("绑定微博+" + jsonObject.optInt("point") + "精币", NewNumberBindingActivity.this);
                    else
                        UIUtils.showPrompt("绑定成功", NewNumberBindingActivity.this);
                }
                // Re-applies all three labels from the user's flags after the open id has been
                // stored.
                changeBindState();
            }

            @Override
            public void onRequestFailed(int errorNo, String errorMsg) {
                // Only error 1005 is handled. It clears the local open id, logs the SDK out of
                // that platform, and shows the already-bound prompt. Other failures show the error
                // message.
                if (errorNo == 1005) {
                    if (platform.equals("wx")) {
                        user.setWxOpenId("0");
                        umThird.logout(SHARE_MEDIA.WEIXIN);
                        changeBindState();
                    } else if (platform.equals("qq")) {
                        user.setQqOpenId("0");
                        umThird.logout(SHARE_MEDIA.QQ);
                        changeBindState();
                    } else if (platform.equals("sina")) {
                        user.setSinaOpenId("0");
                        umThird.logout(SHARE_MEDIA.SINA);
                        changeBindState();
                    }
                    UIUtils.showPrompt("此三方账号已绑定其他账号", NewNumberBindingActivity.this);
                } else {
                    Toast.makeText(NewNumberBindingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onLoginFail(String msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the third-party handler, which was created with this
        // activity and starts the platform logins from it.
        umThird.onActivityResult(requestCode, resultCode, data);
    }

    // 所有绑定方式都已解除时，上传未同步的数据后退出登录
    private void unBind() {
        // A null user or any remaining binding, including the phone, stops here, so logout happens
        // only after the last method is removed.
        if (user == null || user.isBindPhone() || user.isBindqq() || user.isBindsina() || user.isBindwechat())
            return;

        List<DataRecord> recordList = GlobalManager.getManager().getUserDataMgr().getAllNeedUploadDataRecord(user);
        // With nothing pending, the user is logged out at once and the caller receives RESULT_OK.
        if (recordList == null || recordList.size() == 0) {
            loginOut();
            setResult(RESULT_OK);
            return;
        }

        GlobalManager.getManager().getRequestClient().uploadDailyPhysiology(user, recordList, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object data) {
                MyLog.i("upload record success =" + data);
                // 更新同步数据的版本
                App.getSharedPreferencesUtil().setValue("upload_version", data.toString());
                loginOut();
                setResult(RESULT_OK);
            }

            @Override
            public void onRequestFailed(int errorNo, String errorMsg) {
                MyLog.i("upload record fail code =" + errorNo + ", error=" + errorMsg);
                // A failed upload still logs out, but neither the upload version nor RESULT_OK is
                // set.
                loginOut();
            }
        });
    }

    //显示解绑弹出框
    private void showAlert(String name, final String platforms, final String openID, final TextView tv) {
        // The message puts the platform name twice between three resource strings. The positive
        // button is labelled cancel and has no listener; the negative button, labelled remove
        // binding, sends the unbind request with the stored open id.
        new MyAlertDialog(this).builder().setTitle(getString(R.string.remove_bind)).setMsg(getString(R.string.sure_bind) + name
                +getString(R.string.sure_bind_num)+ name+getString(R.string.sure_bind_login))
                .setPositiveButton(getString(R.string.cancel), null).setNegativeButton(getString(R.string.remove_bind), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalManager.getManager().getRequestClient().newThirdUnBind(platforms, openID, user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {

                    @Override
                    public void onRequestSucceed(Object data) {
                        // Resets the stored open id to "0" and logs the SDK out of that platform,
                        // as the 1005 bind failure does.
                        if (platforms.equals("wx")) {
                            user.setWxOpenId("0");
                            umThird.logout(SHARE_MEDIA.WEIXIN);
                        } else if (platforms.equals("qq")) {
                            user.setQqOpenId("0");
                            umThird.logout(SHARE_MEDIA.QQ);
                        } else if (platforms.equals("sina")) {
                            user.setSinaOpenId("0");
                            umThird.logout(SHARE_MEDIA.SINA);
                        }
                        // Only the tapped row's label changes, using the period_easy colour rather
                        // than the one changeBindState uses. initListener then registers the row
                        // listeners again, and unBind logs out if this was the last binding.
                        tv.setText(getString(R.string.not_bind_device));
                        tv.setTextColor(getResources().getColor(R.color.period_easy));
                        initListener();
                        unBind();
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String errorMsg) {
                        Toast.makeText(NewNumberBindingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so tracking covers the time
        // the screen is in the foreground.
        MobclickAgent.onPageStart("手机号");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("手机号");
    }
}
