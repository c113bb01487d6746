/*
 * Lists articles for a topic passed in the starting intent and opens the detail screen for a
 * tapped article. initData picks one of three requests. With no "labelId" extra it searches by the
 * "title" extra; with a "fromRecommend" extra it loads the recommended category; otherwise it
 * loads the knowledge category for the numeric label. Results fill the adapter, and each tap
 * passes the article's id, icon, title, summary and likes to NewKnowledgeDetailActivity. When the
 * network is unavailable nothing is requested and the list stays empty.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.adapter.NewKnowLedgeTopicAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.Article;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.knowledge.NewKnowledgeDetailActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

public class NewPregnantKnowledgeListActivity extends BaseActivity {
    private NewKnowLedgeTopicAdapter mAdapter;
    /**
     * Backing list handed to the adapter in initView. Only the search path fills it, and the first
     * click listener reads from it.
     */
    private List<Article> list;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pregnant_knowledge_list);
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // The same "title" extra is also used as the search text when no label id is given.
        tv_title.setText(getIntent().getStringExtra("title"));

        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        list = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listview_pregnant);
        mAdapter = new NewKnowLedgeTopicAdapter(this, list);
        listView.setAdapter(mAdapter);
        // This listener indexes the field list, which matches the shown rows only on the search
        // path; the two category paths replace it with a listener over their own result list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(NewPregnantKnowledgeListActivity.this, NewKnowledgeDetailActivity.class);

                Article mArticle = list.get(i);

                intent.putExtra("id", mArticle.getArticle_id());
                intent.putExtra("iconUrl", mArticle.getIcon());
                intent.putExtra("articleTitle", mArticle.getTitle());
                intent.putExtra("article", mArticle.getSummary());
                intent.putExtra("likes", mArticle.getLikes());

                // Only taps registered by this listener pass a categoryID of -1; the listeners set
                // by the category paths send no such extra.
                intent.putExtra("categoryID", -1);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            String labelId = getIntent().getStringExtra("labelId");
            String fromRecommend = getIntent().getStringExtra("fromRecommend");
            String title = getIntent().getStringExtra("title");
            if (TextUtils.isEmpty(labelId)) {
                GlobalManager.getManager().getRequestClient().searchText(title, new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object data) {
                        MyLog.i("result = " + data.toString());
                        List<Article> mlist = (List<Article>) data;

                        // Clearing and adding in place keeps the adapter's reference to this same
                        // list valid, so notifyDataSetChanged shows the new rows.
                        if (list != null)
                            list.clear();
                        list.addAll(mlist);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String errorMsg) {
                        // In all three paths a failed request is only logged, and the list keeps
                        // whatever it showed before.
                        MyLog.i("error message =" + errorMsg);
                    }
                });
            } else {
                if (!TextUtils.isEmpty(fromRecommend)) {
                    GlobalManager.getManager().getRequestClient().getPregnantCategory(labelId, null, null, new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object data) {
                            MyLog.i("recommend:" + data.toString());
                            final List<Article> list = (List<Article>) data;
                            // setData gives the adapter a new list while the field list stays
                            // empty. The listener is therefore replaced to index this result,
                            // because the earlier one would call get on the empty field list and
                            // throw.
                            mAdapter.setData(list);

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Intent intent = new Intent(NewPregnantKnowledgeListActivity.this, NewKnowledgeDetailActivity.class);

                                    Article mArticle = list.get(i);

                                    intent.putExtra("id", mArticle.getArticle_id());
                                    intent.putExtra("iconUrl", mArticle.getIcon());
                                    intent.putExtra("articleTitle", mArticle.getTitle());
                                    intent.putExtra("article", mArticle.getSummary());
                                    intent.putExtra("likes", mArticle.getLikes());
                                    startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onRequestFailed(int errorNo, String errorMsg) {
                            MyLog.i("error message =" + errorMsg);
                        }
                    });
                } else {
                    // labelId must be a decimal integer string here, otherwise Integer.valueOf
                    // throws NumberFormatException before any request is sent.
                    GlobalManager.getManager().getRequestClient().knowledgeCategory(Integer.valueOf(labelId), null, 0, 50, new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object data) {
                            MyLog.i("result = " + data.toString());
                            final List<Article> list = (List<Article>) data;
                            // Same handling as the recommended path: the adapter gets this result,
                            // and the click listener is swapped to read from it.
                            mAdapter.setData(list);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Intent intent = new Intent(NewPregnantKnowledgeListActivity.this, NewKnowledgeDetailActivity.class);

                                    Article mArticle = list.get(i);

                                    intent.putExtra("id", mArticle.getArticle_id());
                                    intent.putExtra("iconUrl", mArticle.getIcon());
                                    intent.putExtra("articleTitle", mArticle.getTitle());
                                    intent.putExtra("article", mArticle.getSummary());
                                    intent.putExtra("likes", mArticle.getLikes());

                                    startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onRequestFailed(int errorNo, String errorMsg) {
                            MyLog.i("error message =" + errorMsg);
                        }
                    });
                }

            }

        }
    }
}
