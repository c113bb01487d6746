/*
 * Shows one knowledge article fetched by the "topic_id" intent extra and lets the user share,
 * favorite or like it. onCreate builds the title bar, the share grid and the content views, then
 * requests the article while a progress dialog is shown. The loaded KnowledgeArticle is kept in
 * article and read by the share, favorite and like handlers, each of which shows a loading toast
 * while it is still null. Favorite and like clicks need a logged-in user, update the screen and
 * the article flag before their request, and roll back on failure. The share panel slides in and
 * out over a cover view that also closes it.
 */
package com.quateren.meiyun.ui.knowledge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.adapter.ShareGridViewAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.KnowledgeArticle;
import com.quateren.meiyun.engine.model.ShareSocial;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识详情页面
 * 
 */
public class KnowledgeDetailActivity extends BaseActivity {

	private TextView topicTitleView;
	private TextView topicDateView;
	private ImageView topicIconView;
	private TextView topicContentView;
	/**
	 * Null until the detail request succeeds; the share, favorite and like handlers test it before
	 * use.
	 */
	private KnowledgeArticle article;
	/**
	 * Shown while the detail loads, and dismissed in both request callbacks and in onStop.
	 */
	private ProgressDialog pd;
	/**
	 * The panel and the cover are always shown and hidden together by startShowSharePanel and
	 * startHideSharePanel.
	 */
	private View shardPanel, rlCover;
	private Animation showAnim, hideAnim;
	private ThirdPartyHandler thirdParty;
	//收藏
	private ImageView btAddFavorites, btAddLikes;
	private TextView tvLikeCount;
	private View title_content, mlinear_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_view);
		// initTitlebar runs before the detail request so that btAddFavorites, btAddLikes and
		// tvLikeCount exist when the success callback fills them.
		initTitlebar();
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading_ch));
		pd.setCanceledOnTouchOutside(false);
		thirdParty = new ThirdPartyHandler(this);
		thirdParty.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {

			@Override
			public void onThirdShareSucceedListener(boolean isShowToast) {
			}
		});

		GridView shareGrid = (GridView) findViewById(R.id.gv_shared_btns);
		// The tile order from makeData must match the position-to-platform mapping in the click
		// handler below.
		List<ShareSocial> datas = makeData();
		ShareGridViewAdapter adapter = new ShareGridViewAdapter(KnowledgeDetailActivity.this, datas);
		shareGrid.setAdapter(adapter);
		shardPanel = findViewById(R.id.ll_shared_panel);
		showAnim = AnimationUtils.loadAnimation(this, R.anim.botton_to_top_in);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.top_to_botton_out);
		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (article == null) {
					Toast.makeText(getApplicationContext(), R.string.loading_ch, Toast.LENGTH_SHORT).show();
					return;
				}
				// The share link appends "/1/" and the topic id to the base URL; for example topic
				// id 42 gives the base followed by "/1/42".
				String url = IRequestClient.URLConstants.NEW_KNOWLEDGE_SHARE_ARTICLE_URL + "/" + "1" + "/" + article.getTopicId();
				startHideSharePanel();
				// Position selects the platform in makeData order: 0 WEIXIN_CIRCLE, 1 WEIXIN, 2
				// SINA, 3 QZONE, 4 QQ; any other position keeps WEIXIN.
				SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
				if (position == 0) {
					platform = SHARE_MEDIA.WEIXIN_CIRCLE;
				} else if (position == 1) {
					platform = SHARE_MEDIA.WEIXIN;
				} else if (position == 2) {
					platform = SHARE_MEDIA.SINA;
				} else if (position == 3) {
					platform = SHARE_MEDIA.QZONE;
				} else if (position == 4) {
					platform = SHARE_MEDIA.QQ;
				}
				String content = article.getContent();
				// The summary is the first 20 characters plus "..."; content shorter than that,
				// such as 8 characters, is used whole before the ellipsis.
				thirdParty.performShare(platform, article.getTitle(), content.substring(0, Math.min(20, content.length())) + "...", article.getIconUrl(), url);
			}
		});

		rlCover = findViewById(R.id.rl_cover);
		rlCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startHideSharePanel();
			}
		});
		topicTitleView = (TextView) findViewById(R.id.tv_knowleage_title);
		topicDateView = (TextView) findViewById(R.id.tv_knowleage_sub_title);
		topicContentView = (TextView) findViewById(R.id.tv_knowleage_content);
		topicIconView = (ImageView) findViewById(R.id.iv_knowleage_image);

		if (NetworkUtil.isNetworkAvailable(KnowledgeDetailActivity.this)) {

			String topicId = getIntent().getStringExtra("topic_id");
			// The dialog is shown only when a request is actually sent; with no network the title
			// shows the failure text instead.
			pd.show();
			GlobalManager.getManager().getRequestClient().fetchKnowTopicDetail(GlobalManager.getManager().getUserInfoBean(), topicId, new IRequestClient.RequestListener() {
				@Override
				public void onRequestSucceed(Object obj) {
					if (pd != null)
						pd.dismiss();
					article = (KnowledgeArticle) obj;
					topicTitleView.setText(article.getTitle());
					topicTitleView.setGravity(Gravity.LEFT);
					// Add time, the read count label and the count are joined with no separator
					// added here.
					topicDateView.setText(article.getAddTime() + getString(R.string.read_count_title) + article.getReadCount());
					topicContentView.setText(article.getContent());
					topicContentView.setLineSpacing(2f, 1.2f);
					MyLog.i("iscollect =" + article.isCollect());
					// The favorite icon follows the loaded collect flag, and the like button is
					// made visible only once an article has loaded.
					btAddFavorites.setImageResource(article.isCollect() ? R.drawable.add_favorites_select : R.drawable.add_favorites_unselect);
					btAddLikes.setVisibility(View.VISIBLE);
					tvLikeCount.setText(article.getLikeCount() + "");
					ImageLoader.getInstance().displayImage(article.getXiconUrl(), topicIconView, new SimpleImageLoadingListener());
				}

				@Override
				public void onRequestFailed(int errorNo, String strMsg) {
					if (pd != null)
						pd.dismiss();
					MyLog.i("get fail, reson = " + strMsg);
					topicTitleView.setText(R.string.loading_fail);
					// The failure text is centered; the success path sets left alignment.
					topicTitleView.setGravity(Gravity.CENTER);
				}
			});

		} else {
			Toast.makeText(getApplicationContext(), R.string.net_connect_error, Toast.LENGTH_SHORT).show();
			topicTitleView.setText(R.string.loading_fail);
			topicTitleView.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Makes the panel and the cover visible, then plays the slide-in animation on the panel.
	 */
	private void startShowSharePanel() {
		shardPanel.setVisibility(View.VISIBLE);
		rlCover.setVisibility(View.VISIBLE);
		shardPanel.setAnimation(showAnim);
		shardPanel.startAnimation(showAnim);
	}

	/**
	 * Sets both views GONE before starting hideAnim on the panel.
	 */
	private void startHideSharePanel() {
		shardPanel.setVisibility(View.GONE);
		rlCover.setVisibility(View.GONE);
		shardPanel.setAnimation(hideAnim);
		shardPanel.startAnimation(hideAnim);
	}

	private void initTitlebar() {
		title_content = findViewById(R.id.title_content);
		mlinear_listview = findViewById(R.id.mlinear_listview);
		View backView = findViewById(R.id.iv_back_btn);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		View btShare = findViewById(R.id.iv_title_right_btn);
		btShare.setVisibility(View.VISIBLE);
		btShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title share button toggles the panel based on its current visibility.
				if (shardPanel.getVisibility() == View.VISIBLE) {
					startHideSharePanel();
				} else {
					startShowSharePanel();
				}
			}
		});

		btAddFavorites = (ImageView) findViewById(R.id.iv_title_right_second_btn);
		btAddFavorites.setVisibility(View.VISIBLE);
		btAddFavorites.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
				// Without a user, the toast is followed by the login page, which is passed
				// MyConstants.from_knowledge_detail.
				if (userInfoBean == null) {
					Toast.makeText(getApplicationContext(), R.string.warning_not_login, Toast.LENGTH_SHORT).show();
					startLoginPage(MyConstants.from_knowledge_detail);
				} else {
					if (article == null) {
						Toast.makeText(getApplicationContext(), R.string.loading_ch, Toast.LENGTH_SHORT).show();
						return;
					}
					// The icon and local flag flip before the request is sent. The toast is shown
					// on success, and a failed request restores the previous icon and flag.
					boolean isAddfavorites = article.isCollect();
					final boolean wasCollect = isAddfavorites;
					if (!isAddfavorites) {
						isAddfavorites = true;
						btAddFavorites.setImageResource(R.drawable.add_favorites_select);
					} else {
						isAddfavorites = false;
						btAddFavorites.setImageResource(R.drawable.add_favorites_unselect);
					}
					article.setIsCollect(isAddfavorites);
					GlobalManager.getManager().getRequestClient().markTopicPageFavorites(userInfoBean.getUserId(), userInfoBean.getToken(), article.getTopicId(), isAddfavorites, new IRequestClient.RequestListener() {

						@Override
						public void onRequestSucceed(Object obj) {
							MyLog.i("onRequestSucceed");
							// wasCollect picks the message: removing a favorite shows
							// favorite_cancel, adding one shows favorite_succeed.
							Toast.makeText(KnowledgeDetailActivity.this, getString(wasCollect ? R.string.favorite_cancel : R.string.favorite_succeed), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							MyLog.i("onRequestFailed");
							article.setIsCollect(wasCollect);
							btAddFavorites.setImageResource(wasCollect ? R.drawable.add_favorites_select : R.drawable.add_favorites_unselect);
						}
					});
				}
			}
		});

		btAddLikes = (ImageView) findViewById(R.id.iv_title_right_third_btn);
		tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
		btAddLikes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
				if (user == null) {
					Toast.makeText(getApplicationContext(), R.string.warning_not_login, Toast.LENGTH_SHORT).show();
					startLoginPage(MyConstants.from_knowledge_detail);
				} else {
					if (article == null) {
						Toast.makeText(getApplicationContext(), R.string.loading_ch, Toast.LENGTH_SHORT).show();
						return;
					}
					// Like follows the favorite pattern without a success toast: the count text
					// changes before the request and the old text returns if it fails, so "12"
					// becomes "13" on a like and goes back to "12" on failure.
					boolean isAddLikes = article.isLike();
					final boolean wasLike = isAddLikes;
					// The shown count is the base for the change, so it must hold an integer; it
					// is first set from getLikeCount when the article loads.
					final String count = tvLikeCount.getText().toString();
					if (!isAddLikes) {
						isAddLikes = true;
						tvLikeCount.setText(String.valueOf(Integer.valueOf(count) + 1));
					} else {
						isAddLikes = false;
						tvLikeCount.setText(String.valueOf(Integer.valueOf(count) - 1));
					}
					article.setIsLike(isAddLikes);
					GlobalManager.getManager().getRequestClient().markTopicPageLike(user.getUserId(), user.getToken(), article.getTopicId(), isAddLikes, new IRequestClient.RequestListener() {

						@Override
						public void onRequestSucceed(Object obj) {
							MyLog.i("onRequestSucceed");
						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							MyLog.i("onRequestFailed");
							article.setIsLike(wasLike);
							tvLikeCount.setText(count);
						}
					});
				}
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (pd != null)
			pd.dismiss();
	}

	/**
	 * Builds the share tiles in grid order: the wechat_c, wechat, weibo, qq_zone and qq entries,
	 * matching the positions read in the grid click handler.
	 */
	public List<ShareSocial> makeData() {
		List<ShareSocial> datas = new ArrayList<ShareSocial>();
		ShareSocial data = new ShareSocial(R.drawable.ic_meiyun_share_qq, getString(R.string.share_qq));
		ShareSocial data1 = new ShareSocial(R.drawable.ic_meiyun_share_qq_zone, getString(R.string.share_qq_zone));
		ShareSocial data2 = new ShareSocial(R.drawable.ic_meiyun_share_wechat, getString(R.string.share_weixin));
		ShareSocial data3 = new ShareSocial(R.drawable.ic_meiyun_share_wechat_c, getString(R.string.share_weixin_circle));
		ShareSocial data4 = new ShareSocial(R.drawable.ic_meiyun_share_weibo, getString(R.string.share_sina_weibo));
		datas.add(data3);
		datas.add(data2);
		datas.add(data4);
		datas.add(data1);
		datas.add(data);
		return datas;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also passed on to thirdParty after the base handling.
		thirdParty.onActivityResult(requestCode, resultCode, data);
	}

}
