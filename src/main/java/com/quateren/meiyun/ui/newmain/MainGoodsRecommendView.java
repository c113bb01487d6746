/*
 * Builds a home-screen block of recommended goods fetched from the request client, with one
 * inflated row per item and a header tab that switches the main activity's tab. The constructor
 * inflates the container, clears it, starts the fetch and then wires the tab. Rows are appended
 * inside the success callback in the order the list arrives, and tapping a row opens the goods
 * detail screen for that item's id. Nothing is requested when the network is unavailable, and the
 * fetch runs once, from construction.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.GoodsData;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.shopping.GoodsDetailActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainGoodsRecommendView extends FrameLayout {
    /**
     * Kept for inflating rows, sending analytics events and being cast to MainActivity when the
     * tab is tapped.
     */
    private Context context;
    /**
     * Container the request callback fills with one row per goods item; it starts empty because
     * initView clears it before the load begins.
     */
    private LinearLayout ll_goods_list;

    public MainGoodsRecommendView(Context context) {
        this(context, null);
    }

    public MainGoodsRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every construction path inflates the layout and
     * starts the fetch. initView must run before initListener because the tab is looked up inside
     * the layout that initView adds.
     */
    public MainGoodsRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initListener();
    }

    private void initView() {
        View itemView = View.inflate(context, R.layout.view_main_vip_goods, null);

        addView(itemView);
        ll_goods_list = (LinearLayout) itemView.findViewById(R.id.ll_main_shopping_goods_list);
        ll_goods_list.removeAllViews();
        load_GoodsList();
    }

    private void initListener() {
        // findViewById searches this FrameLayout's children, so it only finds the tab after
        // initView has added the inflated layout.
        findViewById(R.id.shopping_tab).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "exclusive_good_more");
                // The context is cast to MainActivity, so this view has to be hosted by that
                // activity; the main activity is asked to switch to tab 3.
                if (context != null) {
                    ((MainActivity) context).changeTab(3);
                }
            }
        });
    }

	/**
	 * Requests the main-page goods list and builds rows asynchronously; with no network the method
	 * returns without a request and the container stays empty.
	 */
	private void load_GoodsList() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			GlobalManager.getManager().getRequestClient()
					.getGoodsListfromMain(new IRequestClient.RequestListener() {
								@Override
								public void onRequestSucceed(Object obj) {
                                    MyLog.i("mainProduct"  + obj);
                                    // The result is cast unchecked to a list of GoodsData; a null
                                    // or empty list returns early, leaving the container without
                                    // rows and its visibility untouched.
                                    List<GoodsData> list = (List<GoodsData>) obj;
									if (list == null || list.size() == 0) {
										return;
									}
									for (int i = 0; i < list.size(); i++) {
										final GoodsData gdata = list.get(i);
										View itemView = View
												.inflate(
														context,
														R.layout.frag_main_shopping_item, null);
										ImageView main_image_goods = (ImageView) itemView
												.findViewById(R.id.main_image_goods);
										TextView main_title_goods = (TextView) itemView
												.findViewById(R.id.main_title_goods);
                                        TextView tv_goods_price = (TextView) itemView
												.findViewById(R.id.main_cutprice_goods);
										TextView tv_goods_cutprice = (TextView) itemView
												.findViewById(R.id.main_price_goods);
										TextView main_title_goods_details = (TextView) itemView
												.findViewById(R.id.main_title_goods_details);
										ImageLoader.getInstance().displayImage(
												gdata.getGoodsImg(),
												main_image_goods);
										main_title_goods.setText(gdata
												.getTitle());
										main_title_goods_details.setText(gdata
												.getSubTitle());
										// For a discounted item the struck-through view shows the
										// pre-price and the other view the cut price, so pre-price
										// 99 and cut price 79 give a crossed-out "￥99 " beside
										// "￥79". Otherwise the struck-through view is made
										// INVISIBLE, which keeps its space in the row, and the
										// pre-price appears alone.
										if (gdata.isCut()) {
                                            tv_goods_price.setVisibility(View.VISIBLE);
                                            tv_goods_price.setText("￥"
													+ gdata.getPrePrice() + " ");
                                            // ORing the strike-through flag into the current paint
                                            // flags keeps any flags already set, such as
                                            // anti-aliasing.
                                            tv_goods_price.getPaint().setFlags(
													tv_goods_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
											tv_goods_cutprice.setText("￥"
													+ gdata.getCutPrice());
                                        } else {
                                            tv_goods_price.setVisibility(View.INVISIBLE);
											tv_goods_cutprice.setText("￥"
													+ gdata.getPrePrice());
                                        }
										View view_indicator = itemView
												.findViewById(R.id.view_indicator);
										LinearLayout.LayoutParams indicatorViewParams = (LinearLayout.LayoutParams) view_indicator
												.getLayoutParams();
										// Layout-param margins are in pixels, so these are 36 raw
										// pixels regardless of screen density; setLayoutParams
										// applies the changed params.
										indicatorViewParams.leftMargin = 36;
										indicatorViewParams.rightMargin = 36;
										view_indicator
												.setLayoutParams(indicatorViewParams);
										// Rows are added inside the loop in list order, so screen
										// order matches the order the server returned.
										ll_goods_list.addView(itemView);
										// 条目点击事件
										itemView.setOnClickListener(new GoodItemClickListener(
												gdata.getId(), gdata.getTitle(),
												i));
									}
                                    ll_goods_list
											.setVisibility(View.VISIBLE);
								}

								@Override
								public void onRequestFailed(int errorNo,
                                                            String strMsg) {
                                    MyLog.i("strMsg" +strMsg);
                                }
							});
		}
	}
	/**
	 * Captures the id, title and position of one row when the row is built; a tap opens the goods
	 * detail screen for the stored id.
	 */
	private class GoodItemClickListener implements View.OnClickListener {
		private long goodId;
		private String goodTitle;
		private int position;

		public GoodItemClickListener(long goodId, String goodTitle,
				int position) {
			super();
			this.goodId = goodId;
			this.goodTitle = goodTitle;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
            //好物下的商品点击进入商品详情
			GoodsDetailActivity.jumptoGoodsDetailActivity(
					context, goodId);
		}

	}
}
