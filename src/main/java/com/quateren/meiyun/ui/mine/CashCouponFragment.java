/*
 * Shows the signed-in user's usable coupons in a list. getInstance packs a position and a show
 * flag into the fragment arguments, and initView hands both to CouponAdapter. The root view is
 * inflated only once and reused when the view is recreated. Each onResume refetches the coupon
 * list for the current user and pushes the usable entries into that adapter, while onResume and
 * onPause bracket an analytics page named after the class.
 */
package com.quateren.meiyun.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quateren.meiyun.adapter.CouponAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserCouponList;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 废弃
 * @Deprecated
 */
@Deprecated
public class CashCouponFragment extends BaseFragment {
    /**
     * Root view, inflated on the first onCreateView and then kept so that later calls return the
     * same tree and the same adapter.
     */
    private View view;
    private ListView listView;
    private CouponAdapter adapter;

    public static CashCouponFragment getInstance(int position, boolean is_show) {
        CashCouponFragment fragment = new CashCouponFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("is_show", is_show);

        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view may still be attached to the container from an earlier pass, and an
        // Android view can have only one parent, so it is detached before being returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_coupon, null);
            initView();
        }
        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.listview_fragment_coupon);

        // The bottom info bar of the shared coupon layout is hidden on this page.
        view.findViewById(R.id.rl_coupon_info_bottom).setVisibility(
                View.GONE);
        // Both values come from the arguments written by getInstance.
        adapter = new CouponAdapter(getActivity(), getArguments().getInt("position"), getArguments().getBoolean("is_show"));

        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        // Runs on every resume, so coming back to the page reloads the list for whoever is signed
        // in now.
        initData(user);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initData(UserInfoBean user) {
        // 未登录
        if (!NetworkUtil.isNetworkAvailable(getActivity())||user == null) {
            return;
        } else {
            GlobalManager
                    .getManager()
                    .getRequestClient()
                    .getMycouponList(user.getUserId(), user.getToken(),
                            new IRequestClient.RequestListener() {
                                @Override
                                public void onRequestSucceed(Object obj) {
                                    MyLog.i(" useableList :" + obj.toString());
                                    UserCouponList userCouponList = (UserCouponList) obj;
                                    // Only useableList is passed to the adapter; any other lists
                                    // in the response are not shown.
                                    adapter.setData(userCouponList.useableList);
                                }
                                @Override
                                public void onRequestFailed(int errorNo,
                                                            String strMsg) {
                                    // The error number goes to UIUtils.kickOut, which decides from
                                    // that code what to do with the activity.
                                    UIUtils.kickOut(getActivity(),errorNo);
                                }

                            });
        }
    }
}
