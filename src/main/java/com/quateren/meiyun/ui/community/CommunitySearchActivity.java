/*
 * Runs a search screen that looks up a typed key across goods, knowledge articles and community
 * feeds. On start, it shows the three most recent saved keys from the local database, or a panel
 * of shortcut entries when none are saved. A search stores the key in history and then, if a
 * network is available, fires two independent requests: one returns goods and knowledge, the other
 * returns feeds. Each callback updates its share of the three isExist flags and calls getNoresult.
 * That method decides from all three flags together whether the "no result" prompt and bottom area
 * apply, so the two callbacks may finish in either order.
 */
package com.quateren.meiyun.ui.community;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.GoodsData;
import com.quateren.meiyun.engine.model.NewKnowledgeCategory;
import com.quateren.meiyun.engine.model.SearchHistKey;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.knowledge.NewKnowledgeDetailActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.newmain.CyWebViewActivity;
import com.quateren.meiyun.ui.newmain.MainArticleMoreActivity;
import com.quateren.meiyun.ui.newmain.MainCircleMoreActivity;
import com.quateren.meiyun.ui.newmain.MoreUtilsActivity;
import com.quateren.meiyun.ui.shopping.GoodsDetailActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.SoftInputUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.FeedsResponse;

import java.util.List;

public class CommunitySearchActivity extends BaseActivity {

    private EditText et_search;
    private LinearLayout ll_search_history;
    /**
     * Per-category "has results" flags shared by the two search callbacks; searchResult resets
     * them to true before each search.
     */
    private boolean isExistKnow, isExistFeed, isExistGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Records an analytics event for opening the screen.
        MyConstants.onEvent(getApplicationContext(), "search_view", "view");
        ll_search_history = (LinearLayout) findViewById(R.id.ll_search_history);
        et_search = (EditText) findViewById(R.id.et_search);
        // The search box is defocused, made non-focusable, then made focusable in touch mode,
        // which on Android also makes it focusable again, so the final requestFocus can succeed.
        et_search.clearFocus();
        et_search.setFocusable(false);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        // The clear icon starts hidden; afterTextChanged shows it only while the trimmed text is
        // non-empty.
        findViewById(R.id.ic_clean_content).setVisibility(View.INVISIBLE);
    }

    /**
     * Assigned in initListener before the watcher is attached at the end of that method, because
     * onTextChanged writes to it on every edit.
     */
    TextView tv_cancel;

    /**
     * Wires every click and editor listener. It runs after initData, so any tap on a history item
     * already finds tv_cancel and the watcher in place.
     */
    private void initListener() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cancel button doubles as the search button: if the trimmed text is non-empty
                // it searches, otherwise it closes the screen. With only spaces typed, the label
                // reads "搜索" but the tap still finishes the activity.
                String searchKey = et_search.getText().toString().trim();
                if (searchKey.length() > 0) {
                    if (TextUtils.isEmpty(searchKey)) {
                        UIUtils.showPrompt("请输入搜索内容", CommunitySearchActivity.this);
                    }
                    searchResult(searchKey);
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.ic_clean_content).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });

        findViewById(R.id.tv_clean_search_history).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            MyConstants.onEvent(getApplicationContext(), "search_cleanhistory_click", "click");
                            // Removes every saved key, then switches to the shortcut panel,
                            // matching what initData shows when the history is empty.
                            GlobalManager.getManager().getFinalDb().deleteAll(SearchHistKey.class);
                            findViewById(R.id.ll_search_more).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_search).setVisibility(View.GONE);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });

        findViewById(R.id.tv_tools).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(), "search_tools_icon_click", "click");
                Intent intent = new Intent(CommunitySearchActivity.this, MoreUtilsActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_knowledge).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(), "search_knowledge_icon_click", "click");
                startActivity(new Intent(CommunitySearchActivity.this, MainArticleMoreActivity.class));
            }
        });

        findViewById(R.id.tv_post_feed).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(), "search_helppost_click", "click");
                // A non-null user bean is treated as logged in; otherwise the login screen opens
                // instead of the post screen.
                if (GlobalManager.getManager().getUserInfoBean() != null) {
                    Intent intent = new Intent(CommunitySearchActivity.this, NewPostFeedActivity.class);
                    // Marks the new post as a help request for NewPostFeedActivity.
                    intent.putExtra("forHelp", "求助");
                    startActivity(intent);
                } else {
                    Intent intent1 = new Intent(CommunitySearchActivity.this, NewVerificationCodeLoginActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //防止启动多个页面
                    startActivity(intent1);
                }
            }
        });

        findViewById(R.id.tv_fast_docotor).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(), "search_askdoc_click", "click");
                // Without a logged-in user the login screen opens; with one, the consult page is
                // opened only when a network is available, and otherwise the tap does nothing.
                if (GlobalManager.getManager().getUserInfoBean() == null) {
                    startActivity(new Intent(CommunitySearchActivity.this,
                            NewVerificationCodeLoginActivity.class));
                }else {
                    if (NetworkUtil.isNetworkAvailable(CommunitySearchActivity.this)) {
                        GlobalManager.getManager().getRequestClient().fetchChunyuUrl(GlobalManager.getManager().getUserInfoBean().getUserId(), new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object obj) {
                                // The success payload is cast to String and used as the page URL
                                // for the consult web view.
                                String url = (String) obj;
                                CyWebViewActivity.jumptoCyWebViewActivity(activity, getString(R.string.doctor_consult), url);
                            }
                            @Override
                            public void onRequestFailed(int errorNo, String strMsg) {
                                Toast.makeText(CommunitySearchActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

        findViewById(R.id.tv_feed).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyConstants.onEvent(getApplicationContext(), "search_postings_icon_click", "click");
                startActivity(new Intent(CommunitySearchActivity.this, MainCircleMoreActivity.class));
            }
        });

        et_search.addTextChangedListener(watcher);

        et_search.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Handles send, done, search and go actions alike. An empty trimmed key shows a
                // prompt and returns true to consume the action; a non-empty key runs the search
                // and returns false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    String searchKey = et_search.getText().toString().trim();
                    if (TextUtils.isEmpty(searchKey)) {
                        UIUtils.showPrompt("请输入搜索内容", CommunitySearchActivity.this);
                        return true;
                    } else {
                        searchResult(searchKey);
                        MyConstants.onEvent(getApplicationContext(), "search_type_click", "click");
                    }
                }
                return false;

            }
        });
    }


    /**
     * Fills the history panel from the database and chooses which of the two panels is visible.
     */
    private void initData() {
        final LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        final LinearLayout ll_search_more = (LinearLayout) findViewById(R.id.ll_search_more);
        // The results area stays hidden until a search callback reports success.
        findViewById(R.id.ll_searched).setVisibility(View.GONE);
        try {
            // Loads all saved keys ordered by id descending, so the most recently saved rows come
            // first.
            List<SearchHistKey> datas = GlobalManager.getManager().getFinalDb().findAll(Selector.from(SearchHistKey.class).orderBy("id", true));
            if (datas == null || datas.size() == 0) {
                ll_search.setVisibility(View.GONE);
                ll_search_more.setVisibility(View.VISIBLE);

            } else {
                ll_search.setVisibility(View.VISIBLE);
                ll_search_more.setVisibility(View.GONE);
                // Caps the list at three entries; for example, 5 saved keys show the first 3, and
                // 2 keys show both.
                int size = datas.size() <= 3 ? datas.size() : 3;
                for (int i = 0; i < size; i++) {
                    View view = View.inflate(CommunitySearchActivity.this, R.layout.fragment_hotsearchitem, null);
                    TextView tv = (TextView) view.findViewById(R.id.hotsearch_text);
                    final String s = datas.get(i).getKey();
                    tv.setText(s);
                    // Tapping a history entry searches first and then fills the box. The setText
                    // call fires the watcher, which switches the button label to "搜索".
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            MyConstants.onEvent(getApplicationContext(), "search_history_click", "click");
                            searchResult(s);
                            et_search.setText(s);
                        }
                    });
                    ll_search_history.addView(view);
                }
            }
        } catch (DbException e) {
            // On a database error, both panels keep the visibility set in the layout.
            e.printStackTrace();
        }

    }

    /**
     * Keeps the button label and the clear icon in step with the box contents.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Untrimmed length is used here, so a box holding only spaces still reads "搜索".
            if (et_search.getText().toString().length() > 0) {
                tv_cancel.setText("搜索");
            } else {
                tv_cancel.setText("取消");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed length is used here, so whitespace-only text hides the clear icon even while
            // the label says "搜索".
            if (et_search.getText().toString().trim().length() == 0) {
                findViewById(R.id.ic_clean_content).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.ic_clean_content).setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Saves the key to history, then starts both network searches; the UI is updated only from
     * their callbacks.
     */
    private void searchResult(final String key) {
        // Hides the keyboard so the results are not covered.
        SoftInputUtil.closeSoftInput(this, et_search);
        SearchHistKey search = new SearchHistKey();
        search.setKey(key);
        try {
            // Deletes any rows with the same key before saving, so each key is stored once instead
            // of duplicated.
            GlobalManager.getManager().getFinalDb().delete(SearchHistKey.class, WhereBuilder.b("key", "=", key));
            GlobalManager.getManager().getFinalDb().saveOrUpdate(search);
        } catch (DbException e) {
            // A history write failure is only logged; the search still goes ahead.
            MyLog.i("exception" + e);
            e.printStackTrace();
        }

        // Hides the initial, not-yet-searched area.
        findViewById(R.id.rl_unsearch).setVisibility(View.GONE);
        // All flags start true so that whichever callback returns first cannot wrongly report "no
        // result". For example, if goods and knowledge come back empty first, isExistFeed is still
        // true and no prompt appears. If the feed search then also comes back empty, all three are
        // false and the prompt shows.
        isExistKnow = true;
        isExistFeed = true;
        isExistGoods = true;
        // With no network, neither request is sent, the flags stay true, and nothing beyond the
        // history save and the hidden area changes.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            //知识 商品
            GlobalManager.getManager().getRequestClient().getSearchResult(key, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object obj) {
                    MyLog.i("search result:" + obj.toString());
                    // The payload is a SparseArray whose key 0 holds the goods list and key 1 the
                    // knowledge list.
                    SparseArray<List> dataList = (SparseArray) obj;
                    List<GoodsData> goodsList = dataList.get(0);
                    List<NewKnowledgeCategory> knowledgeList = dataList.get(1);
                    findViewById(R.id.ll_searched).setVisibility(View.VISIBLE);
                    // A null or empty list counts as no results for that category.
                    isExistGoods = (goodsList == null || goodsList.size() == 0) ? false : true;
                    isExistKnow = (knowledgeList == null || knowledgeList.size() == 0) ? false : true;
                    MyLog.i("goodsList:" + goodsList);
                    MyLog.i("goodsList knowledge:" + knowledgeList);
                    // The argument 2 only labels this caller in the log.
                    getNoresult(2);
                    initGoodsList(goodsList);
                    initKnowledgeList(knowledgeList, key);
                }

                @Override
                public void onRequestFailed(int errorNo, String strMsg) {
                    // A failed request is handled as an empty result for both categories, which
                    // hides their sections. The results area is not made visible here.
                    isExistGoods = false;
                    isExistKnow = false;
                    getNoresult(2);
                    initGoodsList(null);
                    initKnowledgeList(null, key);
                }
            });
            //帖子
            GlobalManager.getManager().getFeedRequestClient().searchFeed(key, new IFeedRequestClient.RequestListener() {

                @Override
                public void onRequestSucceed(Object object) {
                    FeedsResponse feedsResponse = (FeedsResponse) object;
                    List<FeedItem> result = feedsResponse.result;
                    findViewById(R.id.ll_searched).setVisibility(View.VISIBLE);
                    // Same null-or-empty rule as for goods and knowledge.
                    isExistFeed = (result == null || result.size() == 0) ? false : true;
                    // The argument 3 marks the feed caller in the log.
                    getNoresult(3);
                    initFeedList(result, key);
                }

                @Override
                public void onRequestFailed(String error) {
                    // A failed feed search counts as no feeds and hides the feed section.
                    isExistFeed = false;
                    getNoresult(3);
                    initFeedList(null, key);
                }
            });
        }
    }


    /**
     * Called by each of the two callbacks. The prompt and hidden bottom area appear only once all
     * three flags are false. The parameter is used only in the log line.
     */
    private void getNoresult(int no_result) {
        MyLog.i("isKnow:" + isExistKnow + "--isFeed:" + isExistFeed + "--isGoods:" + isExistGoods);
        if (!isExistKnow && !isExistFeed && !isExistGoods) {
            MyLog.i("no_result:" + no_result);
            UIUtils.showPrompt("未找到搜索结果", getApplicationContext());
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows at most two knowledge items and binds the "more" link to the full result screen. A
     * null or empty list hides the whole section.
     */
    private void initKnowledgeList(List<NewKnowledgeCategory> list, final String key) {
        if (list != null && list.size() != 0) {
            findViewById(R.id.ll_search_knowledge).setVisibility(View.VISIBLE);
            LinearLayout ll_knowledge = (LinearLayout) findViewById(R.id.ll_knowledge);
            // Clears views from an earlier search so repeated searches replace items rather than
            // append them.
            ll_knowledge.removeAllViews();
            // Caps the preview at two; a list of 7 shows 2, and a list of 1 shows 1.
            int size = list.size() <= 2 ? list.size() : 2;
            for (int i = 0; i < size; i++) {
                View itemView = View.inflate(getApplicationContext(), R.layout.view_community_home_search_result_feed_item, null);
                TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                TextView tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
                // The title text is built by UIUtils.getStrBuilder from the item title and the
                // search key.
                tv_title.setText(UIUtils.getStrBuilder(list.get(i).title, key));
                tv_desc.setText(list.get(i).summary);
                ll_knowledge.addView(itemView);
                // Captured as final so each click listener opens its own item.
                final NewKnowledgeCategory item = list.get(i);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyConstants.onEvent(getApplicationContext(), "search_output_knowledge_click", "click");
                        Intent intent = new Intent(CommunitySearchActivity.this, NewKnowledgeDetailActivity.class);
                        intent.putExtra("id", item.id);
                        intent.putExtra("iconUrl", item.icon);
                        intent.putExtra("articleTitle", item.title);
                        intent.putExtra("article", item.summary);
                        intent.putExtra("likes", item.likes);
                        // Passes -1 as the category id for articles opened from search.
                        intent.putExtra("categoryID", -1);
                        startActivity(intent);
                    }
                });

            }
            findViewById(R.id.tv_check_more_knowledge).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyConstants.onEvent(getApplicationContext(), "search_output_knowledge_more_click", "click");
                    Intent intent = new Intent(CommunitySearchActivity.this, CommunityMoreSearchResultActivity.class);
                    // Type 0 asks the more-results screen for knowledge, and the feed section uses
                    // type 1.
                    intent.putExtra("type", 0);
                    intent.putExtra("searchKey", key);
                    startActivity(intent);
                }
            });
        } else {
            findViewById(R.id.ll_search_knowledge).setVisibility(View.GONE);
        }

    }

    /**
     * Shows at most two feeds with the same capping and clearing as the knowledge list, and binds
     * the "more" link with type 1.
     */
    private void initFeedList(List<FeedItem> list, final String key) {
        if (list != null && list.size() != 0) {
            findViewById(R.id.ll_search_feed).setVisibility(View.VISIBLE);
            LinearLayout ll_feed = (LinearLayout) findViewById(R.id.ll_feed);
            ll_feed.removeAllViews();
            int size = list.size() <= 2 ? list.size() : 2;
            for (int i = 0; i < size; i++) {
                View itemView = View.inflate(getApplicationContext(), R.layout.view_community_home_search_result_feed_item, null);
                TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                TextView tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
                tv_title.setText(UIUtils.getStrBuilder(list.get(i).title, key));
                // The description is the text before the first "<yuejingtag>" marker. For example,
                // "hello<yuejingtag>rest" yields "hello". Empty text leaves the freshly inflated
                // description as the layout sets it.
                if (!TextUtils.isEmpty(list.get(i).text)) {
                    String[] strings = list.get(i).text.split("<yuejingtag>");
                    // String.split drops trailing empty strings, so text that is only the marker
                    // gives an empty array. The length check prevents reading index 0 in that
                    // case.
                    if (strings != null && strings.length > 0) {
                        tv_desc.setText(strings[0]);
                    }
                }

                final FeedItem feedItem = list.get(i);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedItem != null) {
                            MyConstants.onEvent(getApplicationContext(), "search_output_postings_click", "click");
                            // Opens the feed detail with null and -1 as the remaining arguments.
                            CommunityFeedDetailActivity.jumpDetail(CommunitySearchActivity.this, feedItem, null, -1);
                        }
                    }
                });
                ll_feed.addView(itemView);
            }
            findViewById(R.id.tv_check_more_feed).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyConstants.onEvent(getApplicationContext(), "search_output_postings_more_click", "click");
                    Intent intent = new Intent(CommunitySearchActivity.this, CommunityMoreSearchResultActivity.class);
                    intent.putExtra("searchKey", key);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            });
        } else {
            findViewById(R.id.ll_search_feed).setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other two lists, every goods item returned is shown, with no cap. A null or empty
     * list hides the shopping section.
     */
    private void initGoodsList(List<GoodsData> list) {
        if (list == null || list.size() == 0) {
            findViewById(R.id.ll_search_shopping).setVisibility(View.GONE);

        } else {
            LinearLayout view_goods = (LinearLayout) findViewById(R.id.ll_goods);
            findViewById(R.id.ll_search_shopping).setVisibility(View.VISIBLE);
            // Clears items from an earlier search before adding the new ones.
            view_goods.removeAllViews();
            int size1 = list.size();
            for (int i = 0; i < size1; i++) {
                final GoodsData goodsData = list.get(i);
                MyLog.i("goodsData:" + goodsData);
                View view_item = View.inflate(getApplicationContext(), R.layout.frag_main_shopping_item, null);
                ImageView goodsImage = (ImageView) view_item.findViewById(R.id.main_image_goods);
                TextView goodsTitle = (TextView) view_item.findViewById(R.id.main_title_goods);
                TextView goodsCutPrice = (TextView) view_item.findViewById(R.id.main_cutprice_goods);
                TextView goodsPrice = (TextView) view_item.findViewById(R.id.main_price_goods);
                TextView goodsDetails = (TextView) view_item.findViewById(R.id.main_title_goods_details);
                // The image is loaded by Universal Image Loader into the item's image view.
                ImageLoader.getInstance().displayImage(goodsData.getGoodsImg(), goodsImage);
                goodsTitle.setText(goodsData.getTitle());
                goodsDetails.setText(goodsData.getSubTitle());
                // For a discounted item, the main price shows the cut price and the second field
                // shows the previous price struck through. Otherwise the main price shows the
                // previous price and the second field is hidden.
                if (goodsData.isCut()) {
                    goodsPrice.setText("" + goodsData.getCutPrice());
                    goodsCutPrice.setText("" + goodsData.getPrePrice());
                    // ORs the strike-through flag into the existing paint flags, so other flags
                    // already set on the paint are kept.
                    goodsCutPrice.getPaint().setFlags(goodsCutPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    goodsPrice.setText("" + goodsData.getPrePrice());
                    // INVISIBLE rather than GONE keeps the field's space, so the item layout does
                    // not shift.
                    goodsCutPrice.setVisibility(View.INVISIBLE);
                }

                view_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyConstants.onEvent(getApplicationContext(), "search_output_goods_click", "click");
                        Intent intent = new Intent(CommunitySearchActivity.this, GoodsDetailActivity.class);
                        // Only the goods id is passed; the detail screen receives nothing else
                        // from here.
                        intent.putExtra("goods_id", goodsData.getId());
                        startActivity(intent);
                    }
                });
                view_goods.addView(view_item);
            }
        }

    }
}
