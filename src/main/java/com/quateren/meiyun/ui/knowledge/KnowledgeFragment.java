/*
 * Shows the knowledge categories as a list under a slideshow header and opens the chosen
 * category's topic list. The view is inflated once and reused, and the loading dialog shown there
 * stays up until fetchTopic ends. onResume reads the stored app_state and calls fetchTopic only
 * when it differs from the last value seen. fetchTopic fills the adapter from the request client
 * when a network is available, or from a local plist when it is not. It then installs a click
 * listener that logs an analytics event chosen by app state and starts KnowledgeTopicActivity with
 * the category's id, title and article count.
 */
package com.quateren.meiyun.ui.knowledge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.KnowledgeAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.KnowledgeLibItem;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.manager.PlistLoader;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.SlideShowView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class KnowledgeFragment extends BaseFragment {

    private ListView listView;
    private KnowledgeAdapter adapter;
    /**
     * Created and shown when the view is first built; dismissed by whichever branch of fetchTopic
     * runs.
     */
    private Dialog pd;
    /**
     * Kept across onCreateView calls, so later calls return the same hierarchy instead of
     * inflating a new one.
     */
    private View view;
    private TextView emptyView;
    /**
     * Last app_state seen by onResume; starting at -1 makes the first resume fetch unless the
     * stored value is itself -1.
     */
    private int appState=-1;

    /**
     * Analytics event names used when appState is 0, indexed by the clicked category's data index
     * (header excluded).
     */
    private String[] prePregnant_Events={ "Click_PregnantNutritionKnowledge", "Click_PreconceptionLifeKnowledge",
            "Click_PregnantCommonKnowledge",  "Click_PreconceptionalCheckKnowledge",  "Click_DaddyKnowledge"};
    /**
     * Event names used for every appState other than 0, indexed the same way.
     */
    private String[] contraception_Events={ "Click_PeriodKnowledge", "Click_SafePeriodKnowledge",
            "Click_OvulationKnowledge", "Click_ContraceptionKnowledge",  "Click_WomenDiseaseKnowledge"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned for reattachment.
        if (view != null) {
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_qas, null);
            pd = UIUtils.createLoadingDialog(getActivity());
            // Stays visible until fetchTopic, triggered from onResume, dismisses it.
            pd.show();
            adapter = new KnowledgeAdapter(getActivity());

            listView = (ListView) view.findViewById(R.id.lv_content_list);

            SlideShowView header = new SlideShowView(getActivity());

            // Header views in a ListView need AbsListView.LayoutParams; the height comes from a
            // dimension resource.
            header.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) getActivity()
                    .getResources().getDimension(
                            R.dimen.knowleage_banner_height)));
            // The header takes list position 0, so every item position is one more than its
            // adapter data index.
            listView.addHeaderView(header);

            listView.setAdapter(adapter);

            emptyView = (TextView) view.findViewById(R.id.tv_empty_text);

            // The ListView shows this text only while the adapter is empty; fetchTopic sets its
            // message.
            listView.setEmptyView(emptyView);

        }

        return view;
    }

    /**
     * Loads the categories and wires clicks to them; the network branch completes in callbacks,
     * the offline branch synchronously.
     */
    private void fetchTopic() {

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            GlobalManager.getManager().getRequestClient()
                    .fetchKnowledgeCategoryData(

                            new IRequestClient.RequestListener() {

                                @Override
                                public void onRequestSucceed(Object obj) {
                                    if (pd != null) {
                                        pd.dismiss();
                                    }

                                    // The request client delivers the result as a List of
                                    // KnowledgeLibItem for this call.
                                    final List<KnowledgeLibItem> datas = (List<KnowledgeLibItem>) obj;
                                    adapter.setNewData(datas);

                                    // An empty result leaves the list empty, so the empty view
                                    // appears with this message.
                                    if (datas.size() == 0) {

                                        emptyView.setText(R.string.empty_list);

                                    }

                                    // The listener is replaced on each fetch and captures this
                                    // result's list, so clicks always index the latest data.
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, android.view.View view, int position, long l) {
                                            // Converts list position to data index, e.g. the first
                                            // category at position 1 becomes index 0.
                                            position--;
                                            KnowledgeLibItem item = datas
                                                    .get(position);

                                            // Example: appState 0 and index 2 logs
                                            // Click_PregnantCommonKnowledge; an index of 5 or more
                                            // logs nothing in this branch.
                                            if (appState == 0) {
                                                if (position < prePregnant_Events.length) {
                                                    MobclickAgent.onEvent(getActivity(), prePregnant_Events[position]);
                                                }
                                            } else if (position < contraception_Events.length) {
                                                MobclickAgent.onEvent(getActivity(), contraception_Events[position]);
                                            }
                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    KnowledgeTopicActivity.class);
                                            // KnowledgeTopicActivity reads these keys for its
                                            // request and title bar.
                                            intent.putExtra("category_id", item.id);
                                            intent.putExtra("category_title", item.title);
                                            intent.putExtra("article_count", item.count);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(intent);
                                        }
                                    });

                                }

                                @Override
                                public void onRequestFailed(int errorNo,
                                                            String strMsg) {
                                    if (pd != null) {
                                        pd.dismiss();
                                    }

                                    // On failure the adapter keeps whatever data it already had;
                                    // only the empty text is changed.
                                    MyLog.i("get fail, reson = " + strMsg);

                                    emptyView.setText(R.string.empty_list);



                                }
                            });
        } else {
            // 使用本地plist文件

            final List<KnowledgeLibItem> datas = PlistLoader
                    .loadLocalKnowledgeNode();
            // Offline, the categories come from the locally bundled plist instead of the server.
            adapter.setNewData(datas);
            if (pd != null) {
                pd.dismiss();
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, android.view.View view, int position, long l) {
                    // Same header offset as the network branch.
                    position--;
                    if (appState == 0) {

                        MobclickAgent.onEvent(getActivity(), prePregnant_Events[position]);
                    } else {
                        MobclickAgent.onEvent(getActivity(), contraception_Events[position]);
                    }
                    KnowledgeLibItem item = datas
                            .get(position);
                    Intent intent = new Intent(
                            getActivity(),
                            KnowledgeTopicActivity.class);
                    intent.putExtra(
                            "category_id",
                            item.id);
                    intent.putExtra(
                            "category_title",
                            item.title);
                    intent.putExtra("article_count",item.count);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            // This text is visible only if the local list is empty, since the ListView hides the
            // empty view otherwise.
            emptyView.setText(getString(R.string.net_connect_error));// 无网络，设置空view
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches only when the stored mode changed, e.g. -1 versus a stored 0 triggers a fetch
        // and sets appState to 0; the next resume with 0 skips it.
        if(appState!=App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE)) {
            appState=App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE);
            fetchTopic();
        }

        // Paired with onPageEnd in onPause so analytics records the time this page is shown.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
