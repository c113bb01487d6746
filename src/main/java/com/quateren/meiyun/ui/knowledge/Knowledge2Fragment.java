/*
 * Shows a list of knowledge articles in a fragment whose view is built once and reused, loading
 * either a recommendation list when the argument id is -1 or a category list for that id, label
 * and count. onCreateView builds the view and calls initData. initData checks the network and
 * either shows a retry panel or calls fetchTopic, which picks the request from the id. Both
 * requests refill the single list that the adapter shares, changing it in place. EventBus refresh
 * messages re-run the recommendation request on the -1 page, and MobclickAgent page tracking
 * follows onResume and onPause.
 */
package com.quateren.meiyun.ui.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.NewKnowLedgeTopicAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.Article;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Knowledge article list, either today's recommendations (id == -1) or a knowledge category.
 */
public class Knowledge2Fragment extends BaseFragment {

    private ListView listView;
    private TextView emptyView;
    private NewKnowLedgeTopicAdapter mAdapter;
    /**
     * Backing list handed to the adapter at creation; responses must change it in place with clear
     * and addAll, because the adapter keeps this same instance.
     */
    private List < Article > list;
    /**
     * Kept across onCreateView calls so the inflated views, the adapter and the loaded rows
     * survive when the fragment's view is recreated.
     */
    private View rootView;
    private LinearLayout ll_no_net;
    /**
     * Copied from the arguments in fetchTopic; until that runs it holds the int default 0, so
     * onMessageEvent only refreshes after a fetch on a -1 page.
     */
    private int id;

    /**
     * labelId is optional: when it is null no key is stored, fetchTopic then reads 0 from getInt,
     * and the category request sends "0" as the label.
     */
    public static Knowledge2Fragment newInstance(Integer labelId, int id, int count) {
        Knowledge2Fragment newFragment = new Knowledge2Fragment();
        Bundle bundle = new Bundle();
        if (labelId != null) {
            bundle.putInt("labelId", labelId);
        }
        bundle.putInt("id", id);
        bundle.putInt("count", count);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // State is not saved.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A cached view may still be attached to the previous container; it is detached first
        // because a view can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Everything in this branch runs only on first creation, so EventBus registration
            // happens once and is matched by the unregister in onDestroy.
            rootView = inflater.inflate(R.layout.new_knowledge_topic_fragment_layout, null);
            //Register eventbus.
            EventBus.getDefault().register(this);
            listView = ( ListView ) rootView.findViewById(R.id.new_knowledge_topic_fragment_listview);
            ll_no_net = ( LinearLayout ) rootView.findViewById(R.id.ll_no_net);
            list = new ArrayList < Article >();
            mAdapter = new NewKnowLedgeTopicAdapter(getActivity(), list);
            listView.setAdapter(mAdapter);

            emptyView = ( TextView ) rootView.findViewById(R.id.new_knowledge_category_empty_text);
            // While the adapter has no rows the list shows emptyView; the request callbacks change
            // its text when a load yields nothing.
            listView.setEmptyView(emptyView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView <?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(getActivity(), NewKnowledgeDetailActivity.class);
                    // Position i indexes the same list the adapter renders, so the tapped row and
                    // the extras sent to the detail screen stay in step.
                    Article item = list.get(i);
                    intent.putExtra("id", item.getArticle_id());
                    intent.putExtra("iconUrl", item.getIcon());
                    intent.putExtra("articleTitle", item.getTitle());
                    intent.putExtra("article", item.getSummary());
                    intent.putExtra("likes", item.getLikes());
                    startActivity(intent);
                }

            });
            initData();
        }
        return rootView;
    }

    private void initData() {
        // With no network the list is hidden and a retry panel is shown; tapping its reload view
        // calls initData again, so the check repeats until a connection exists.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            ll_no_net.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            fetchTopic();
        } else {
            Toast.makeText(getActivity(), getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
            listView.setVisibility(View.INVISIBLE);
            // Old retry views are removed first so repeated failed retries do not stack several
            // panels inside ll_no_net.
            ll_no_net.removeAllViews();
            View view = View.inflate(getActivity(), R.layout.view_shopping_no_net, null);
            ll_no_net.addView(view);
            ll_no_net.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_load_data_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        }

    }

    private void fetchTopic() {
        Bundle bundle = getArguments();
        // id decides the source: -1 selects the recommendation request, and any other value
        // selects the category request with the stored label and count.
        id = bundle.getInt("id");
        if (id == -1) {
            initTodayRecommData();
        } else {
            final int labelId = bundle.getInt("labelId");
            final int count = bundle.getInt("count");
            MyLog.i("bundle id:" + id + "  labelId:" + labelId + "  count:" + count);
            GlobalManager.getManager().getRequestClient().knowledgeCategory(id, "" + labelId, 0, count, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object obj) {
                    MyLog.i("result = " + obj.toString());
                    List < Article > mlist = ( List < Article > ) obj;
                    // A null or empty result only sets the empty text and keeps any earlier rows;
                    // getActivity is checked because the fragment may be detached when the
                    // callback arrives.
                    if (mlist == null || mlist.size() <= 0) {
                        if (emptyView != null) {
                            if (getActivity() != null) {
                                emptyView.setText(getActivity().getString(R.string.empty_list));
                            }
                        }
                    } else {
                        // Existing rows are replaced rather than appended, so loading again does
                        // not duplicate articles.
                        if (list != null) {
                            list.clear();
                        }
                        list.addAll(mlist);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onRequestFailed(int errorNo, String strMsg) {
                    MyLog.i("error message =" + strMsg);
                    // A failed category load shows the same empty text as an empty result.
                    if (emptyView != null) {
                        if (getActivity() != null) {
                            emptyView.setText(getActivity().getString(R.string.empty_list));
                        }
                    }
                }
            });
        }
    }

    private void initTodayRecommData() {
        // Falls back to MyConstants.DEFAULT_APP_STATE when no app_state is stored; any value other
        // than 0 sets state to 1 whatever the forecast says.
        int appState = App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE);
        UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
        String userId;
        // Without a logged-in user the device UUID is the key for the user data lookup.
        if (userInfoBean == null) {
            userId = GlobalManager.getManager().getDeviceUuid();
        } else {
            userId = userInfoBean.getUserId();
        }

        PreDiction preDiction = GlobalManager.getManager().getUserDataMgr().changeOutPutData(userId);
        int phyState = 0;
        int[] forecastPysicalstates = preDiction.getForecastPysicalStates();
        int state = 0;
        // Only the first forecast entry is used; a null array leaves phyState at 0.
        if (forecastPysicalstates != null) {
            phyState = forecastPysicalstates[0];
        }

        // Map the app state and the forecast physical state to a recommendation category.
        if (appState != 0) {
            state = 1;
        } else {
            // For example app_state 0 with a first forecast of 2 sends "5"; a forecast outside 0
            // to 4 leaves state at 0.
            if (phyState == 1 || phyState == 3) {
                state = 3;
            } else if (phyState == 0) {
                state = 4;
            } else if (phyState == 2) {
                state = 5;
            } else if (phyState == 4) {
                state = 6;
            }
        }
        // The state goes out as a string; success is handled like the category load, while a
        // failure is ignored and leaves the list as it was.
        GlobalManager.getManager().getRequestClient().getRecommendArticle("" + state, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                List < Article > mlist = ( List < Article > ) obj;
                if (mlist == null || mlist.size() <= 0) {
                    if (emptyView != null) {
                        if (getActivity() != null) {
                            emptyView.setText(getActivity().getString(R.string.empty_list));
                        }
                    }
                } else {
                    if (list != null) {
                        list.clear();
                    }
                    list.addAll(mlist);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here is paired with the page end in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Subscribe
    public void onMessageEvent(EventBusMessage eventBusMessage) {
        // Either refresh code reloads recommendations, and only on the -1 page; category pages
        // ignore these messages.
        if (eventBusMessage.code == MyConstants.EVENTBUS_REFERSH_STATE || eventBusMessage.code == MyConstants.EVENTBUS_REFERSH_CURRENT_CYCLE) {
            if (id == -1) {
                initTodayRecommData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Unregister the eventbus.
        EventBus.getDefault().unregister(this);
    }

}
