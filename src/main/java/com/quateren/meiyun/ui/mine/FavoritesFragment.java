/*
 * Shows the signed-in user's favorite topics of one kind in a list, loaded once, when the fragment
 * first builds its view. newInstance stores the kind in the arguments, and onCreateView reads it
 * back. If there is a network and a stored user, onCreateView asks the request client for the
 * topics while a progress dialog is shown. The callback fills the adapter and makes each row open
 * the topic detail screen, while an empty or failed result puts a message in the empty view. The
 * view is cached in a field and returned on later calls, so the request is not repeated.
 */
package com.quateren.meiyun.ui.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.adapter.QasFavoritesAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.EveryDayTopic;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.knowledge.QasDetailActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的收藏
 */
public class FavoritesFragment extends BaseFragment {
    private TextView emptyView;
    private ListView listView;
    private ProgressDialog pd;
    private View view;
    /**
     * Kind of favorites sent with the request, which stays 1 unless arguments are present.
     */
    private int type = 1;

    /**
     * Stores id under "favorites_type", the key onCreateView reads back into type.
     */
    public static FavoritesFragment newInstance(int id) {
        FavoritesFragment articleFragment = new FavoritesFragment();
        Bundle args = new Bundle();
        args.putInt("favorites_type", id);
        articleFragment.setArguments(args);
        return articleFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view is detached from its old parent before being returned, because a view can
        // have only one parent and adding it to the new container would otherwise fail.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();//获取父级的容器
            if (parent != null) {
                parent.removeView(view);//从父级容器中移除view，以便复用
            }
        } else {
            view = inflater.inflate(R.layout.fragment_favorites_acticle, null);
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.loading_en));
            // The dialog is dismissed in both request callbacks.
            pd.setCanceledOnTouchOutside(false);
            final QasFavoritesAdapter adapter = new QasFavoritesAdapter(getActivity());
            listView = (ListView) view.findViewById(R.id.lv_content_list);
            listView.setAdapter(adapter);
            emptyView = (TextView) view.findViewById(R.id.tv_empty_text);
            // emptyView shows whenever the adapter has no rows, so its text serves as the status
            // message for no network, no favorites and a failed load.
            listView.setEmptyView(emptyView);
            if (getArguments() != null) {
                type = getArguments().getInt("favorites_type");
            }
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
                // Without a stored user, no request is made and the login screen opens, and the
                // list stays empty afterwards because loading runs only when the view is first
                // built.
                if (userInfoBean == null) {
                    Toast.makeText(getActivity(), getString(R.string.warning_not_login), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), NewVerificationCodeLoginActivity.class));
                } else {
                    pd.show();
                    GlobalManager.getManager().getRequestClient().getAllFavoritesTopic(userInfoBean.getUserId(), userInfoBean.getToken(), type, new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object result) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            // The cast is unchecked, so a result that is not a List throws
                            // ClassCastException here.
                            final List<EveryDayTopic> data = (List<EveryDayTopic>) result;
                            adapter.setNewData(data);
                            if (data.size() == 0) {
                                //当前无收藏
                                emptyView.setText(R.string.empty_list);
                            }
                            // The listener is attached only after data arrives and looks up the
                            // tapped position in the same list that was passed to the adapter.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    EveryDayTopic askAskBean = data.get(i);
                                    Intent intent = new Intent(getActivity(), QasDetailActivity.class);
                                    intent.putExtra("topic_id", askAskBean.getTopicId());
                                    // If a detail screen is already on top, SINGLE_TOP delivers
                                    // the intent to it through onNewIntent instead of stacking
                                    // another one.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onRequestFailed(int errorNo, String strMsg) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            // A failed load is logged and then shown the same way as an empty
                            // result, and errorNo is not used.
                            MyLog.i("get fail, reson = " + strMsg);
                            //当前无收藏
                            emptyView.setText(R.string.empty_list);
                        }
                    });
                }

            } else {
                // While offline, neither the dialog nor the request runs, and this message stays
                // for the life of this instance.
                emptyView.setText(getString(R.string.current_no_net));
            }
        }
        return view;
    }

    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same simple class name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
