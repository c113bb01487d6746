/*
 * Lists the articles of the one category whose id, title and article count arrive as Intent
 * extras, and opens an article on click. onCreate builds the title bar, the progress dialog and
 * the list with its empty view. Every onResume calls updateData, which either requests the list
 * over the network, showing the dialog until a callback arrives, or loads a local plist. Each
 * result installs a click listener that starts KnowledgeDetailActivity with the item's id under
 * topic_id. onDestroy dismisses and clears the dialog so callbacks that arrive late skip it.
 */
package com.quateren.meiyun.ui.knowledge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.adapter.KnowledgeTopicAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.KnowledgeCategoryItem;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.manager.PlistLoader;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;

import java.util.List;

public class KnowledgeTopicActivity extends BaseActivity {

    private ListView topicListView;
    /**
     * Filled by updateData; package-private while the other fields are private.
     */
    KnowledgeTopicAdapter adapter;
    private ProgressDialog pd;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowleage_top);
        initTitlebar();

        // Only configured here; updateData shows it solely before a network request.
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading_ch));
        pd.setCanceledOnTouchOutside(false);

        adapter = new KnowledgeTopicAdapter(this);
        topicListView = (ListView) findViewById(R.id.lv_content_list);
        topicListView.setAdapter(adapter);

        emptyView = (TextView) findViewById(R.id.tv_empty_text);
        // The ListView shows this view only while the adapter is empty.
        topicListView.setEmptyView(emptyView);
    }

    /**
     * Replaces the adapter contents and the click listener with a fresh load each time it runs.
     */
    private void updateData() {

        if (NetworkUtil.isNetworkAvailable(this)) {
            final String categoryId = getIntent().getStringExtra("category_id");
            // Falls back to 0 when the launching Intent carries no article_count.
            int artileCount=getIntent().getIntExtra("article_count", 0);


            // Shown before the request and dismissed in either callback.
            pd.show();

            GlobalManager
                    .getManager()
                    .getRequestClient()
                    .fetchKnowledgeCategoryList(categoryId,0, artileCount,
                            new IRequestClient.RequestListener() {

                                @Override
                                public void onRequestSucceed(Object obj) {
                                    if (pd != null) {
                                        pd.dismiss();
                                    }

                                    // The request client delivers a List of KnowledgeCategoryItem
                                    // for this call.
                                    final List<KnowledgeCategoryItem> datas = (List<KnowledgeCategoryItem>) obj;
                                    adapter.setNewData(datas);

                                    // An empty result leaves the list empty, so the empty view
                                    // appears with this message.
                                    if (datas.size() == 0) {
                                        emptyView.setText(getString(R.string.empty_list));
                                    }

                                    // This list has no header view, so the click position is the
                                    // data index directly.
                                    topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            // Indexes the list captured for this result, matching
                                            // what the adapter was given.
                                            KnowledgeCategoryItem item = datas
                                                    .get(i);
                                            Intent intent = new Intent(
                                                    KnowledgeTopicActivity.this,
                                                    KnowledgeDetailActivity.class);
                                            // The next screen receives only the item's id under
                                            // topic_id.
                                            intent.putExtra("topic_id",
                                                    item.id);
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

                                    // Only logged; the adapter keeps any data from an earlier
                                    // load.
                                    MyLog.i("get fail, reson = " + strMsg);

                                    emptyView.setText(getString(R.string.empty_list));



                                }
                            });
        } else {

            // 使用本地plist文件

            final List<KnowledgeCategoryItem> datas = PlistLoader
                    .loadLocalData(0);
            // Offline data comes from the local plist and is loaded synchronously, so no dialog is
            // shown.
            adapter.setNewData(datas);

            topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    KnowledgeCategoryItem item = datas
                            .get(i);
                    Intent intent = new Intent(
                            KnowledgeTopicActivity.this,
                            KnowledgeDetailActivity.class);
                    intent.putExtra("topic_id",
                            item.id);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            // Set in every offline load, but seen only if the local list is empty.
            emptyView.setText(getString(R.string.empty_list));
        }
    }

    /**
     * Fills the title with the category_title extra and makes the back button finish the activity.
     */
    private void initTitlebar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title_text);
        titleView.setText(getIntent().getStringExtra("category_title"));

        View back = findViewById(R.id.iv_back_btn);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity;
        // nulling it makes the callbacks' null checks skip it.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from an article reloads the list.
        updateData();
    }

}
