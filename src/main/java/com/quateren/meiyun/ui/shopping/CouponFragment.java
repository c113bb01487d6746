/*
 * Shows one tab of coupons in a ListView through a NewCouponAdapter whose mode comes from the
 * position argument set by getInstance. The owner passes the list in with setData. The list is
 * kept in couponInfoList and given to the adapter in onStart, or at once if the view already
 * exists, so either order of setData and view creation ends with the adapter holding the latest
 * list. onCreateView inflates only once and returns that same view on later calls. onResume
 * reloads the cached user from GlobalManager and starts analytics page tracking, which onPause
 * ends.
 */
package com.quateren.meiyun.ui.shopping;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quateren.meiyun.adapter.NewCouponAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CouponInfo;
import com.quateren.meiyun.engine.model.UserCouponList;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CouponFragment extends BaseFragment {
    /**
     * Inflated once and kept after the fragment's view is torn down; being non-null is what makes
     * onCreateView skip initView on later calls.
     */
    private View view;
    private ListView listView;
    private NewCouponAdapter adapter;
    /**
     * Cached user, reloaded from GlobalManager in each onResume and possibly null; initData only
     * requests the user's list when it is set.
     */
    private UserInfoBean user;
    private ShowIndicateDot showIndicateDot;
    private UpDateUseableCouponCount upDateUseableCouponCount;
    /**
     * Latest list from setData or from the position 0 request; it may be null, and onStart hands
     * it to the adapter unchanged.
     */
    private List<CouponInfo> couponInfoList;

    public interface UpDateUseableCouponCount {
        void upDateUseableCouponCount(int count);
    }

    /**
     * Puts the values in the arguments Bundle so they are kept when the framework recreates the
     * fragment; position picks the adapter mode in initView and the request branch in initData.
     */
    public static CouponFragment getInstance(int position, boolean is_show) {
        CouponFragment couponFragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("is_show", is_show);
        couponFragment.setArguments(bundle);
        return couponFragment;
    }

    public interface ShowIndicateDot {
        void showIndicateDot();

        void upDateCanConvertCouponCount(int count);

        void upDateUserableCouponCount(int count);
    }

    public void setShowIndicateDot(ShowIndicateDot showIndicateDot) {
        this.showIndicateDot = showIndicateDot;
    }

    public void setUpDateUseableCouponCount(
            UpDateUseableCouponCount upDateUseableCouponCount) {
        this.upDateUseableCouponCount = upDateUseableCouponCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its old parent first
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // With no parent passed, the view is only built here; the framework attaches the
            // returned view to its container.
            view = inflater.inflate(R.layout.fragment_coupon, null);
            initView();
            initListener();
        }
        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.listview_fragment_coupon);
        // getArguments is non-null here for any instance made by getInstance, which always sets a
        // Bundle.
        adapter = new NewCouponAdapter(getActivity(), getArguments().getInt(
                "position"));
        listView.setAdapter(adapter);
        TextView tv_emtpView = (TextView) view.findViewById(R.id.tv_empty_text);
        // ListView shows this text instead of the rows whenever the adapter has no items.
        listView.setEmptyView(tv_emtpView);
        TextView footView = new TextView(getActivity());
        // The footer is a 30-pixel-high spacer below the last coupon.
        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 30));
        footView.setBackgroundColor(Color.parseColor("#f3f4f8"));
        // Passing false makes the spacer non-selectable, so it takes no item clicks.
        listView.addFooterView(footView, null, false);
    }

    /**
     * Stores the list. It reaches the adapter in onStart, or at once if the view already exists
     * (a fragment restored after recreation has started before its data arrives).
     */
    public void setData(List<CouponInfo> couponInfoList) {
        this.couponInfoList = couponInfoList;
        if (getView() != null) adapter.setCouponInfoList(couponInfoList);
    }

    private void initListener() {

    }

    private void initData() {
        // Position 0 fetches the general coupon list and needs no user; every other position needs
        // the user cached by onResume.
        if (getArguments().getInt("position", 0) == 0) {
            if ((NetworkUtil.isNetworkAvailable(getActivity()))) {
                GlobalManager.getManager().getRequestClient()
                        .getcouponList(new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object obj) {
                                List<CouponInfo> couponInfos = (List<CouponInfo>) obj;
                                if (couponInfos != null) {
                                    // A null result keeps the previous list. A new list is only
                                    // stored here and reaches the adapter at the next onStart.
                                    couponInfoList = couponInfos;
                                }
                            }

                            @Override
                            public void onRequestFailed(int errorNo,
                                    String strMsg) {
                            }
                        });
            }
        } else {
            if (user != null) {
                upDateUseableCouponList();
            }
        }
    }

    public void upDateUseableCouponList() {
        // user.getUserId is called without a null check, so callers must make sure user is set, as
        // initData does.
        if ((NetworkUtil.isNetworkAvailable(getActivity()))) {
            GlobalManager
                    .getManager()
                    .getRequestClient()
                    .getMycouponList(user.getUserId(), user.getToken(),
                            new IRequestClient.RequestListener() {
                                @Override
                                public void onRequestSucceed(Object obj) {
                                    MyLog.i(" useableList :" + obj.toString());
                                    UserCouponList userCouponList = (UserCouponList) obj;

                                }

                                @Override
                                public void onRequestFailed(int errorNo,
                                        String strMsg) {
                                }
                            });
        }
    }

    private void closeAlert(PopupWindow popupWindow) {
        // Checking isShowing first means dismiss is only called on a window that is on screen.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a list set while the view was absent reaches the adapter here;
        // the value may still be null if no data has arrived.
        adapter.setCouponInfoList(couponInfoList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so a user change made while paused is seen before initData or
        // upDateUseableCouponList use it.
        user = GlobalManager.getManager().getUserInfoBean();
        // Paired with onPageEnd in onPause. The class name serves as the page name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MyLog.i("user :" + user);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
