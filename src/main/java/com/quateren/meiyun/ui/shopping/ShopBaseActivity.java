/*
 * Serves as the base for the shopping screens. It runs xUtils view injection each time a layout is
 * set, reports the user as not logged in, and opens the verification-code login page when the base
 * class asks for login. It also keeps one no-network view that subclasses can move into any
 * container.
 */
package com.quateren.meiyun.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.view.NetDisableView;
import com.lidroid.xutils.ViewUtils;

public class ShopBaseActivity extends BaseActivity {
    private NetDisableView netDisableView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per activity and reused by every addNetWorkDisbleView call.
        netDisableView = new NetDisableView(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after inflation so the annotated fields can be found in the new layout.
        ViewUtils.inject(this);
    }

    @Override
    protected boolean isLogin() {
        return false;
    }

    @Override
    protected void startLoginPage(int from) {
        Intent intent = new Intent(this, NewVerificationCodeLoginActivity.class);
        // SINGLE_TOP reuses the login page if it is already on top rather than stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("where_to_login", from);
        startActivity(intent);
    }

    /**
     * 显示无网络连接
     *
     * @param rootView
     * @param listener
     */
    protected void addNetWorkDisbleView(ViewGroup rootView, NetDisableView.ConnectBtnClickListener listener) {
        if (netDisableView != null) {
            // A view can have only one parent, so it is detached from any earlier container first;
            // addView would otherwise throw IllegalStateException.
            ViewGroup parent = (ViewGroup) netDisableView.getParent();
            if (parent != null)
                parent.removeView(netDisableView);

            rootView.addView(netDisableView);
            netDisableView.setConnectBtnClickListener(listener);
        }
    }

}
