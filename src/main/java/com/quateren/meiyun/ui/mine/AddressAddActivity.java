/*
 * Form for adding a shipping address for the logged-in user: name, phone, an area picked through
 * the inherited popup, a street address and a default-address switch. Save checks the phone first,
 * then requires all four fields, merges area and street into one detail string, and posts it with
 * the user's id and token. On success it records in shared preferences whether the new address is
 * the default and closes the screen. On failure it passes the error number to UIUtils.kickOut.
 * Save does nothing when no user info is held.
 */
package com.quateren.meiyun.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.AddressData;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.StringUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.MySlipSwitch;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 新增收货地址
 */
public class AddressAddActivity extends BaseAddressActivity {

    private TextView tv_save_btn;
    private EditText et_name;
    private EditText et_phone;
    private TextView et_area;
    private EditText et_address;
    private MySlipSwitch switchBtn;
    /**
     * Taken once in onCreate. Save does nothing while it is null.
     */
    private UserInfoBean user;
    /**
     * Starts true, so a new address is the default unless the user switches it off. initView sets
     * the switch from this value, and every toggle writes back to it.
     */
    private boolean is_default_address = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        user = GlobalManager.getManager().getUserInfoBean();

        initTitleBar();
        initView();
        initListener();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.add_new_receive_address));
        View imageBack = findViewById(R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressAddActivity.this.finish();
            }
        });
    }

    private void initView() {
        et_area = (TextView) findViewById(R.id.et_people_area);
        et_name = (EditText) findViewById(R.id.et_people_name);
        et_phone = (EditText) findViewById(R.id.et_people_phone);
        et_address = (EditText) findViewById(R.id.et_people_address);
        tv_save_btn = (TextView) findViewById(R.id.tv_save_btn);
        switchBtn = (MySlipSwitch) findViewById(R.id.switch_btn_address);
        switchBtn.setImageResource(R.drawable.mentrual_regular_bg, R.drawable.mentrual_no_regular_bg, R.drawable.switch_button);
        switchBtn.setSwitchState(is_default_address);
    }

    private void initListener() {
        switchBtn.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                is_default_address = isSwitchOn;
                MyLog.i("is_default_address" + is_default_address);
            }
        });
        et_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initPopupWindow is inherited from BaseAddressActivity and is given the area view
                // to fill in.
                AddressAddActivity.this.initPopupWindow(et_area);
            }
        });
        tv_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    String name = et_name.getText().toString().trim();
                    String phone = et_phone.getText().toString().trim();
                    String area = et_area.getText().toString().trim();
                    String address = et_address.getText().toString().trim();
                    // The phone format check runs before the emptiness check, so an empty phone
                    // produces the phone error rather than the incomplete-info message.
                    if (!StringUtil.isPhoneNumber(phone)) {
                        Toast.makeText(AddressAddActivity.this, getString(R.string.please_input_correct_phone), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(address)) {
                        // substring(0, length) is the whole string, so the test is whether the
                        // shorter of the two strings is a prefix of the longer one; equal strings
                        // keep just the address. For example, area "North District" with address
                        // "North District Lane 5" sends "North District Lane 5", while area "North
                        // District" with address "Lane 5" sends "North District Lane 5" built from
                        // both.
                        String detail_address;
                        // 地区与详细地址前缀重合时只用详细地址，否则拼接
                        if ((area.length() >= address.length() && area.startsWith(address.substring(0, address.length()))) || (area.length() < address.length() && address.startsWith(area.substring(0, area.length()))))
                            detail_address = address;
                        else detail_address = area + " " + address;
                        MyLog.i("is_default_address" + is_default_address);
                        // The default flag sent is the switch state at the moment Save was tapped.
                        AddressData addressData = new AddressData(user.getUserId(), name, phone, detail_address, is_default_address);

                        GlobalManager.getManager().getRequestClient().addAddress(user.getToken(), addressData, new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object obj) {
                                // The stored "selected_goods_address" value is 0 when this address
                                // was saved as the default and 1 otherwise.
                                if(is_default_address){
                                    App.getSharedPreferencesUtil().setValue("selected_goods_address",0);
                                }else{
                                    App.getSharedPreferencesUtil().setValue("selected_goods_address",1);
                                }
                                Toast.makeText(AddressAddActivity.this, getString(R.string.add_address_succeed), Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onRequestFailed(int errorNo, String strMsg) {
                                // Failure handling is left to UIUtils.kickOut with the error
                                // number, and this screen shows no message of its own.
                                UIUtils.kickOut(AddressAddActivity.this, errorNo);
                            }
                        });
                    } else {
                        Toast.makeText(AddressAddActivity.this, getString(R.string.info_incomplete), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one in onPageEnd so that the
        // analytics pair the two calls.
        MobclickAgent.onPageStart("新增收货地址");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新增收货地址");
    }

}
