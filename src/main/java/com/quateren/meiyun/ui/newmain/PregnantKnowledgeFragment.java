/*
 * Shows a grid of pregnancy knowledge labels under a scrolling image banner, after checking for a
 * network connection. The root view is inflated once and kept in `view`, so later onCreateView
 * calls detach and return the same tree and do not reload data. On first creation, init builds the
 * loading dialog, the grid, its banner header and the adapter, and then initData runs. When
 * online, initData requests the banner images and the label list. When offline, it shows a
 * no-network panel whose retry button calls initData again. Only init shows the loading dialog,
 * and every initData path that finishes the label work dismisses it.
 */
package com.quateren.meiyun.ui.newmain;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quateren.meiyun.adapter.DissertationAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.NewKnowledgeLbel;
import com.quateren.meiyun.engine.model.PromptImage;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.HeaderGridView;
import com.quateren.meiyun.view.banner.Banner;
import com.quateren.meiyun.view.banner.BannerConfig;
import com.quateren.yuejing.R;

import java.util.List;

@Deprecated
public class PregnantKnowledgeFragment extends BaseFragment {

    private HeaderGridView gridView;
    private DissertationAdapter adapter;
    private View view;
    private Banner banner;
    private Dialog pd;
    private LinearLayout ll_no_net;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A cached root can still be attached to the container from an earlier creation, and
        // Android throws if a view that already has a parent is added again, so it is detached
        // before being returned.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_pregnant_knowledge, container, false);
            // init must run first, because initData uses gridView, ll_no_net, adapter and pd,
            // which init assigns.
            init();
            initData();
        }
        return view;
    }

    private void init() {
        pd = UIUtils.createLoadingDialog(getActivity());
        // The dialog stays up until the label request succeeds or fails, or until the offline
        // branch dismisses it. The banner request never touches it.
        pd.show();
        gridView = (HeaderGridView) view.findViewById(R.id.know_gv);
        /*设置HeaderView*/
        View headView = View.inflate(getActivity(), R.layout.view_girdview_head_slidshowview,null);
        banner = (Banner)headView.findViewById(R.id.slid_headView);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        // The banner lives in the grid's header, so it scrolls together with the label items.
        gridView.addHeaderView(headView);

        adapter = new DissertationAdapter(getActivity());
        gridView.setAdapter(adapter);

        ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
    }

    /**
     * 初始化滚动图片 调用接口: 促销接口
     *
     */
    private void initScrollBanner() {
        GlobalManager.getManager().getRequestClient().promoteZhongChou(new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object result) {
                // This is an unchecked cast: a result that is not a list fails here with
                // ClassCastException.
                List<PromptImage> imageUrls = (List<PromptImage>) result;
                MyLog.i("imageUrls:"+imageUrls.toString());
                //初始化控件
                BannerConfig.initBanner(getActivity(),banner,imageUrls,true);
            }

            // A failure is ignored, so the banner stays empty.
            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
            }
        });
    }

    private void initData() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            initScrollBanner();
            ll_no_net.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);

            GlobalManager.getManager().getRequestClient().getPregnantKnowledgeLabel(new IRequestClient.RequestListener() {

                @Override
                public void onRequestSucceed(Object result) {
                    // The dialog is null-checked here although init always assigns it before
                    // initData first runs.
                    if(pd != null)
                        pd.dismiss();
                    MyLog.i("knowledge label:" + result);
                    List<NewKnowledgeLbel> newKnowledgeLbels = (List<NewKnowledgeLbel>) result;
                    adapter.setData(newKnowledgeLbels);
                }

                @Override
                public void onRequestFailed(int errorNo, String strMsg) {
                    if(pd != null)
                        pd.dismiss();
                }
            });
        } else  {
            // INVISIBLE rather than GONE keeps the grid's layout space while the no-network panel
            // is shown.
            gridView.setVisibility(View.INVISIBLE);
            ll_no_net.setVisibility(View.VISIBLE);
            if(pd != null)
                pd.dismiss();
            Toast.makeText(getActivity(), getString(R.string.please_connect_net_again),
                    Toast.LENGTH_SHORT).show();
            // The panel is cleared first, so repeated offline retries replace the no-network view
            // instead of stacking copies of it.
            ll_no_net.removeAllViews();
            View view = View.inflate(getActivity(), R.layout.view_shopping_no_net, null);
            ll_no_net.addView(view);
            ll_no_net.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_load_data_again).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The retry re-runs the whole connectivity check. The loading dialog is not
                    // shown again, because only init shows it.
                    initData();
                }
            });

        }
    }

}
