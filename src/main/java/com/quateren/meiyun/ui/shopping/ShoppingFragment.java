/*
 * Shows a shopping page that fetches a goods list once, adds one row per item to a vertical
 * container, and keeps cart and coupon count badges current. On first creation onCreateView
 * inflates the layout, finds the views, attaches click handlers and starts the goods request;
 * later calls return the same cached root. When there is no network, a retry view is shown, and
 * its button reruns the goods load and the badge load. Badges are refreshed on every resume and
 * only for a logged-in user.
 */
package com.quateren.meiyun.ui.shopping;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.GoodsData;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**购物页面
 */
@Deprecated
public class ShoppingFragment extends BaseFragment{
    /**
     * Root view kept across onCreateView calls, so views, listeners and loaded rows are built once
     * per fragment instance.
     */
    private View rootview;
    private LinearLayout ll_no_goods;
    private LinearLayout ll_no_net;
    private LinearLayout ll_shopping_goods_list;	// 购物列表
    private Dialog pd;
    private LayoutInflater inflater;

    private TextView tv_Goods_Number;		//购物车数量标示
    private TextView tv_Coupon_Number;		//优惠券数量标示
    /**
     * Last coupon count reported by the cart-count request.
     */
    private int coupon_count;


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // A View can have only one parent, so the cached root is detached from its old container
        // before it is returned again; re-adding it while still attached would throw.
        if(rootview != null){
            ViewGroup parent = (ViewGroup)rootview.getParent();
            if(parent != null){
                parent.removeView(rootview);
            }
        }else{
            rootview = inflater.inflate(R.layout.fragment_shopping, null);
            // Order matters: initListener and initData use the fields that initView looks up.
            initView();
            initListener();
            initData();
        }
        return  rootview;
    }

    private void initView() {
        // Shown by load_GoodsList and dismissed by either request callback.
        pd = UIUtils.createLoadingDialog(getActivity());		//初始化加载数据提示框

        inflater = LayoutInflater.from(getActivity());

        ll_shopping_goods_list = (LinearLayout) rootview.findViewById(R.id.ll_shopping_goods_list);
        ll_no_net = (LinearLayout) rootview.findViewById(R.id.ll_no_net);


        tv_Goods_Number = (TextView) rootview.findViewById(R.id.tv_shopping_goods_number);
        tv_Coupon_Number = (TextView) rootview.findViewById(R.id.tv_shopping_coupon_number);
        ll_no_goods = (LinearLayout) rootview.findViewById(R.id.ll_no_goods);
        // INVISIBLE rather than GONE, so the empty-list view keeps its space in the layout.
        ll_no_goods.setVisibility(View.INVISIBLE);
    }
    private void initListener() {
        /**打开购物车列表*/
        rootview.findViewById(R.id.ll_image_shopping_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Click_ShoppingCart_ShoppingMall_Page");
                // With no logged-in user, the login screen opens instead of the cart, with a
                // string extra added to the intent.
                if(GlobalManager.getManager().getUserInfoBean() == null){
                    Intent intent = new Intent(getActivity(), NewVerificationCodeLoginActivity.class);
                    intent.putExtra("shopping_intent_flag", "shopping_intent_flag");
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                }
            }
        });
        /**隐藏优惠券图标*/
        rootview.findViewById(R.id.ll_image_shopping_home_coupon).setVisibility(View.INVISIBLE);
        rootview.findViewById(R.id.ll_image_shopping_home_coupon).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(getActivity(), "Click_VouchersIcon");
                Intent intent = new Intent(getActivity(), CouponInfoActivity.class);
                intent.putExtra("coupon_count", 0);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        if(NetworkUtil.isNetworkAvailable(getActivity())){
            // Clears any earlier retry view, so a successful retry leaves no offline view behind.
            ll_no_net.removeAllViews();
            ll_no_net.setVisibility(View.GONE);
            // Removes rows from an earlier load so a retry does not add the same goods twice.
            ll_shopping_goods_list.removeAllViews();
            // The list stays hidden until showGoodsInfo has added every row.
            ll_shopping_goods_list.setVisibility(View.INVISIBLE);
            ll_no_goods.setVisibility(View.INVISIBLE);
            load_GoodsList();
        }else{
            Toast.makeText(getActivity(), getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
            ll_shopping_goods_list.setVisibility(View.INVISIBLE);
            ll_no_goods.setVisibility(View.INVISIBLE);


            // Emptied before inflating, so repeated offline attempts never stack more than one
            // retry view.
            ll_no_net.removeAllViews();
            View view = View.inflate(getActivity(), R.layout.view_shopping_no_net, null);
            ll_no_net.addView(view);
            ll_no_net.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_load_data_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // initData runs again only when the button is clicked, so going offline
                    // repeatedly does not loop.
                    initData();
                    load_CartCount();
                }
            });
        }
    }

    /**
     * Hides both badges when logged out or offline; otherwise they are updated only by the request
     * callback.
     */
    private void load_CartCount() {
        if(GlobalManager.getManager().getUserInfoBean() == null){
            tv_Goods_Number.setVisibility(View.INVISIBLE);
            tv_Coupon_Number.setVisibility(View.INVISIBLE);
        }else{
            if(NetworkUtil.isNetworkAvailable(getActivity())){
                GlobalManager.getManager().getRequestClient().getCartCount(GlobalManager.getManager().getUserInfoBean().getUserId(), new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object obj) {
                        MyLog.i("cart count = " + obj.toString());
                        JSONObject data = (JSONObject)obj;
                        // optInt returns 0 for a missing key, so an absent count hides its badge;
                        // for example {"chart_num":3,"coupon_num":0} shows "3" on the cart badge
                        // and hides the coupon badge.
                        int chart_num = data.optInt("chart_num");
                        if(chart_num != 0){
                            tv_Goods_Number.setText(String.valueOf(chart_num));
                            tv_Goods_Number.setVisibility(View.VISIBLE);
                        }else{
                            tv_Goods_Number.setVisibility(View.INVISIBLE);
                        }

                        int coupon_num = data.optInt("coupon_num");
                        coupon_count = coupon_num;
                        if(coupon_num != 0){
                            tv_Coupon_Number.setText(String.valueOf(coupon_num));
                            tv_Coupon_Number.setVisibility(View.VISIBLE);
                        }else{
                            tv_Coupon_Number.setVisibility(View.INVISIBLE);
                        }
                    }
                    @Override
                    public void onRequestFailed(int errorNo, String msg) {
                        // Passes the error code to UIUtils.kickOut; the badges keep their previous
                        // state.
                        UIUtils.kickOut(getActivity(), errorNo);
                    }
                });

            }else{
                tv_Goods_Number.setVisibility(View.INVISIBLE);
                tv_Coupon_Number.setVisibility(View.INVISIBLE);
            }

        }
    }

    private void load_GoodsList() {
        // The dialog is dismissed on both success and failure; after a failure the list and the
        // empty view both stay hidden.
        pd.show();
        GlobalManager.getManager().getRequestClient().getGoodsList(new IRequestClient.RequestListener(){

            @Override
            public void onRequestSucceed(Object obj) {
                if(pd != null){
                    pd.dismiss();
                }
                // The success payload is cast to a goods list without a type check.
                List<GoodsData> list_goods = (List<GoodsData>) obj;
                showGoodsInfo(list_goods);
            }
            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                if(pd != null){
                    pd.dismiss();
                }
            }
        });


    }

    private void showGoodsInfo(List<GoodsData> list_goods) {
        // A null or empty list shows the no-goods view and adds no rows.
        if(list_goods == null || list_goods.size() == 0){
            ll_no_goods.setVisibility(View.VISIBLE);
            ll_shopping_goods_list.setVisibility(View.INVISIBLE);
            return;
        }else{
            MyLog.i("list size = " + list_goods.size());
            GoodsData goodsData = null;
            for(int i = 0 ; i < list_goods.size() ; i ++){
                goodsData = list_goods.get(i);

                // Copied into a final local so each row's listener captures its own id instead of
                // the loop variable.
                final long goodsId = goodsData.getId();
                View goodsItem = inflater.inflate(R.layout.frag_main_shopping_item, null);
                ImageView imageView = (ImageView)goodsItem.findViewById(R.id.main_image_goods);
                TextView tv_goods_title = (TextView) goodsItem.findViewById(R.id.main_title_goods);
                TextView tv_goods_price = (TextView) goodsItem.findViewById(R.id.main_price_goods);
                TextView tv_goods_cutprice = (TextView) goodsItem.findViewById(R.id.main_cutprice_goods);
                TextView GoodsDetail = (TextView) goodsItem.findViewById(R.id.main_title_goods_details);


                ImageLoader.getInstance().displayImage(goodsData.getGoodsImg(), imageView);


                tv_goods_title.setText(goodsData.getTitle());
                GoodsDetail.setText(goodsData.getSubTitle());

                // Both price views are filled first with the struck-through original price and the
                // cut price; the branch below then sets the final text and visibility.
                tv_goods_cutprice.setText("\uffe5" + goodsData.getPrePrice() + " ");
                // The strike-through flag is ORed into the existing paint flags so that other
                // flags are kept.
                tv_goods_cutprice.getPaint().setFlags(tv_goods_cutprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_goods_price.setText("\uffe5" + goodsData.getCutPrice());


                // Discounted goods show the cut price plus the struck original (pre price 99, cut
                // price 79 gives "79" and a struck "99 "); other goods show only the pre price,
                // with the struck view hidden.
                if(goodsData.isCut()){
                    tv_goods_cutprice.setVisibility(View.VISIBLE);
                    tv_goods_cutprice.setText("\uffe5" + goodsData.getPrePrice() + " ");
                    tv_goods_cutprice.getPaint().setFlags(tv_goods_cutprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    tv_goods_price.setText("\uffe5" + goodsData.getCutPrice());
                }else{
                    tv_goods_cutprice.setVisibility(View.INVISIBLE);
                    tv_goods_price.setText("\uffe5" + goodsData.getPrePrice());
                }

                goodsItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen for the id captured for this row.
                        GoodsDetailActivity.jumptoGoodsDetailActivity(activity, goodsId);
                    }
                });

                ll_shopping_goods_list.addView(goodsItem);
            }

            // Revealed only after the loop, so the list never appears half built.
            ll_shopping_goods_list.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badges follow cart or login changes made on other screens.
        load_CartCount();
        // Two page names are tracked. Both end in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onPageStart("商城");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the two pages in the reverse order of onResume, keeping each start and end paired.
        MobclickAgent.onPageEnd("商城");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
