/*
 * Shows up to two recommended articles in a list and, when one loads, an InMobi native ad row,
 * with buttons to reload and to open MainArticleMoreActivity. refreshArticle maps the given value
 * to a request parameter and fetches the articles when the network is up. It stores every returned
 * article in GlobalManager as a NewKnowledgeCategory and keeps the first two for display. After
 * each successful fetch an ad is requested, and a loaded ad becomes an Article appended after the
 * articles. The adArticle field marks that row, so the click handler opens its landing page
 * instead of the article detail screen.
 */
package com.quateren.meiyun.ui.newmain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.quateren.libads.adscore.AdsManager;
import cn.quateren.libads.adscore.IAdsManager;

import com.quateren.meiyun.adapter.MainArticleAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.Article;
import com.quateren.meiyun.engine.model.InmobiModel;
import com.quateren.meiyun.engine.model.NewKnowledgeCategory;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.knowledge.NewKnowledgeDetailActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.view.MyListView;
import com.quateren.yuejing.R;
import com.google.gson.Gson;
import com.inmobi.ads.InMobiNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 推荐学习模块
 */
public class MainArticleRecommendView extends FrameLayout {
    private MyListView myListView;
    /**
     * Raw value last passed to refreshArticle, reused by the refresh button; 0 until the first
     * call.
     */
    private int mentrual;
    private List<Article> articles = new ArrayList<>();
    /**
     * The current ad row, or null; the click handler compares rows with it by identity.
     */
    private Article adArticle;
    private MainArticleAdapter articleAdapter;
    /**
     * Kept for starting activities. The ad click casts it to Activity, so the view must be made
     * with an Activity context for that path.
     */
    private Context context;

    public MainArticleRecommendView(Context context) {
        this(context, null);
    }

    public MainArticleRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainArticleRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
        // initListener looks up buttons inside the inflated layout, so it finds them only after
        // initView has added that layout to this view.
        initListener();
    }

    private void initView(Context context) {
        View itemView = View.inflate(context, R.layout.view_main_today_recommond_article, null);
        myListView = (MyListView) itemView.findViewById(R.id.listview_article);
        articleAdapter = new MainArticleAdapter(context, articles);
        myListView.setAdapter(articleAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The ad row is the one showInMobi last added after the articles. Its
                // landing URL is stored in label_name, and an empty URL does nothing.
                if (articles.get(i) == adArticle) {
                    String adLandingPageUrl = articles.get(i).getLabel_name();
                    if (!TextUtils.isEmpty(adLandingPageUrl)) {
                        CommonUtils.startActionView((Activity) context, adLandingPageUrl);

                    }

                } else {
                    // Other rows open the article detail screen with the article's id, icon, label
                    // name, title and category id as extras.
                    Intent intent = new Intent(context, NewKnowledgeDetailActivity.class);
                    intent.putExtra("id", Integer.valueOf(articles.get(i).getArticle_id()));
                    intent.putExtra("iconUrl", articles.get(i).getCategory_icon());
                    intent.putExtra("articleTitle", articles.get(i).getLabel_name());
                    intent.putExtra("article", articles.get(i).getTitle());
                    intent.putExtra("categoryID", Integer.valueOf(articles.get(i).getCategory_id()));
                    context.startActivity(intent);
                }

            }
        });
        addView(itemView);
    }

    private void initListener() {
        findViewById(R.id.tv_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshArticle(mentrual);
            }
        });
        findViewById(R.id.tv_pregnant).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, MainArticleMoreActivity.class));
            }
        });
    }

    public void refreshArticle(int mentrual) {
        this.mentrual = mentrual;
        // Mapping: 1 or 3 send 3, 0 sends 4, 2 sends 5, 4 sends 6, and any other value sends 1;
        // refreshArticle(2), for example, requests "5".
        if (this.mentrual == 1 || this.mentrual == 3) {
            initArticlList(3);
        } else if (this.mentrual == 0) {
            initArticlList(4);
        } else if (this.mentrual == 2) {
            initArticlList(5);
        } else if (this.mentrual == 4) {
            initArticlList(6);
        } else {
            initArticlList(1);
        }
    }

    /**
     * 获取今日推荐
     */
    private void initArticlList(int mentrual) {
        // Without a network nothing is requested and the list keeps what it shows.
        if (NetworkUtil.isNetworkAvailable(context)) {
            GlobalManager.getManager().getRequestClient().getRecommendArticle(String.valueOf(mentrual), new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object obj) {
                            List<Article> datas = (List<Article>) obj;
                            if (datas != null) {
                                // All returned articles are saved, not only the two shown.
                                saveTodayData(datas);
                                if (articles != null) {
                                    // Clearing drops every row, the old ad row too, so the list
                                    // shows no ad until initAd loads a new one.
                                    articles.clear();
                                }
                                // Each of the first two entries is added only if present and not
                                // null, so an empty result leaves the list empty.
                                if (datas.size() > 0 && datas.get(0) != null) {
                                    articles.add(datas.get(0));
                                }
                                if (datas.size() > 1 && datas.get(1) != null) {
                                    articles.add(datas.get(1));
                                }
                                articleAdapter.notifyDataSetChanged();
                                // 放入inmobi
                                initAd();
                            }
                        }


                        @Override
                        public void onRequestFailed(int errorNo, String strMsg) {
                        }
                    }

            );
        }

    }

    private void saveTodayData(List<Article> datas) {
        List<NewKnowledgeCategory> mlist = new ArrayList<NewKnowledgeCategory>();
        // Each article becomes a category holding its id, views, likes, icon, title and summary,
        // in the same order.
        for (int i = 0; i < datas.size(); i++) {
            Article article = datas.get(i);
            NewKnowledgeCategory mCategory = new NewKnowledgeCategory();
            mCategory.setId(article.getArticle_id());
            mCategory.setViews(article.getViews());
            mCategory.setLikes(article.getLikes());
            mCategory.setIcon(article.getIcon());
            mCategory.setTitle(article.getTitle());
            mCategory.setSummary(article.getSummary());
            mlist.add(mCategory);
        }
        GlobalManager.getManager().setTodayRecommondList(mlist);
    }

    private void initAd() {

        String bannerId = "YOUR_INMOBI_PLACEMENT_ID";
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The container layout is made for the ad manager here and is not added to this view.
        AdsManager.getInstance().loadNativeAds(IAdsManager.AdsType.inmobi, relativeLayout, -1, -1, "" + bannerId, new IAdsManager.Callback() {

            @Override
            public void onAdLoadSucceeded(Object inMobiNative) {
                MyLog.i("onAdLoadSucceeded " + inMobiNative);

                // Only an InMobiNative result is shown; anything else is ignored.
                if (inMobiNative instanceof InMobiNative) {
                    showInMobi((InMobiNative) inMobiNative);
                }
            }

            @Override
            public void onAdLoadFailed(Object inMobiNative) {
                MyLog.i("onAdLoadFailed " + inMobiNative);
            }
        });
    }

    //显示inMobi广告
    private void showInMobi(InMobiNative inMobiNative) {

        // The ad's custom JSON is parsed with Gson into InmobiModel; without custom content or a
        // parsed model, no row is added.
        JSONObject customAdContent = inMobiNative.getCustomAdContent();
        if (customAdContent != null) {
            Gson gson = new Gson();
            InmobiModel model = gson.fromJson(customAdContent.toString(), InmobiModel.class);
            if (model != null) {
                MyLog.i("land=" + model.toString());
                Article article = new Article();
                article.setTitle("" + model.getTitle());
                // A missing icon leaves the category icon null.
                article.setCategory_icon(model.getIcon() != null ? model.getIcon().getUrl() : null);
                article.setSummary("" + model.getDescription());
                // The landing URL goes in label_name, which the click handler opens for the ad row.
                article.setLabel_name(model.getLandingURL());
                // Removing the previous ad row first keeps at most one ad in the list, placed
                // after the articles. remove does nothing when the old row is absent or adArticle
                // is null.
                articles.remove(adArticle);
                adArticle = article;
                articles.add(article);
                articleAdapter.notifyDataSetChanged();
            }
        }
    }
}
