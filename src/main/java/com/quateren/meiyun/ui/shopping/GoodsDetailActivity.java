/*
 * Shows the detail page of one goods item and lets the user share it, add it to the cart or open
 * the cart. onCreate reads the goods id from the launching intent, builds the views, share panel
 * and click listeners, and registers a receiver that closes the page. Each onResume re-reads the
 * logged-in user and calls initData, which requests the cart count and the goods detail in
 * parallel. The detail response fills the banner, the image list, the titles and the prices. It
 * also keeps the first detail image URL for sharing. The cart badge is driven through upCartCount
 * by both the cart-count response and the add-to-cart response, while the user field decides
 * between the login screen and the server calls.
 */
package com.quateren.meiyun.ui.shopping;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.adapter.NewGoodsPicAdapter;
import com.quateren.meiyun.db.UserAnalysisDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.GoodsDetail;
import com.quateren.meiyun.engine.model.ImageData;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.knowledge.ImagePagerActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.NetDisableView;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.meiyun.view.ShareView;
import com.quateren.meiyun.view.banner.Banner;
import com.quateren.meiyun.view.banner.BannerConfig;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoodsDetailActivity extends ShopBaseActivity {

    private TextView tv_title;
    private Banner banner;
    private RecyclerView image_goods_info;
    /**
     * Set to -1 when the intent has no "goods_id" extra; it feeds every request, the share URL,
     * the analytics page name and the login and bind-phone intents.
     */
    private long goods_id;

    private TextView goodsCountView;
    private TextView tv_add_shopping_cart;

    private TextView tv_subTitle;
    private TextView tv_prePrice;
    private TextView tv_cutPrice;
    private TextView tv_rest_time;
    private TextView tv_anim;  //"加入购物车"动画
    private TextView tv_good_title;  //大标题

    private RelativeLayout rl_goods_detail;
    private RelativeLayout rl_look_cart;

    private LinearLayout ll_no_net;

    private Dialog loadingDialog;

    /**
     * Null means no stored user info; it is refreshed in onResume and at each cart click, and
     * addGoodsToCart and load_CartCount read its id and token.
     */
    private UserInfoBean user;

    private ShareView shareView;
    private ThirdPartyHandler thirdParty;
    /**
     * Registered in onCreate through UIUtils.registerBroadCast and unregistered in onDestroy; any
     * broadcast it is given simply closes this page.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Taken from the first detail image in showGoodsDetail; it stays null if sharing happens
     * before the detail arrives or the detail has no images.
     */
    private String goodsIconUrl;

    NewGoodsPicAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so showGoodsDetail refills it in place and
     * notifies the adapter instead of creating a new adapter.
     */
    List<ImageData> imageDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        // initIntent must run first because later steps read goods_id; initTitleBar assigns
        // tv_title, which initView focuses; initListener attaches to views that initView finds.
        initIntent();
        initTitleBar();
        initView();
        initListener();

        UIUtils.registerBroadCast(this, broadcastReceiver);
        // Recorded once per creation of the page, not on every resume.
        UserAnalysisDao.clickGoods(goods_id);
    }

    private void initIntent() {
        goods_id = getIntent().getLongExtra("goods_id", -1);
        MyLog.i("goods_id" + goods_id);
    }

    private void initTitleBar() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.goods_detail));

        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button clears the image loader's memory and disk caches before
                // finishing the page.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                GoodsDetailActivity.this.finish();
            }
        });
    }

    private void initView() {
        banner = (Banner) findViewById(R.id.image_goods_detail);
        image_goods_info = (RecyclerView) findViewById(R.id.image_goods_detail_info);
        goodsCountView = (TextView) findViewById(R.id.tv_goods_detail_cart_count);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Makes the banner square by giving it the display width as its height, e.g. 1080 px high
        // on a 1080 px wide display; the cast requires the banner's parent to be a LinearLayout.
        params.height = getWindowManager().getDefaultDisplay().getWidth();
        banner.setLayoutParams(params);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.isAutoPlay(false);

        tv_add_shopping_cart = (TextView) findViewById(R.id.tv_goods_detail_add_cart);

        tv_subTitle = (TextView) findViewById(R.id.tv_goods_title);
        tv_prePrice = (TextView) findViewById(R.id.tv_goods_prePrice);
        tv_cutPrice = (TextView) findViewById(R.id.tv_goods_cutPrice);
        tv_rest_time = (TextView) findViewById(R.id.tv_goods_rest_time);
        rl_look_cart = (RelativeLayout) findViewById(R.id.rl_to_shopping_cart);

        rl_goods_detail = (RelativeLayout) findViewById(R.id.rl_goods_detail);
        tv_anim = (TextView) findViewById(R.id.tv_anim);
        ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);

        //设置焦点
        tv_title.setFocusable(true);
        tv_title.setFocusableInTouchMode(true);
        tv_title.requestFocus();

        tv_good_title = (TextView) findViewById(R.id.tv_good_title);

        initShareView();

        image_goods_info.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the image list does not take its own nested scroll.
        image_goods_info.setNestedScrollingEnabled(false);

        // Starts empty; showGoodsDetail fills imageDataList when the detail arrives.
        mAdapter = new NewGoodsPicAdapter(activity, imageDataList);
        image_goods_info.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(activity, ImagePagerActivity.class);
            }
        });
    }

    private void initShareView() {
        thirdParty = new ThirdPartyHandler(this);
        thirdParty.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {
            @Override
            public void onThirdShareSucceedListener(boolean isShowToast) {
                // Runs after a successful share, passing the task number 5 and the toast flag on
                // to the credit task.
                UIUtils.completeCreditTask(activity, 5, isShowToast, "分享成功");//完成积分任务
            }
        });
        shareView = new ShareView(this);
        shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {
            @Override
            public void onItemSelectedListener(int position, SHARE_MEDIA platform) {
                shareView.startHideSharePanel();
                // The share link is SHARE_GOODS with the goods id appended, e.g. id 42 gives
                // SHARE_GOODS + "42"; the texts are whatever the views hold, so before the detail
                // loads they are the layout's initial text.
                String url = IRequestClient.URLConstants.SHARE_GOODS + goods_id;
                thirdParty.performShare(platform, tv_subTitle.getText().toString(), tv_good_title.getText().toString() + "...",
                        goodsIconUrl, url);
            }
        });

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_rootView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The panel is laid over the whole root view, which must be a RelativeLayout.
        rootView.addView(shareView, layoutParams);
    }

    private void initListener() {
        findViewById(R.id.ic_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.startShowSharePanel();
            }
        });

        tv_add_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read again at click time, so a login done elsewhere is seen without
                // a resume.
                user = GlobalManager.getManager().getUserInfoBean();
                if (user == null) {
                    Intent intent = new Intent(activity, NewVerificationCodeLoginActivity.class);
                    // The login screen gets the shopping flag and the goods id.
                    intent.putExtra("shopping_intent_flag", "shopping_intent_flag");
                    intent.putExtra("goods_id", goods_id);
                    startActivity(intent);
                } else {
                    MobclickAgent.onEvent(activity, "Click_AddingToCart");//添加购物车按钮点击
                    // The request is sent only when the network is available, but the animation
                    // below plays either way.
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        addGoodsToCart();
                    }

                    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                    // The pivot is in pixels relative to tv_anim and derives from the screen
                    // width: on a 1080 px wide display it is (-216, 54), and the view turns from 0
                    // to -180 degrees over 1.5 s before onAnimationEnd hides it.
                    RotateAnimation rotateAnimation = new RotateAnimation(0f, -180f, -screenWidth/5, screenWidth/20);
                    rotateAnimation.setDuration(1500);

                    tv_anim.startAnimation(rotateAnimation);
                    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tv_anim.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        });

        rl_look_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: no user opens login; a user with an empty phone opens
                // BindPhoneFastActivity with the goods id; otherwise the cart opens.
                user = GlobalManager.getManager().getUserInfoBean();
                if (user == null) {
                    Intent intent = new Intent(activity, NewVerificationCodeLoginActivity.class);
                    intent.putExtra("shopping_intent_flag", "shopping_intent_flag");
                    intent.putExtra("goods_id", goods_id);
                    startActivity(intent);
                } else if (TextUtils.isEmpty(user.getPhone())){
                    Intent intent = new Intent(activity, BindPhoneFastActivity.class);
                    intent.putExtra("goods_id", goods_id);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, ShoppingCartActivity.class));
                }
            }
        });
    }

    /**
     * 添加商品到购物车
     * 不跳转到购物车界面
     */
    private void addGoodsToCart() {
        // Requires user to be non-null, which the add-to-cart click ensures before calling; on
        // success the response is parsed as the new cart count, so a non-numeric value throws
        // NumberFormatException.
        GlobalManager.getManager().getRequestClient().addGoodsToCart(goods_id,user.getUserId(),user.getToken(), new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {  //购物车数目
                MyLog.i("obj = " + obj);
                if (obj != null) {
                    upCartCount(Integer.parseInt(obj.toString()));
                    Toast.makeText(activity, getString(R.string.add_succeed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                // On failure the error number goes to UIUtils.kickOut.
                UIUtils.kickOut(activity,errorNo);
            }
        });
    }

    /**
     * With network, the detail layout stays hidden until showGoodsDetail shows it; without
     * network, the no-net view is shown and its retry button calls initData again.
     */
    private void initData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            ll_no_net.setVisibility(View.INVISIBLE);
            rl_goods_detail.setVisibility(View.INVISIBLE);

            load_CartCount();
            load_Data();

        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(activity,getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
            rl_goods_detail.setVisibility(View.INVISIBLE);
            ll_no_net.setVisibility(View.VISIBLE);
            addNetWorkDisbleView(ll_no_net, new com.quateren.meiyun.view.NetDisableView.ConnectBtnClickListener() {
                @Override
                public void onConnectBtnClicked(View v) {
                    initData();
                }
            });
        }
    }

    private void load_Data() {
        GlobalManager.getManager().getRequestClient().getGoodsDetail(goods_id, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                // The success result is cast to GoodsDetail.
                GoodsDetail goodsDetail = (GoodsDetail) obj;
                showGoodsDetail(goodsDetail);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On failure the server's message is shown as a toast and the detail layout stays
                // hidden.
                Toast.makeText(activity, strMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showGoodsDetail(GoodsDetail goodsDetail) {
        MyLog.i("goods_detail = " + goodsDetail.getBanner());

        // When promptImages is null, the banner keeps whatever it showed before.
        if (goodsDetail.promptImages != null) {
            BannerConfig.initBanner(activity, banner, goodsDetail.promptImages, false);
        }
        List<ImageData> images = goodsDetail.getDetailImgs();
        // With no detail images, goodsIconUrl and the image list keep their earlier values.
        if (images != null && images.size() > 0) {
            goodsIconUrl = images.get(0).url;   //分享出去的商品缩略图

            ArrayList<String> imageUrls = new ArrayList<String>();
            for (ImageData data : images) {
                imageUrls.add(data.url);
            }

            if (goodsDetail.getDetailImgs() != null){
                imageDataList.clear();
                imageDataList.addAll(goodsDetail.getDetailImgs());
                mAdapter.notifyDataSetChanged();
            }
        }

        // The string concatenation turns a null subtitle or title into the text "null".
        tv_subTitle.setText("" + goodsDetail.getSubTitle());
        tv_good_title.setText("" + goodsDetail.getTitle());
        // A cut item shows the cut price as the main price and the original price on a second
        // line; otherwise the original price is the main price, and the second price line, the
        // remaining-time text and the cut background are hidden.
        if (goodsDetail.isCut()) {
            tv_cutPrice.setText(getString(R.string.money_unit) + String.valueOf(goodsDetail.getCutPrice()));
            tv_prePrice.setText(getString(R.string.origin_price) + goodsDetail.getPrePrice() + getString(R.string.yuan));
        } else {
            tv_cutPrice.setText(getString(R.string.money_unit) + String.valueOf(goodsDetail.getPrePrice()));
            tv_prePrice.setVisibility(View.GONE);
            tv_rest_time.setVisibility(View.GONE);
            findViewById(R.id.image_cut_price_bg).setVisibility(View.GONE);
        }

        // The detail layout is made visible only after every field has been filled.
        rl_goods_detail.setVisibility(View.VISIBLE);
    }

    private void load_CartCount() {
        if (user != null) {  //已登录，才显示购物车数目
            GlobalManager.getManager().getRequestClient().getCartCount(user.getUserId(), new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object obj) {
                    // The response is a JSONObject whose count is read from "chart_num"; optInt
                    // gives 0 when that key is missing, which hides the badge.
                    MyLog.i("cart count = " + obj.toString());
                    JSONObject data = (JSONObject) obj;
                    upCartCount(data.optInt("chart_num"));
                }

                @Override
                public void onRequestFailed(int errorNo, String strMsg) {
                    UIUtils.kickOut(activity,errorNo);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is refreshed before initData, so load_CartCount sees a login made on another
        // screen.
        user = GlobalManager.getManager().getUserInfoBean();
        if (user != null) {
            MyLog.i(" user is not null");
        }
        // The badge is hidden on each resume until a count arrives, so a user who is not logged in
        // never sees it.
        goodsCountView.setVisibility(View.INVISIBLE);
        initData();
        // The page name includes the goods id, e.g. 商品详情(42), and onPause ends the same name.
        MobclickAgent.onPageStart("商品详情(" + goods_id + ")");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品详情(" + goods_id + ")");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    //更新购物车数目显示
    private void upCartCount(Integer count) {
        // A null or 0 count hides the badge, 1 to 99 is shown as the number, and 100 or more shows
        // "99+", e.g. 120 gives "99+".
        if (count != null && count != 0) {
            if (count < 100) {
                goodsCountView.setText(String.valueOf(count));
            } else {
                goodsCountView.setText("99+");
            }
            goodsCountView.setVisibility(View.VISIBLE);
        } else {
            goodsCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens this page for the given goods id; no new-task flag is added, so c is expected to be an
     * Activity context.
     */
    public static void jumptoGoodsDetailActivity(Context c, long goods_id) {
        Intent i = new Intent(c, GoodsDetailActivity.class);
        i.putExtra("goods_id", goods_id);
        c.startActivity(i);
    }
}
