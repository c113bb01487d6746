/*
 * Shows search results for a keyword passed in through the Intent, in two sections. The first is a
 * list of shop goods fetched once through the global request client. The second is a two-column
 * grid of items loaded page by page through TbkRequest. The tab bar picks the sort key held in
 * short_type: a tab change or pull-to-refresh resets page to 1, load-more keeps it, and each
 * successful non-empty page is appended to tbkList and advances page. Replies whose page or sort
 * key no longer match the current state are dropped, so late replies cannot mix into a newer list.
 */
package com.quateren.meiyun.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.quateren.meiyun.adapter.MallTbkAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.impl.TbkRequest;
import com.quateren.meiyun.engine.model.GoodsData;
import com.quateren.meiyun.engine.model.NTbkItemBean;
import com.quateren.meiyun.engine.model.TbkRecommendResponse;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.shopping.GoodsDetailActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.view.GridSpacingItemDecoration;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MallSearchActivity extends BaseActivity {

    @BindView(R.id.iv_back_btn)
    ImageView ivBackBtn;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.ic_clean_content)
    ImageView icCleanContent;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.ll_goods)
    LinearLayout llGoods;
    @BindView(R.id.ll_search_shopping)
    LinearLayout llSearchShopping;
    @BindView(R.id.ll_search_tbk)
    LinearLayout llSearchTbk;
    @BindView(R.id.ll_searched)
    LinearLayout llSearched;


    /**
     * Keyword from the starting Intent; the refresh, load-more and tab callbacks read this field
     * when they fire, not when they are registered.
     */
    String searchKey;

    @BindView(R.id.swipe_target)
    RecyclerView recyclerViewTbk;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    /**
     * Backing list handed to mTbkAdapter; it is cleared when a first page arrives and grown by
     * addAll, each change followed by notifyDataSetChanged.
     */
    private List<NTbkItemBean> tbkList = new ArrayList<NTbkItemBean>();

    private MallTbkAdapter mTbkAdapter;
    /**
     * Next page to request: reset to 1 by refresh and tab changes, increased only after a page
     * with at least one item is appended, and compared with each reply to discard stale ones.
     */
    int page = 1;   //页码
    /**
     * Index of the tab marked selected at start; it is never reassigned, so onTabSelected always
     * clears tab 0's colour as well.
     */
    int initPosition = 0;
    /**
     * Price sort direction used by the third tab; flipped each time that tab is tapped while
     * already selected.
     */
    boolean priceUp = true;
    /**
     * Sort key sent with each request: empty for the first tab, a sales key for the second, and an
     * ascending or descending price key for the third.
     */
    private String short_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_search);
        ButterKnife.bind(this);

        initView();

        initTbkView();

        searchKey = getIntent().getStringExtra("searchKey");

        initData();

        initListener();
    }

    private void initView() {
        etSearch.clearFocus();
        etSearch.setFocusable(false);
        icCleanContent.setVisibility(View.INVISIBLE);
        tvSearch.setVisibility(View.GONE);
        // Each tab gets a custom view with a title and an icon; isSelected later recolours the
        // title inside that view, so every tab needs this layout.
        View tabView1 = View.inflate(activity, R.layout.view_mall_search_tab, null);
        ((TextView) tabView1.findViewById(R.id.tv_title)).setText("综合");
        ((ImageView) tabView1.findViewById(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.mipmap.ic_search_down));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView1));
        View tabView2 = View.inflate(activity, R.layout.view_mall_search_tab, null);
        ((TextView) tabView2.findViewById(R.id.tv_title)).setText("销量");
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView2));
        View tabView3 = View.inflate(activity, R.layout.view_mall_search_tab, null);
        ((TextView) tabView3.findViewById(R.id.tv_title)).setText("价格");
        ((ImageView) tabView3.findViewById(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.mipmap.mall_research_price_up));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView3));
        // The tab listener is attached later in initListener, so this setup triggers no load; the
        // first request comes from initData.
        isSelected(tabLayout.getTabAt(initPosition), true);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more leaves page as it is, so it asks for the page after the last one
                // appended.
                initTbkData(searchKey, short_type);
            }
        });

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; the grid is only cleared once that page comes back
                // with items.
                page = 1;
                initTbkData(searchKey, short_type);
            }
        });
    }


    /***
     * 初始化界面
     */
    private void initTbkView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerViewTbk.setLayoutManager(gridLayoutManager);
        recyclerViewTbk.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.s10), true));
        // The adapter is given tbkList itself, which initTbkData changes before calling
        // notifyDataSetChanged.
        mTbkAdapter = new MallTbkAdapter(activity, tbkList);
        recyclerViewTbk.setAdapter(mTbkAdapter);
        mTbkAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The clicked position indexes tbkList directly; that item's user_type and
                // num_iid, plus an empty string, are passed to CommonUtils.showAlibcTrade.
                NTbkItemBean nTbkItemBean = tbkList.get(position);
                int user_type = nTbkItemBean.getUser_type();
                long num_iid = nTbkItemBean.getNum_iid();
                CommonUtils.showAlibcTrade(activity,user_type,num_iid,"");


            }
        });
    }

    /***
     * 设置返回、搜索框和tab切换的监听
     */
    private void initListener() {
        ivBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The search box cannot take focus, so tapping it closes this screen instead of editing
        // the keyword.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the colour of the initial tab, since initPosition stays 0;
                // onTabUnselected recolours the tab that was actually left.
                isSelected(tabLayout.getTabAt(initPosition), false);
                isSelected(tab, true);
                MyLog.i("postion:" + tab.getPosition());
                if (tab.getPosition() == 0) {
                    short_type = "";
                } else if (tab.getPosition() == 1) {
                    short_type = "total_sales_des";
                } else if (tab.getPosition() == 2) {
                    // Choosing the price tab resumes the direction priceUp holds.
                    short_type = priceUp ? "zk_final_price_asc" : "zk_final_price_dec";
                }
                // A new sort starts over at page 1; its reply clears the grid, and any older reply
                // still in flight is dropped by the check in initTbkData.
                page = 1;
                initTbkData(searchKey, short_type);


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                isSelected(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only the price tab reacts to a repeat tap: it flips priceUp, restarts at page 1,
                // swaps the icon and reloads. Example: priceUp is true, the tab is tapped again,
                // priceUp becomes false and short_type becomes the descending price key.
                if (tab.getPosition() == 2) {
                    priceUp = !priceUp;
                    page = 1;
                    View mView = tab.getCustomView();
                    if (priceUp) {
                        short_type = "zk_final_price_asc";
                        ((ImageView) mView.findViewById(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.mipmap.mall_research_price_down));
                    } else {
                        short_type = "zk_final_price_dec";
                        ((ImageView) mView.findViewById(R.id.iv_icon)).setImageDrawable(getResources().getDrawable(R.mipmap.mall_research_price_up));
                    }
                    initTbkData(searchKey, short_type);
                }
            }
        });
    }

    /***
     * 设置tab 是否被选中的效果
     */
    private void isSelected(TabLayout.Tab tab, boolean isSelected) {
        // Tabs without a custom view are left unchanged.
        View mView = tab.getCustomView();
        if (mView != null) {
            if (isSelected) {
                ((TextView) mView.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.colorMenstrual));
            } else {
                ((TextView) mView.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.colorTextMin));
            }
        }
    }


    private void initData() {
        // The box only displays the keyword; the value is never read back from it.
        etSearch.setText(searchKey);
        // Both sections load at once: shop goods here, then the first item page with the default
        // empty sort key.
        searchResult(searchKey);
        initTbkData(searchKey, "");

    }

    /**
     * 获取搜索结果
     */
    private void searchResult(String key) {
        // Without a network nothing is requested and llSearchShopping keeps its layout visibility;
        // a failed request is ignored as well.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            GlobalManager.getManager().getRequestClient().getSearchResult(key, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object obj) {

                    MyLog.i("search result:" + obj.toString());

                    // The reply is cast to a SparseArray whose entry 0 holds the goods list; a
                    // missing entry gives null, which hides the section.
                    SparseArray<List> sparseArray = (SparseArray<List>) obj;

                    List<GoodsData> goodsDataList = sparseArray.get(0);

                    if (goodsDataList != null && goodsDataList.size() != 0) {
                        MyLog.i("goodsList:" + goodsDataList);
                        llSearchShopping.setVisibility(View.VISIBLE);
                        initGoodsList(goodsDataList);
                    } else {
                        llSearchShopping.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onRequestFailed(int errorNo, String strMsg) {

                }
            });
        }
    }


    /*
    *显示商品列表
     */
    private void initGoodsList(List<GoodsData> goodsDatas) {
        LinearLayout ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        // Old rows are removed first so a repeated call rebuilds the list instead of appending to
        // it.
        ll_goods.removeAllViews();

        int size = goodsDatas.size();

        for (int i = 0; i < size; i++) {
            // Final so the click listener below can capture it.
            final GoodsData goodsData = goodsDatas.get(i);

            MyLog.i("goodsData:" + goodsData);
            View i_view = View.inflate(getApplicationContext(), R.layout.frag_main_shopping_item, null);
            ImageView i_image_goods = (ImageView) i_view.findViewById(R.id.main_image_goods);
            TextView i_title_goods = (TextView) i_view
                    .findViewById(R.id.main_title_goods);
            TextView i_title_cutprice = (TextView) i_view
                    .findViewById(R.id.main_cutprice_goods);
            TextView i_title_price = (TextView) i_view
                    .findViewById(R.id.main_price_goods);
            TextView i_title_goods_details = (TextView) i_view
                    .findViewById(R.id.main_title_goods_details);

            ImageLoader.getInstance().displayImage(goodsData.getGoodsImg(), i_image_goods);
            i_title_goods.setText(goodsData.getTitle());
            i_title_goods_details.setText(goodsData.getSubTitle());

            // A discounted item shows its cut price as the main price and the previous price
            // struck through; otherwise the previous price is shown and the struck label is hidden
            // while still taking its space.
            if (goodsData.isCut()) {
                i_title_price.setText(goodsData.getCutPrice() + "");
                i_title_cutprice.setText(goodsData.getPrePrice() + "");
                // Adds strike-through while keeping the paint's other flags.
                i_title_cutprice.getPaint().setFlags(
                        i_title_cutprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            } else {
                i_title_price.setText(goodsData.getPrePrice() + "");
                i_title_cutprice.setVisibility(View.INVISIBLE);
            }
            // Each row logs a click event and opens the goods detail screen by the item's id.
            i_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyConstants.onEvent(getApplicationContext(), "search_output_goods_click", "click");
                    MyLog.i("id : " + goodsData.getId());
                    GoodsDetailActivity.jumptoGoodsDetailActivity(activity, goodsData.getId());
                }
            });
            ll_goods.addView(i_view);
        }
    }


    /***
     * 根据关键字从淘宝联盟网站，搜索商品列表
     */
    private void initTbkData(String searchKey, String short_type) {
        // Captures the page this request is for, so the reply can be checked against the page
        // field as it stands when the reply arrives.
        final int requestPage = page;
        TbkRequest.recommend(searchKey, short_type, requestPage, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stops both spinners for every reply, including ones dropped just below.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);

                // Discards replies for an old state; the parameter short_type shadows the field,
                // so the field is reached through MallSearchActivity.this. Example: after page 1
                // loads, page is 2 and load-more sends 2; if the user switches tab meanwhile, page
                // is reset to 1 and the late reply is dropped. Two load-mores for page 2 end with
                // only the first appended, because it moves page to 3.
                if (requestPage != page || !short_type.equals(MallSearchActivity.this.short_type)) {
                    return;
                }

                Gson gson = new Gson();
                String result = responseInfo.result;
                MyLog.i("result:" + result);
                TbkRecommendResponse tbkReturn = gson.fromJson(result, TbkRecommendResponse.class);

                TbkRecommendResponse.TbkItemGetResponseBean tbk_item_get_response = tbkReturn.getTbk_item_get_response();

                if (tbk_item_get_response != null) {

                    TbkRecommendResponse.TbkItemGetResponseBean.ResultsBean results = tbk_item_get_response.getResults();


                    if (results != null) {
                        List<NTbkItemBean> n_tbk_item = results.getN_tbk_item();
                        // An empty or missing item list returns here, leaving tbkList and page
                        // unchanged, so a refresh that finds nothing keeps the old items on
                        // screen.
                        if (n_tbk_item == null || n_tbk_item.size() <= 0) {
                            return;
                        }

                        // Page 1 replaces the grid contents instead of adding to them.
                        if (page == 1) {
                            if (tbkList != null) {
                                tbkList.clear();
                            }
                        }

                        if (n_tbk_item != null) {
                            // page advances before sorting, so the next load-more asks for the
                            // following page.
                            page++;

                            // Only this page's items are sorted before appending, so with several
                            // pages loaded the price order holds within each page and restarts at
                            // each page boundary.
                            if ("zk_final_price_asc".equals(short_type)) {
                                //升序排序
                                Collections.sort(n_tbk_item, new NTbkItemBeanComparator());
                            } else if ("zk_final_price_dec".equals(short_type)) {
                                //降序排序
                                Collections.sort(n_tbk_item, new NTbkItemBeanComparatorDes());
                            }


                            tbkList.addAll(n_tbk_item);
                            mTbkAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    /**********
     * 从小到大排序
     *************/
    private class NTbkItemBeanComparator implements Comparator<NTbkItemBean> {
        /***
         * int compare(T o1, T o2) 是“比较o1和o2的大小”。
         * 返回“负数”，意味着“o1比o2小”；
         * 返回“零”，意味着“o1等于o2”；
         * 返回“正数”，意味着“o1大于o2”
         *****/
        @Override
        public int compare(NTbkItemBean o1, NTbkItemBean o2) {
            Double zk_final_price1 = o1.getZk_final_price();
            Double zk_final_price2 = o2.getZk_final_price();
            // Double.compareTo on the two prices gives ascending order.
            int retval = zk_final_price1.compareTo(zk_final_price2);
            return retval;
        }
    }

    /***
     * 从大到小排序
     */
    private class NTbkItemBeanComparatorDes implements Comparator<NTbkItemBean> {
        @Override
        public int compare(NTbkItemBean o1, NTbkItemBean o2) {
            Double zk_final_price1 = o1.getZk_final_price();
            Double zk_final_price2 = o2.getZk_final_price();
            // Arguments are swapped relative to NTbkItemBeanComparator, giving descending price
            // order.
            int retval = zk_final_price2.compareTo(zk_final_price1);
            return retval;
        }
    }

    /**
     * Starts this screen with the keyword under the "searchKey" extra, the same name onCreate
     * reads back.
     */
    public static void jumptoMallSearchActivity(Context c, String title) {
        Intent intent = new Intent(c, MallSearchActivity.class);
        intent.putExtra("searchKey", title);
        c.startActivity(intent);
    }

}
