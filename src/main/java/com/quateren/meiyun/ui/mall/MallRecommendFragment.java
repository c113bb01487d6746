/*
 * Builds a mall recommendation page from a MallBean passed in the fragment arguments: an activity
 * banner, a vertical list of hot products, a featured subject block and a two-column grid of items
 * fetched over the network. onCreateView inflates and binds the layout once, then runs initView
 * before initData and initTbk, because those two fill the shared list fields and notify adapters
 * that only initView creates. The same two lists back the adapters and the click listeners, so a
 * position an adapter reports indexes straight into them. A later onCreateView reuses the cached
 * root view and loads nothing again.
 */
package com.quateren.meiyun.ui.mall;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quateren.meiyun.adapter.MallRecommendAdapter;
import com.quateren.meiyun.adapter.MallTbkAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.impl.TbkRequest;
import com.quateren.meiyun.engine.model.HotProductBean;
import com.quateren.meiyun.engine.model.MallBean;
import com.quateren.meiyun.engine.model.NTbkItemBean;
import com.quateren.meiyun.engine.model.SubjectBean;
import com.quateren.meiyun.engine.model.TbkFavoritesResponse;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.shopping.GoodsDetailActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.view.GridSpacingItemDecoration;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MallRecommendFragment extends BaseFragment{

    /**
     * Kept across onCreateView calls so the bound widgets and their loaded content survive the
     * fragment's view being recreated.
     */
    private View rootView;
    /**
     * Holds the binding returned by ButterKnife.bind for the cached root view.
     */
    Unbinder unbinder;

    @BindView(R.id.ll_activity) LinearLayout llActivity;
    @BindView(R.id.tv_activity) TextView tvActivity;
    @BindView(R.id.iv_activity) ImageView ivActivity;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    @BindView(R.id.tv_spe) TextView tvSpe;
    @BindView(R.id.iv_spe) ImageView ivSpe;
    @BindView(R.id.tv_spe_title) TextView tvSpeTitle;
    @BindView(R.id.tv_spe_content) TextView tvSpeContent;
    @BindView(R.id.recycler_view_tbk) RecyclerView recyclerViewTbk;

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nickname) TextView tvNickname;
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;

    @BindView(R.id.view_subject)
    LinearLayout viewSubject;


    /**
     * Handed to MallRecommendAdapter and refilled in place (clear, then addAll) rather than
     * replaced, so the reference given to the adapter stays the one that changes.
     */
    private List<HotProductBean> list = new ArrayList<>();
    private List<NTbkItemBean> tbkList = new ArrayList<>();

    private MallRecommendAdapter mAdapter;
    private MallTbkAdapter mTbkAdapter;

    /**
     * The key "intnet_data" is read back by initData and initTbk, so it must be spelled the same
     * in all three places, and MallBean must be Serializable for putSerializable.
     */
    public static MallRecommendFragment newInstance(MallBean data) {
        MallRecommendFragment fragment = new MallRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intnet_data",data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a repeat call the cached view may still sit in its old container; Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.frag_mall_recommend, null);

            unbinder = ButterKnife.bind(this, rootView);

            // Order matters: initView creates mAdapter and mTbkAdapter, and both initData and the
            // initTbk callback call notifyDataSetChanged on them, which would throw
            // NullPointerException if they were still null.
            initView();
            initData();
            initTbk();
        }

        return rootView;
    }

    private void initTbk() {
        // Relies on the fragment having been built through newInstance, since getArguments() is
        // dereferenced without a check.
        MallBean data = (MallBean) getArguments().getSerializable("intnet_data");
        // Only the first tag supplies the ids; without a mall or a tag, nothing is loaded.
        if(data == null || data.getTag() == null || data.getTag().isEmpty()){
            return;
        }
        MallBean.TagBean tag = data.getTag().get(0);
        long adzone_id_ad = tag.getAdzone_id_ad();
        long model_key_ios = tag.getModel_key_ios();

        // The request is asynchronous; the grid stays empty until onSuccess refills tbkList from
        // the raw JSON string.
        TbkRequest.favorites(adzone_id_ad, model_key_ios, 1, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Gson gson = new Gson();
                String result = responseInfo.result;
                MyLog.i("result:" + result);

                TbkFavoritesResponse tbkReturn = gson.fromJson(result, TbkFavoritesResponse.class);

                TbkFavoritesResponse.TbkUatmFavoritesItemGetResponseBean tbk_uatm_favorites_item_get_response
                        = tbkReturn.getTbk_uatm_favorites_item_get_response();
                // Each nested level of the parsed response is checked in turn, and a missing level
                // returns early and leaves the grid as it was.
                if(tbk_uatm_favorites_item_get_response == null){
                    return;
                }

                TbkFavoritesResponse.TbkUatmFavoritesItemGetResponseBean.ResultsBean resultsBeans
                        =tbk_uatm_favorites_item_get_response.getResults();
                if(resultsBeans == null){
                    return;
                }
                List<NTbkItemBean> n_tbk_item = resultsBeans.getUatm_tbk_item();

                // Replaces rather than appends, so a repeat response does not duplicate items; a
                // null item list leaves the grid empty.
                if(tbkList !=null)tbkList.clear();
                if(n_tbk_item != null)tbkList.addAll(n_tbk_item);
                mTbkAdapter.notifyDataSetChanged();

            }

            // A failed request is ignored and the grid keeps whatever it already shows.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });


    }

    private void initView() {

        // 纵向的列表
        final LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the list take its full content height under wrap_content, and
        // disabling nested scrolling keeps it out of an enclosing view's nested scroll.
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new MallRecommendAdapter(getActivity(),list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HotProductBean productBean = list.get(position);
                int h_type = productBean.getH_type();
                // An h_type of 0 opens the native goods page by h_pid; any other value opens
                // go_url in a web view, and an empty go_url makes the tap do nothing.
                if(h_type ==0){
                    MyLog.i("goods_id" + productBean.getH_pid());
                    GoodsDetailActivity.jumptoGoodsDetailActivity(activity, productBean.getH_pid());

                }else {
                    String item_url =productBean.getGo_url();
                    if(!TextUtils.isEmpty(item_url)){
                        TbWebViewActivity.jumptoWebViewActivity(getActivity(),"",item_url);
                    }
                }

            }
        });

        // 商品的网格列表。
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);

        recyclerViewTbk.setHasFixedSize(true);
        recyclerViewTbk.setLayoutManager(gridLayoutManager);
        recyclerViewTbk.setNestedScrollingEnabled(false);
        // The span count 2 must match the GridLayoutManager's, or the spacing is computed for the
        // wrong number of columns.
        recyclerViewTbk.addItemDecoration(
                new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.s10), true));
        mTbkAdapter = new MallTbkAdapter(getActivity(),tbkList);
        recyclerViewTbk.setAdapter(mTbkAdapter);
        mTbkAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Safe to index by position because the adapter was built over this same tbkList.
                NTbkItemBean tbkItemBean = tbkList.get(position);

                int user_type = tbkItemBean.getUser_type();
                long product_id = tbkItemBean.getNum_iid();
                CommonUtils.showAlibcTrade(MallRecommendFragment.this.activity, user_type, product_id, "");

            }
        });


    }

    private void initData() {
        MallBean data = (MallBean) getArguments().getSerializable("intnet_data");
        if(data!=null){
            // This local shadows the fragment's activity field inside initData and its click
            // listener; data must carry an activity, as it is dereferenced at once.
            final MallBean.ActivityBean activity = data.getActivity(); //活动信息

            tvActivity.setText(activity.getActive_name());
            List<String> listActImg = activity.getImg();
            // Only the first image is used, and only when it is non-empty; otherwise ivActivity
            // keeps its layout default.
            if(listActImg!=null && !listActImg.isEmpty() && !TextUtils.isEmpty(listActImg.get(0))) {
                Picasso.with(getActivity()).load(listActImg.get(0)).into(ivActivity);
            }

            ivActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built at tap time from ac_id, e.g. an ac_id of 12 gives MALL_INFO followed
                    // by "?acid=12".
                    String activity_url = IRequestClient.URLConstants.MALL_INFO + "?acid=" + activity.getAc_id();
                    TbWebViewActivity.jumptoWebViewActivity(getActivity(),"",activity_url);
                }
            });
            List<HotProductBean> hotProduct = data.getHot_product();
            //热点产品
            if(list!=null)list.clear();
            if(hotProduct != null)list.addAll(hotProduct);
            mAdapter.notifyDataSetChanged();


            SubjectBean subject = data.getSpe();
            //精选专题
            initSubject(subject);
        }

    }

    private void initSubject(final SubjectBean subject) {
        tvSpe.setText("精选专题");
        String img = subject.getSmall_img();
        if(!TextUtils.isEmpty(img)) {
            // Only made visible when an image URL exists; without one ivSpe keeps its layout
            // visibility.
            ivSpe.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(img).into(ivSpe);
        }

        // Concatenating with "" turns any value into text, and a null title or sum shows as
        // "null".
        tvSpeTitle.setText("" + subject.getTitle());
        tvSpeContent.setText("" + subject.getSum());
        viewSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A type of 0 opens the native subject detail with the whole bean; any other type
                // opens go_url, and an empty URL does nothing.
                int subject_type = subject.getType();
                if(subject_type ==0){

                    MallSubjectDetailActivity.jumptoMallSubjectDetail(getActivity(),subject);
                }else {
                    String url = subject.getGo_url();
                    if(!TextUtils.isEmpty(url)){
                        TbWebViewActivity.jumptoWebViewActivity(getActivity(),"",url);
                    }
                }
            }
        });

    }

    /**
     * Only delegates to super, so rootView and the bound fields stay set and a recreated view
     * reuses them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
