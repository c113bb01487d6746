/*
 * Shows every comment on one community feed item, named by the "feedItemId" extra, and lets the
 * user comment on it, reply to a comment, favorite it and share it. On create it sends two
 * independent requests: one fetches the feed detail (favorite flag, comment count) and one fetches
 * the first page of comments. Scrolling to the bottom loads more pages through nextPagerUrl. The
 * type field carries the reply target from the click handlers to sendFeedComment. Both back paths
 * return the final isFavorite flag to the caller as the activity result.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.DateUtil;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.ShareView;
import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.PostCommentResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommunityAllFeedCommentActivity extends BaseActivity {
	private CommunityFeedCommentAdapter adapter;
	private ListView listView;
	private List<Comment> commentList;
	private EditText et_msg;
	private RelativeLayout reply_panel;
	private TextView tv_comment_count, tv_msg;
	private ImageView ic_favorite;
	private InputMethodManager inputMethodManager;
	/**
	 * -1 means the comment targets the feed itself; any other value is a row index into
	 * commentList for the comment being answered.
	 */
	private int type;
	/**
	 * Seeded from feedItem.isCollected in loadData, flipped only after a favorite request
	 * succeeds, and handed back to the caller on exit.
	 */
	private boolean isFavorite;
	private ThirdPartyHandler thirdPartyHandler;
	private String feedItemId;
	/**
	 * Stays null until fetchFeedWithId succeeds; while null, shareFeed does nothing and
	 * sendFeedComment leaves out the feed fields.
	 */
	private FeedItem feedItem;
	private ShareView shareView;
	/**
	 * Replaced by every comment-page response; a null or empty value stops further paging.
	 */
	private String nextPagerUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_all_feed_comment);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		feedItemId = getIntent().getStringExtra("feedItemId");
		// Without an id the layout is shown but no view is wired and no request is sent.
		if (TextUtils.isEmpty(feedItemId)) {
			return;
		}
		initTitleBar();
		initView();
		// The detail request and the comment request run side by side, so their callbacks may
		// arrive in either order; each one shows and hides the progress indicator on its own.
		fetchFeedWithId();
		initData();
		initListener();
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_title)).setText("全部评论");
		ImageView ic_back = (ImageView) findViewById(R.id.image_back);
		ic_back.setImageResource(R.drawable.icon_back);
		ic_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Puts the same result as onBackPressed, so the caller sees the favorite state
				// whichever way the user leaves.
				Intent intent = new Intent();
				intent.putExtra("isFavorite", isFavorite);
				MyLog.i("isFavorites:" + isFavorite);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initListener() {

		tv_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = -1;
				showCommentDialog(null);
			}
		});
		reply_panel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (reply_panel.getVisibility() == View.VISIBLE) {
					inputMethodManager.hideSoftInputFromWindow(tv_msg.getWindowToken(), 0);
					reply_panel.setVisibility(View.GONE);
				}
			}
		});

		ic_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				favoriteFeed();
			}
		});
		findViewById(R.id.bt_send_comment).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendFeedComment();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the third row stores 2 here, and sendFeedComment later reads
				// commentList.get(2) as the comment being answered.
				type = position;
				Comment comment = commentList.get(position);
				showCommentDialog(comment.creator.name);
			}
		});

		findViewById(R.id.ic_feed_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareView.startShowSharePanel();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Holds whenever the last row is visible, for example first 5 plus visible 5
				// equals total 10. It can fire on many scroll events in a row, and the empty-URL
				// guard ends paging once the server gives no next page.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					loadNextPagerComment();
				}
			}
		});
	}

	private void loadNextPagerComment() {
		if (TextUtils.isEmpty(nextPagerUrl)) {
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(CommunityAllFeedCommentActivity.this)) {
			return;
		}
		showProgerss();
		// 发起下一页请求
		GlobalManager.getManager().getCommunitySDK().fetchNextPageData(nextPagerUrl, CommentResponse.class, new Listeners.FetchListener<CommentResponse>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(CommentResponse response) {

				// Overwritten even when the page is empty, so a final page with no next URL ends
				// paging.
				nextPagerUrl = response.nextPageUrl;
				if (response.result != null && response.result.size() != 0) {
					// Removing entries that equal the new ones, by Comment.equals, before
					// appending keeps any comment from being listed twice when pages overlap.
					commentList.removeAll(response.result);
					commentList.addAll(response.result);
					adapter.setData(commentList, commentList.size());
				}
				hideProgress();
			}
		});

	}

	private void initView() {
		listView = (ListView) findViewById(android.R.id.list);
		// The adapter gets only the feed id here; its rows arrive later through setData.
		adapter = new CommunityFeedCommentAdapter(this, feedItemId);
		listView.setAdapter(adapter);
		et_msg = (EditText) findViewById(R.id.et_msg);
		reply_panel = (RelativeLayout) findViewById(R.id.reply_panel);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		ic_favorite = (ImageView) findViewById(R.id.ic_feed_favorite);
		thirdPartyHandler = new ThirdPartyHandler(this);
		// A successful third-party share reports credit task 3 to UIUtils.completeCreditTask.
		thirdPartyHandler.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {

			@Override
			public void onThirdShareSucceedListener(boolean isShowToast) {
				UIUtils.completeCreditTask(CommunityAllFeedCommentActivity.this, 3, isShowToast, "分享成功");
			}
		});
		// The share panel is laid over the whole root layout; picking a platform hides it and
		// starts shareFeed.
		shareView = new ShareView(this);
		shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {

			@Override
			public void onItemSelectedListener(int position, SHARE_MEDIA p) {
				shareView.startHideSharePanel();
				shareFeed(p);
			}
		});
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_rootView);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.addView(shareView, layoutParams);
	}

	/**
	 * Runs only after the feed detail arrives. tv_comment_count is also looked up here.
	 */
	private void loadData() {

		isFavorite = feedItem.isCollected;
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		// INVISIBLE rather than GONE hides the zero badge but keeps its layout space.
		if (feedItem.commentCount == 0) {
			tv_comment_count.setVisibility(View.INVISIBLE);
		} else {
			tv_comment_count.setVisibility(View.VISIBLE);
			tv_comment_count.setText(String.valueOf(feedItem.commentCount));
		}
		ic_favorite.setImageResource(isFavorite ? R.drawable.ic_feed_detail_favorited : R.drawable.ic_feed_detail_unfavorite);
	}

	private void fetchFeedWithId() {
		if (!NetworkUtil.isNetworkAvailable(CommunityAllFeedCommentActivity.this)) {
			return;
		}
		showProgerss();
		GlobalManager.getManager().getFeedRequestClient().fetchFeedDetailWithId(feedItemId, new IFeedRequestClient.RequestListener() {

			@Override
			public void onRequestSucceed(Object response) {
				hideProgress();
				FeedItemResponse feedResponse = (FeedItemResponse) response;
				// A null result leaves feedItem null, so the badge and icon keep their layout
				// defaults and sharing stays off.
				if (feedResponse.result == null) {
					return;
				}
				feedItem = feedResponse.result;
				loadData();
			}

			@Override
			public void onRequestFailed(String strMsg) {
				hideProgress();
			}
		});
	}

	private void shareFeed(final SHARE_MEDIA platform) {
		if (feedItem == null) {
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(CommunityAllFeedCommentActivity.this)) {
			return;
		}
		// The server builds the share link; its toString value becomes the target URL of the
		// share.
		GlobalManager.getManager().getRequestClient().getSharedFeedUrl(feedItemId, new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object obj) {

				String imageUrl = null;
				// The original URL of the first image becomes the share thumbnail; with no images
				// null is passed.
				if (feedItem.imageUrls != null && feedItem.imageUrls.size() != 0) {
					imageUrl = feedItem.imageUrls.get(0).originImageUrl;
				}

				String shareUrl = obj.toString();
				thirdPartyHandler.performShare(platform, feedItem.title, feedItem.text + "...", imageUrl, shareUrl);
			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {
				Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initData() {
		if (!NetworkUtil.isNetworkAvailable(CommunityAllFeedCommentActivity.this)) {
			return;
		}
		showProgerss();
		GlobalManager.getManager().getFeedRequestClient().fetchFeedComments(feedItemId, new IFeedRequestClient.RequestListener() {

			@Override
			public void onRequestSucceed(Object response) {

				CommentResponse commentResponse = (CommentResponse) response;
				MyLog.i("commentList:" + commentResponse.result);
				nextPagerUrl = commentResponse.nextPageUrl;
				// The whole list is replaced by the first page, so anything held in commentList
				// before is dropped.
				commentList = commentResponse.result;
				adapter.setData(commentList, commentList.size());
				hideProgress();
			}

			@Override
			public void onRequestFailed(String strMsg) {
				UIUtils.showPrompt(strMsg, getApplicationContext());
				hideProgress();
			}
		});
	}

	private void favoriteFeed() {
		// A missing user record means not logged in, so the login screen opens instead of sending
		// a request.
		if (GlobalManager.getManager().getUserInfoBean() == null) {
			startActivity(new Intent(this, NewVerificationCodeLoginActivity.class));
		} else {
			{
				showProgerss();
				// The current state is sent with the request; the local flag and icon change only
				// when the response has errCode 0.
				GlobalManager.getManager().getFeedRequestClient().favoriteFeed(isFavorite, feedItemId, new IFeedRequestClient.RequestListener() {

					@Override
					public void onRequestSucceed(Object data) {
						hideProgress();
						SimpleResponse res = (SimpleResponse) data;
						if (res.errCode == 0) {
							// For example, false becomes true, the favorited icon is shown and the
							// success prompt appears.
							isFavorite = !isFavorite;
							ic_favorite.setImageResource(isFavorite ? R.drawable.ic_feed_detail_favorited : R.drawable.ic_feed_detail_unfavorite);
							if (isFavorite) {
								UIUtils.showPrompt(getString(R.string.favorite_succeed), CommunityAllFeedCommentActivity.this);
							} else {
								UIUtils.showPrompt(getString(R.string.favorite_cancel), CommunityAllFeedCommentActivity.this);
							}

						} else {
							UIUtils.showPrompt(getString(R.string.favorite_failed), CommunityAllFeedCommentActivity.this);
						}
					}

					@Override
					public void onRequestFailed(String strMsg) {
						hideProgress();
					}
				});
			}

		}
	}

	public void showCommentDialog(String commentName) {
		if (GlobalManager.getManager().getUserInfoBean() == null) {
			startActivity(new Intent(this, NewVerificationCodeLoginActivity.class));
		} else {
			reply_panel.setVisibility(View.VISIBLE);
			// The hint names the person being answered, or for a plain comment on the feed gives
			// the 300-character limit.
			if (!TextUtils.isEmpty(commentName)) {
				et_msg.setHint("回复：" + commentName);
			} else {
				et_msg.setHint("评论内容不超过300字");
			}
			et_msg.requestFocus();
			// Toggling is used here rather than an explicit show call.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	private void sendFeedComment() {
		// Trimming first means a message of only whitespace is rejected as empty.
		String content = et_msg.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
		} else {

			// The panel is closed before the network check, so with no network the panel still
			// closes and the text stays in et_msg.
			inputMethodManager.hideSoftInputFromWindow(tv_msg.getWindowToken(), 0);
			et_msg.clearFocus();
			reply_panel.setVisibility(View.GONE);
			final Comment comment = new Comment();
			if (feedItem != null) {
				comment.feedItem = feedItem;
				comment.feedId = feedItem.id;
				// A plain comment on the feed names the feed's creator as replyUser.
				if (type == -1) {
					comment.replyUser = feedItem.creator;
				}
			}
			comment.text = et_msg.getText().toString().trim();
			comment.createTime = DateUtil.getCalendarStrBySimpleDateFormat(Calendar.getInstance(), 3);
			comment.creator = GlobalManager.getManager().getCommUser();
			if (type != -1) {
				// Checks the stored row index against the current list size before it is used.
				if (type < commentList.size()) {
					Comment childComment = commentList.get(type);
					comment.childComment = childComment;
					comment.replyUser = childComment.creator;
					comment.replyCommentId = childComment.id;
				}
			}

			// Without a network the method returns silently; nothing is sent and no prompt is
			// shown.
			if (!NetworkUtil.isNetworkAvailable(CommunityAllFeedCommentActivity.this)) {
				return;
			}
			showProgerss();
			GlobalManager.getManager().getFeedRequestClient().commentFeedForResult(comment, new IFeedRequestClient.RequestListener() {
				@Override
				public void onRequestSucceed(Object response) {

					MyLog.i("response comment:" + response);
					hideProgress();
					PostCommentResponse commentResponse = (PostCommentResponse) response;
					// A response that carries no comment is treated the same as a failed request.
					final Comment replyComment = commentResponse.getComment();
					if (replyComment != null) {
						// 调用友盟接口完成任务
						UIUtils.completeCreditTask(CommunityAllFeedCommentActivity.this, 7, false, "评论成功");
						if (commentList == null) {
							commentList = new ArrayList<Comment>();
						}
						// The new comment is appended only while fewer than 20 are held. With 19
						// it is added and the badge reads 20; with 20 both the list and the badge
						// stay at 20.
						if (commentList.size() < 20) {
							commentList.add(replyComment);
						}
						adapter.setData(commentList, -1);
						et_msg.setText("");
						tv_comment_count.setText(String.valueOf(commentList.size()));
						// Scrolls to the last row so the newly added comment comes into view.
						listView.setSelection(adapter.getCount() - 1);
					} else {
						UIUtils.showPrompt("评论失败", CommunityAllFeedCommentActivity.this);
						return;
					}
				}

				@Override
				public void onRequestFailed(String strMsg) {
					UIUtils.showPrompt("评论失败", CommunityAllFeedCommentActivity.this);
					hideProgress();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("isFavorite", isFavorite);
		MyLog.i("isFavorites:" + isFavorite);
		setResult(RESULT_OK, intent);
		finish();
	}
}
