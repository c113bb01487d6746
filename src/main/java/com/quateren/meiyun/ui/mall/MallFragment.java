/*
 * Hosts the mall home screen: a collapsing header with an image banner, a search entry and a cart
 * button, above tabs backed by a ViewPager with one page per category. The view is inflated and
 * set up once. Later onCreateView calls reuse it, so listeners and the two network requests run
 * only the first time. The banner request fills the header. The home request supplies the category
 * tags and the full model to MallTypePagerAdapter, and then the tabs are rebuilt from that
 * adapter. The loading dialog shown before the requests is closed only by the home request's
 * callbacks.
 */
package com.quateren.meiyun.ui.mall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.MallBanner;
import com.quateren.meiyun.engine.model.MallBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.shopping.ShoppingCartActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.banner.Banner;
import com.quateren.meiyun.view.banner.BannerConfig;
import com.quateren.meiyun.view.banner.BannerMallConfig;
import com.quateren.yuejing.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MallFragment extends BaseFragment {
    @BindView(R.id.slid_headView)
    Banner slidHeadView;
    @BindView(R.id.appbar_layout_toolbar)
    Toolbar appbarLayoutToolbar;
    @BindView(R.id.head_layout)
    LinearLayout headLayout;
    @BindView(R.id.iv_cart)
    ImageView ivCart;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private View rootView;
    private Dialog pd;
    /**
     * Category tags from the latest home response; the same list instance is handed to the pager
     * adapter, so it is cleared and refilled rather than replaced.
     */
    List<MallBean.TagBean> tags = new ArrayList<>();

    MallTypePagerAdapter mallTypePagerAdapter;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a repeat call the cached view may still be attached to its previous container, and it
        // has to be removed before it can be returned and attached again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated without a parent; the fragment manager attaches it to the container itself.
            rootView = inflater.inflate(R.layout.frag_mall, null);
            // Fields must be bound before initView and initListener use them.
            unbinder = ButterKnife.bind(this, rootView);
            initView();
            initListener();
            initData();
        }
        return rootView;
    }

    /**
     * 初始化监听器
     */
    private void initListener() {

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MallSearchHistoryActivity.jumptoMallSearchHistoryActivity(getActivity());
            }
        });

        ivCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user info means nobody is logged in, so the login screen opens instead of
                // the cart.
                if (GlobalManager.getManager().getUserInfoBean() == null) {

                    Intent intent = new Intent(activity, NewVerificationCodeLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, ShoppingCartActivity.class);
                    startActivity(intent);

                }

            }
        });
    }


    private void initView() {
        // The dialog is created here, before initData, which shows it.
        pd = UIUtils.createLoadingDialog(getActivity());

        slidHeadView.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        slidHeadView.setIndicatorGravity(BannerConfig.RIGHT);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MyLog.i("onTabSelected:" + tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                MyLog.i("select page:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // Shown before both requests, but only the shopHome callbacks dismiss it, so its lifetime
        // follows the home data and not the banner.
        pd.show();
        //banner
        GlobalManager.getManager().getRequestClient().getBanner(new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                // A null result leaves the banner empty; the dialog is not touched here.
                if (obj == null)
                    return;
                MyLog.i(obj.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<List<MallBanner>>() {
                }.getType();
                // The result is converted to a string and parsed as a JSON array of banner
                // entries, using a TypeToken so that Gson keeps the generic element type.
                List<MallBanner> imageUrls = gson.fromJson(String.valueOf(obj), type);

                // The final true is passed on to BannerMallConfig unchanged.
                BannerMallConfig.initBanner(getActivity(), slidHeadView, imageUrls, true);
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });


        //首页数据
        GlobalManager.getManager().getRequestClient().shopHome(new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                // Dismissed first, before any early return, so that the dialog closes even when
                // the result cannot be used.
                if (pd != null)
                    pd.dismiss();

                // The fragment may have been detached while the request ran; in that case there is
                // no activity or child fragment manager to build the pager with.
                if (obj == null || getActivity() == null)
                    return;

                MyLog.i(obj.toString());
                Gson gson = new Gson();
                MallBean model = gson.fromJson(String.valueOf(obj), MallBean.class);
                if (model != null) {
                    //分类
                    final List<MallBean.TagBean> temptag = model.getTag();
                    // Clearing first means each response replaces the previous categories instead
                    // of adding duplicates.
                    if (tags != null)
                        tags.clear();
                    tags.addAll(temptag);

                    // A new adapter is created on every successful response, using the child
                    // fragment manager because the pages are nested inside this fragment.
                    mallTypePagerAdapter = new MallTypePagerAdapter(getChildFragmentManager(), tags);
                    mallTypePagerAdapter.setModel(model);
                    viewPager.setAdapter(mallTypePagerAdapter);
                    // Must come after setAdapter: setupWithViewPager builds the tabs from the
                    // adapter's page titles, and it keeps them in sync with page changes.
                    mTabLayout.setupWithViewPager(viewPager);
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                // On failure only the dialog is closed; the pager keeps whatever it showed before.
                if (pd != null)
                    pd.dismiss();
            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
