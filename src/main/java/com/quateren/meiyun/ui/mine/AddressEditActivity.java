/*
 * Edits or deletes an existing shipping address whose fields, default flag, id and list position
 * arrive as Intent extras. onCreate fills the form from those extras before the listeners are
 * attached. Save applies the same validation and area-plus-street merge as adding. Only when the
 * network is available does it send a modify request carrying the "address_id" extra; on success
 * it records the default flag and closes. Delete opens a confirmation popup, and its confirm
 * button sends a delete request and, on success, returns RESULT_OK with the row's list position.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.AddressData;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.StringUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.MySlipSwitch;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 收货地址编辑
 */
public class AddressEditActivity extends BaseAddressActivity {


    /**
     * Created on the first delete tap and reused afterwards, though its content view is inflated
     * anew on each tap.
     */
    private PopupWindow popWindow;
    private TextView tv_delete;
    private EditText et_Name;
    private EditText et_Phone;
    private TextView et_Area;
    private EditText et_Address;
    private TextView tv_save_btn;
    private MySlipSwitch mySlipSwitch;
    private UserInfoBean user;
    /**
     * Read from the "is_default" extra (true when absent) and updated by the switch. It is sent
     * with the modify request and mirrored into shared preferences on success.
     */
    private boolean is_default_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        user = GlobalManager.getManager().getUserInfoBean();

        initTitleBar();
        initView();
        initData();
        initListener();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.edit_receive_goods_address));
        View imageBack = findViewById(R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressEditActivity.this.finish();
            }
        });
    }

    private void initView() {
        tv_delete = (TextView) findViewById(R.id.tv_delete_address);
        et_Name = (EditText) findViewById(R.id.et_people_name);
        et_Phone = (EditText) findViewById(R.id.et_people_phone);
        et_Area = (TextView) findViewById(R.id.et_people_area);
        et_Address = (EditText) findViewById(R.id.et_people_address);
        tv_save_btn = (TextView) findViewById(R.id.tv_save_btn);
        mySlipSwitch = (MySlipSwitch) findViewById(R.id.switch_btn_default_address);
        mySlipSwitch.setImageResource(R.drawable.mentrual_regular_bg, R.drawable.mentrual_no_regular_bg, R.drawable.switch_button);
    }

    private void initData() {
        if (getIntent() != null) {
            // A missing string extra leaves that field empty, since a TextView shows null as empty
            // text.
            et_Name.setText(getIntent().getStringExtra("people_name"));
            et_Phone.setText(getIntent().getStringExtra("people_phone"));
            et_Area.setText(getIntent().getStringExtra("people_area"));
            et_Address.setText(getIntent().getStringExtra("people_address"));
            is_default_address = getIntent().getBooleanExtra("is_default", true);
            // The switch is set here, before initListener registers onSwitched, so this initial
            // state passes through no listener.
            mySlipSwitch.setSwitchState(is_default_address);
        }

    }

    private void initListener() {
        et_Area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressEditActivity.this.initPopupWindow(et_Area);
            }
        });
        mySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                is_default_address = isSwitchOn;
                MyLog.i("is_default_address" + is_default_address);
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.i("删除按钮被点击了!");
                delAddress();
            }
        });
        tv_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    String name = et_Name.getText().toString().trim();
                    String phone = et_Phone.getText().toString().trim();
                    String area = et_Area.getText().toString().trim();
                    String address = et_Address.getText().toString().trim();
                    // As when adding, an invalid phone is reported first, even when other fields
                    // are also empty.
                    if (!StringUtil.isPhoneNumber(phone)) {
                        Toast.makeText(AddressEditActivity.this, getString(R.string.please_input_correct_phone), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(address)) {
                        // With no network the tap does nothing: no request is sent and no message
                        // is shown.
                        if (NetworkUtil.isNetworkAvailable(AddressEditActivity.this)) {
                            // Same shorter-is-prefix test as when adding: area "North District"
                            // with address "North District Lane 5" sends only the address.
                            String detail_addrss;
                            // 地区与详细地址前缀重合时只用详细地址，否则拼接
                            if ((area.length() >= address.length() && area.startsWith(address.substring(0, address.length()))) || (area.length() < address.length() && address.startsWith(area.substring(0, area.length()))))
                                detail_addrss = address;
                            else detail_addrss = area + " " + address;
                            AddressData addressData = new AddressData(user.getUserId(), name, phone, detail_addrss, is_default_address);
                            // The server id comes from the "address_id" extra and is 0 when that
                            // extra is missing.
                            addressData.setId(getIntent().getIntExtra("address_id", 0));
                            GlobalManager.getManager().getRequestClient().modifyAddress(user.getToken(), addressData, new IRequestClient.RequestListener() {
                                @Override
                                public void onRequestSucceed(Object obj) {
                                    if(is_default_address){
                                        App.getSharedPreferencesUtil().setValue("selected_goods_address",0);
                                    }else{
                                        App.getSharedPreferencesUtil().setValue("selected_goods_address",1);
                                    }
                                    Toast.makeText(AddressEditActivity.this, getString(R.string.change_succeed), Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                                @Override
                                public void onRequestFailed(int errorNo, String strMsg) {
                                    // The toast joins the message and the number, so message msg
                                    // with number 3 shows "msg:3". The form stays open.
                                    Toast.makeText(AddressEditActivity.this, strMsg + ":" + errorNo, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } else {
                        Toast.makeText(AddressEditActivity.this, getString(R.string.info_incomplete), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Builds and shows the delete confirmation. The left button only dismisses it. The right
     * button sends a delete for the "address_id" extra with the user's id and token.
     */
    public void delAddress() {
        MyLog.i("delAddress 执行!");

        if (popWindow == null) {
            MyLog.i("popupWindow 创建了!");
            popWindow = new PopupWindow(this);
        }
        // Each call inflates a new view with new listeners, and UIUtils.initPopupWindow receives
        // that view, so the popup's content is replaced each time rather than reused.
        View view = View.inflate(this, R.layout.view_delete_address_popupwindow, null);

        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing without user info or a network, and the popup then stays
                // open.
                if (user != null && getIntent() != null) {
                    if (NetworkUtil.isNetworkAvailable(AddressEditActivity.this)) {
                        int id = getIntent().getIntExtra("address_id", 0);

                        GlobalManager.getManager().getRequestClient().delAddress(id, user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object obj) {
                                Toast.makeText(AddressEditActivity.this, getString(R.string.delete_succeed), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // Under the key "address_id" the result carries the "position"
                                // extra (0 when absent), which is the value the caller gets back
                                // to identify the row.
                                intent.putExtra("address_id", getIntent().getIntExtra("position", 0));
                                // setResult comes before finish so that the caller receives
                                // RESULT_OK together with this intent.
                                setResult(RESULT_OK, intent);

                                if (popWindow.isShowing()) {
                                    popWindow.dismiss();
                                }
                                AddressEditActivity.this.finish();
                            }

                            @Override
                            public void onRequestFailed(int errorNo, String strMsg) {
                                Toast.makeText(AddressEditActivity.this, strMsg + ":" + errorNo, Toast.LENGTH_SHORT).show();
                                // On failure only the popup closes, and the form stays open for
                                // another attempt.
                                if (popWindow.isShowing()) {
                                    popWindow.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });
        UIUtils.initPopupWindow(popWindow, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one given to onPageEnd in onPause.
        MobclickAgent.onPageStart("编辑收货地址");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("编辑收货地址");
    }
}
