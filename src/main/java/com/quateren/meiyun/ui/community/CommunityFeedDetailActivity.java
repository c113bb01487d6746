/*
 * Shows one community feed post with its comments, and lets a signed-in user comment, reply, like,
 * favorite, share, follow the author, report or delete. The screen opens with either a parcelled
 * FeedItem or just its id. onResume then renders the parcel directly or fetches the feed first,
 * and in both cases requests the first comment page; later pages load as the list scrolls to its
 * end. The feed itself is drawn into a list header by loadData and followCommuser, while comments
 * live in the shared commentList behind CommunityFeedCommentAdapter. Successful state changes call
 * sendBroadCast so other screens can refresh the entry at the passed position.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.DateUtil;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.TimeUtils;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.ActionSheetDialog;
import com.quateren.meiyun.view.ShareView;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.PostCommentResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommunityFeedDetailActivity extends BaseActivity {

    /**
     * Input of the reply panel. Its trimmed text becomes the comment body, and text that trims to
     * empty blocks sending.
     */
    private EditText et_msg;
    /**
     * Tapping this opens the reply panel for a comment on the feed itself. Its window token is
     * also used to hide the soft keyboard.
     */
    private TextView tv_msg;
    /**
     * Comments currently shown, handed to the adapter through setData. It is null until the first
     * page arrives, then grows with later pages and newly posted comments. Row clicks index into
     * it after removing the header offset.
     */
    private List<Comment> commentList;
    //刷新加载控件
    private ListView listView;

    /**
     * List header holding the author row, title, body, images, tags and follow button, filled by
     * loadData and followCommuser.
     */
    private View headView;
    /**
     * Target of the next sent comment. -1 means the feed itself, which makes the feed creator the
     * reply user. Zero or more is the index in commentList of the comment being answered, taken
     * from the clicked row.
     */
    private int type;
    /**
     * Header label with the reply count. It is kept in step with tv_comment_count after each
     * successful post.
     */
    private TextView tv_reply_count;
    /**
     * Bottom-bar count. sendFeedComment parses its text as an integer and adds one, so it must
     * hold the plain number that loadData writes.
     */
    private TextView tv_comment_count;
    /**
     * Feed being shown, either from the intent parcel or replaced by the fetched result. It stays
     * null until one of them supplies it, which is why several actions test it first.
     */
    private FeedItem feedItem;
    /**
     * Id used for every server call about this feed. It is set in onResume from the intent extra,
     * or else from the parcelled feed.
     */
    private String feedItemId;
    /**
     * Single PopupWindow shared by clickMoreAlert and setTextSizeAlert. Each call installs fresh
     * content through UIUtils.initPopupWindow.
     */
    private PopupWindow popupWindow;
    private ImageView ic_feed_favorite;
    /**
     * Local favorite state, loaded from feedItem.isCollected and flipped only after the server
     * reports success. Its current value is passed to favoriteFeed on the request client.
     */
    private boolean isFavorite;
    private InputMethodManager inputMethodManager;
    private CommunityFeedCommentAdapter adapter;
    private RelativeLayout reply_panel;
    private TextView tv_feed_content;
    private TextView tv_likes;
    /**
     * Local like state, loaded from feedItem.isLiked and flipped only after a successful like
     * request. Its current value is sent with the request.
     */
    private boolean isLike;
    private ImageView ic_likes;
    /**
     * Non-selectable list footer. It shows one text when there are no comments and another when
     * comments exist, and is blanked while a next page loads.
     */
    private TextView footView;
    /**
     * Paging cursor from the last comment response. When empty, loadNextPagerComment does nothing,
     * so reaching the list end stops loading.
     */
    private String nextPagerUrl;
    /**
     * Broadcast intent built once by sendBroadCast and reused for every later notification.
     */
    private Intent broadCast;
    /**
     * Share panel added over the root layout in initView. Picking a platform in it routes to
     * shareFeed.
     */
    private ShareView shareView;
    /**
     * Performs the platform share. Its success callback awards a credit task.
     */
    private ThirdPartyHandler thirdPartyHandler;

    /**
     * Either feedItem or fid must be usable. When fid is empty, initView and onResume dereference
     * feedItem, so it must not be null. The position extra also controls the follow button (-1
     * hides it) and travels in every broadcast.
     */
    public static void jumpDetail(Context activity, FeedItem feedItem, String fid,int position) {
        Intent intent = new Intent(activity, CommunityFeedDetailActivity.class);
        if (feedItem != null) {
            intent.putExtra("feedItem", feedItem);
        }

        if (!TextUtils.isEmpty(fid)) {
            intent.putExtra("feedItemId", fid);
        }
        intent.putExtra("position",position);
        activity.startActivity(intent);
    }

    /**
     * Labels for the report-feed and report-user sheet items. They are filled in onCreate because
     * string resources are not reachable before the activity is created.
     */
    private String[] items = null;

    /**
     * Order matters: initListener attaches to views that initView looks up. Data loading is left
     * to onResume so it repeats on every return to the screen.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_feed_detail);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        items = new String[]{getString(R.string.spammer_comment), getString(R.string.spammer_user)};
        items1 = new String[]{getString(R.string.delete),getString(R.string.cancel)};
        initTitleBar();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final String feedItemId = getIntent().getStringExtra("feedItemId");
        // An empty id extra means the feed came as a parcel and can be drawn at once. Otherwise
        // the feed is fetched and drawn in the callback. In both cases initData runs in parallel
        // to load comments.
        if (TextUtils.isEmpty(feedItemId)) {
            this.feedItemId = feedItem.id;
            listView.setAdapter(adapter);
            loadData(feedItem, headView);
            initData();
        } else {
            this.feedItemId = feedItemId;
            fetchFeedWithId(headView);
            initData();
        }
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.feed_detail));
        tv_title.setBackgroundColor(Color.WHITE);
        tv_title.setFocusable(true);
        tv_title.setFocusableInTouchMode(true);
        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Builds the list with its header and footer, looks up the bottom-bar views, creates the
     * adapter and share panel, and may open the reply panel immediately.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.listView_feed_comment);
        headView = View.inflate(this, R.layout.view_community_feed_detail_list_head, null);
        listView.addHeaderView(headView);
        //添加尾部
        footView = new TextView(CommunityFeedDetailActivity.this);
        footView.setTextColor(Color.parseColor("#666666"));
        footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        footView.setGravity(Gravity.CENTER);
        footView.setPadding(0, 60, 0, 60);
        footView.setText(getString(R.string.rob_sofa));
        footView.setBackgroundColor(Color.parseColor("#ffffff"));
        // The false flag makes the footer non-selectable, so it never reaches the item-click
        // handler as a comment row.
        listView.addFooterView(footView, null, false);
        reply_panel = (RelativeLayout) findViewById(R.id.reply_panel);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        et_msg = (EditText) findViewById(R.id.et_msg);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        ic_feed_favorite = (ImageView) findViewById(R.id.ic_feed_favorite);
        tv_reply_count = (TextView) headView.findViewById(R.id.tv_reply_count);
        feedItem = getIntent().getParcelableExtra("feedItem");
        final String feedItemId = getIntent().getStringExtra("feedItemId");
        // With a parcelled feed the creator id is known now and goes to the adapter. With only an
        // id, a placeholder adapter is made, and fetchFeedWithId replaces it once the creator is
        // known.
        if ((TextUtils.isEmpty(feedItemId))) {
            adapter = new CommunityFeedCommentAdapter(this, feedItem.creator.id);
        }else {
            adapter = new CommunityFeedCommentAdapter(this,null);

        }
        thirdPartyHandler = new ThirdPartyHandler(this);
        thirdPartyHandler.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {
            @Override
            public void onThirdShareSucceedListener(boolean isShowToast) {
                UIUtils.completeCreditTask(CommunityFeedDetailActivity.this,3,isShowToast,"分享成功");
            }
        });
        shareView = new ShareView(this);
        // Picking a platform first hides the share panel and any open popup, then starts the
        // share.
        shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {
            @Override
            public void onItemSelectedListener(int position, SHARE_MEDIA platform) {
                shareView.startHideSharePanel();
                UIUtils.closePopupWindow(popupWindow);
                shareFeed(platform);
            }

        });
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_rootView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(shareView, layoutParams);
        //从用户个人中心跳转过来，表情喜欢去评论
        if (getIntent() != null && getIntent().getIntExtra("fromUserInfo",-1)==0) {
            if (GlobalManager.getManager().getUserInfoBean() != null) {
                type = -1;
                reply_panel.setVisibility(View.VISIBLE);
                et_msg.requestFocus();
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }

    /**
     * 分享话题
     *
     * @param platform
     */
    private void shareFeed(SHARE_MEDIA platform) {
        // Does nothing without a feed or a network. The share link is requested from the server
        // first. The icon is the first image's original URL if there is one, and the text has an
        // ellipsis appended.
        if (feedItem != null && NetworkUtil.isNetworkAvailable(CommunityFeedDetailActivity.this)) {
            GlobalManager.getManager().getRequestClient().getSharedFeedUrl(feedItemId, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object obj) {
                    String iconUrl = null;
                    if (feedItem.imageUrls != null && feedItem.imageUrls.size() != 0) {
                        iconUrl = feedItem.imageUrls.get(0).originImageUrl;
                    }
                    String url = obj.toString();
                    MyLog.i("shareUrl:" + url);
                    thirdPartyHandler.performShare(platform, feedItem.title, feedItem.text + "...", iconUrl, url);
                }

                @Override
                public void onRequestFailed(int errorNo, String strMsg) {
                    Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 获取话题详情
     */
    private void fetchFeedWithId(final View headView) {
        // Skipped entirely when offline, so the header stays empty in that case. On success the
        // fetched feed replaces feedItem before anything is drawn.
        if (NetworkUtil.isNetworkAvailable(CommunityFeedDetailActivity.this)) {
            showProgerss();
            GlobalManager.getManager().getFeedRequestClient().fetchFeedDetailWithId(feedItemId, new IFeedRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object object) {
                    hideProgress();
                    FeedItemResponse feedItemResponse = (FeedItemResponse) object;
                    if (feedItemResponse.result != null) {
                        feedItem = feedItemResponse.result;
                        // A new adapter is needed here because the creator id only becomes known
                        // now.
                        adapter = new CommunityFeedCommentAdapter(CommunityFeedDetailActivity.this, feedItem.creator.id);
                        listView.setAdapter(adapter);
                        // initData runs at the same time and may have finished first, filling
                        // commentList into the placeholder adapter. Those comments are copied into
                        // the new adapter so they are not lost.
                        if (commentList != null) {
                            adapter.setData(commentList, 0);
                        }
                        loadData(feedItem, headView);
                    }

                }

                @Override
                public void onRequestFailed(String strMsg) {
                    hideProgress();
                }
            });
        }

    }

    /**
     * Wires every tap target on the screen. Most handlers just delegate to a method below, which
     * holds the sign-in and null checks.
     */
    private void initListener() {
        tv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = -1;
                showCommentDialog(null);
            }
        });
        // A tap on the panel's background closes it while it is showing, hiding the keyboard and
        // dropping focus from the input.
        reply_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reply_panel.getVisibility() == View.VISIBLE) {
                    inputMethodManager.hideSoftInputFromWindow(tv_msg.getWindowToken(), 0);
                    reply_panel.setVisibility(View.GONE);
                    tv_msg.clearFocus();
                }
            }
        });
        // Opens the full comment screen for this feed. Request code 1001 is handled in
        // onActivityResult, which takes back the favorite state.
        findViewById(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommunityFeedDetailActivity.this, CommunityAllFeedCommentActivity.class);
                intent.putExtra("feedItemId", feedItemId);
                MyLog.i("feedItem:" + feedItem);
                startActivityForResult(intent, 1001);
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
                // Row positions include the header view at position 0. For example, tapping the
                // first comment gives position 1, so type and the index become 0. Tapping the
                // header gives -1, which leaves type at -1 (comment on the feed) and skips the
                // dialog.
                type = position - 1;
                position -= 1;
                if (position >= 0) {
                    Comment comment = commentList.get(position);
                    showCommentDialog(comment.creator.name);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True whenever the last adapter row is on screen. For example, first 5 plus 8
                // visible equals 13 total (header, 11 comments, footer). This can fire repeatedly,
                // and loadNextPagerComment returns early when there is no next-page URL.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadNextPagerComment();
                }
            }
        });

        ic_feed_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteFeed();
            }
        });
        findViewById(R.id.rl_like_feed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeFeed();
            }
        });
        findViewById(R.id.ic_feed_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.startShowSharePanel();
            }
        });
        findViewById(R.id.ic_click_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMoreAlert();
            }
        });
        // The WeChat and Moments buttons skip the share panel and go straight to shareFeed with a
        // fixed platform.
        findViewById(R.id.ic_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFeed(SHARE_MEDIA.WEIXIN);
            }
        });
        findViewById(R.id.ic_share_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFeed(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_rootView);
    }

    /**
     * 显示评论输入框，未登录时跳转登录
     *
     * @param name 被回复的用户名，为空时表示评论话题
     */
    public void showCommentDialog(String name) {
        // Callers set type before calling this. A null or empty name gives the feed-comment hint;
        // otherwise the hint names the user being answered. Users who are not signed in are sent
        // to login, and the panel stays closed.
        if (GlobalManager.getManager().getUserInfoBean() == null) {
            startActivity(new Intent(CommunityFeedDetailActivity.this, NewVerificationCodeLoginActivity.class));
        } else {
            reply_panel.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(name)) {
                et_msg.setHint("回复：" + name);
            } else {
                et_msg.setHint("评论内容不超过300字");
            }
            et_msg.requestFocus();
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * 初始化评论数据
     */
    public void initData() {
        // Loads the first page of comments and stores the paging cursor. It is skipped when
        // offline. The adapter is only updated when the page is non-empty, and the footer text
        // tells the empty and non-empty cases apart.
        if (NetworkUtil.isNetworkAvailable(CommunityFeedDetailActivity.this)) {
            showProgerss();
            GlobalManager.getManager().getFeedRequestClient().fetchFeedComments(feedItemId, new IFeedRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object obj) {
                    CommentResponse commentResponse = (CommentResponse) obj;
                    nextPagerUrl = commentResponse.nextPageUrl;
                    commentList = commentResponse.result;
                    if (commentList == null || commentList.size() == 0) {
                        footView.setText(getString(R.string.rob_sofa));
                    } else {
                        adapter.setData(commentList, 0);
                        footView.setText(getString(R.string.no_more_content));
                    }
                    hideProgress();
                }

                @Override
                public void onRequestFailed(String strMsg) {
                    UIUtils.showPrompt(strMsg, CommunityFeedDetailActivity.this);
                    hideProgress();
                }
            });
        }
    }

    /**
     * 发表评论
     */
    private void sendFeedComment() {
        // Sends the trimmed input as a new comment, closing the panel and keyboard first. It is
        // built to target either the feed or the comment chosen by type.
        if (!TextUtils.isEmpty(et_msg.getText().toString().trim())) {
            inputMethodManager.hideSoftInputFromWindow(tv_msg.getWindowToken(), 0);
            et_msg.clearFocus();
            reply_panel.setVisibility(View.GONE);
            Comment comment = new Comment();
            if (feedItem != null) {
                comment.feedItem = feedItem;
                comment.feedId = feedItem.id;
                // Replying to the feed sets the feed creator as reply user. This only happens when
                // feedItem is present.
                if (type == -1) {
                    comment.replyUser = feedItem.creator;
                }

            }
            comment.text = et_msg.getText().toString().trim();
            // The creation time is local device time formatted by DateUtil with pattern index 3.
            // The server's returned comment is what gets shown.
            comment.createTime = DateUtil.getCalendarStrBySimpleDateFormat(Calendar.getInstance(), 3);
            comment.creator = GlobalManager.getManager().getCommUser();
            // Replying to a comment links the new one to it as childComment and points the reply
            // user and reply id at it. An index past the current list end leaves those fields
            // unset.
            if (type != -1) {
                if (type < commentList.size()) {
                    Comment comment1 = commentList.get(type);
                    comment.childComment = comment1;
                    comment.replyUser = comment1.creator;
                    comment.replyCommentId = comment1.id;
                }
            }
            if (NetworkUtil.isNetworkAvailable(CommunityFeedDetailActivity.this)) {
                showProgerss();
                GlobalManager.getManager().getFeedRequestClient().commentFeedForResult(comment, new IFeedRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object obj) {
                        MyLog.i("response comment:" + obj);
                        hideProgress();
                        PostCommentResponse postCommentResponse = (PostCommentResponse) obj;
                        Comment replyComment = postCommentResponse.getComment();
                        if (replyComment != null) {
                            UIUtils.completeCreditTask(CommunityFeedDetailActivity.this, 7, true, "评论成功");
                            sendBroadCast();
                            if (commentList == null) {
                                commentList = new ArrayList<Comment>();
                            }
                            // The returned comment is appended only while fewer than 20 comments
                            // are held. Past that it is counted but not added to the list.
                            if (commentList.size() < 20) {
                                commentList.add(replyComment);
                            }
                            adapter.setData(commentList, -1);
                            et_msg.setText("");
                            // The new count comes from the bottom-bar text plus one. For example,
                            // "12" becomes 13 and both labels update. A non-numeric label would
                            // make Integer.valueOf throw.
                            int commentCount = Integer.valueOf(tv_comment_count.getText().toString().trim()) + 1;
                            tv_comment_count.setText(String.valueOf(commentCount));
                            tv_reply_count.setText("回帖(" + commentCount + ")");
                            // Scrolls to the last adapter row past the header. For example, 1
                            // header and 5 comments select position 5, the last comment.
                            listView.setSelection(listView.getHeaderViewsCount() + adapter.getCount() - 1);
                        } else {
                            UIUtils.showPrompt("评论失败", CommunityFeedDetailActivity.this);
                        }
                    }

                    @Override
                    public void onRequestFailed(String strMsg) {
                        UIUtils.showPrompt("评论失败", CommunityFeedDetailActivity.this);
                        hideProgress();
                    }
                });
            }
        } else {
            Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the header from the feed: follow button, avatar, author, time, title, images, counts,
     * like and favorite icons, and tags. It also resets isFavorite and isLike from the feed, so it
     * must run before those toggles are used.
     */
    private void loadData(FeedItem feedItem, View headView) {
        //关注用户
        followCommuser();
        ImageView ic_avatar = (ImageView) headView.findViewById(R.id.ic_author_avatar);
        final TextView tv_author_name = (TextView) headView.findViewById(R.id.tv_user_name);
        tv_author_name.setTextColor(Color.parseColor("#333333"));

        TextView tv_feed_time = (TextView) headView.findViewById(R.id.tv_user_time);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.default_avatar_72).showImageForEmptyUri(R.drawable.default_avatar_72)
                .showImageOnLoading(R.drawable.default_avatar_72).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        ImageLoader.getInstance().displayImage(feedItem.creator.iconUrl, ic_avatar, defaultOptions);

        tv_author_name.setText(feedItem.creator.name);
        // publishTime holds epoch milliseconds as a string. Today's posts get a relative label
        // from the offset publish time minus now, which is zero or negative for past posts. Older
        // posts get a formatted date.
        Date date = new Date(Long.parseLong(feedItem.publishTime));
        if (TimeUtils.isToday(date)) {
            tv_feed_time.setText(TimeUtils.getTodaysDateString(Long.parseLong(feedItem.publishTime) - System.currentTimeMillis()));
        } else {
            tv_feed_time.setText(TimeUtils.formatDate(date));
        }
        tv_feed_content = (TextView) headView.findViewById(R.id.tv_feed_content);
        TextView tv_feed_name = (TextView) headView.findViewById(R.id.tv_feed_name);
        ic_likes = (ImageView) headView.findViewById(R.id.ic_likes);
        tv_feed_name.setText(feedItem.title);
        LinearLayout ll_feed_image = (LinearLayout) headView.findViewById(R.id.ll_feed_image);
        fetchFeedImage(ll_feed_image, feedItem.getImages());
        TextView tv_look_numbers = (TextView) headView.findViewById(R.id.tv_look_numbers);
        tv_look_numbers.setText("浏览" + feedItem.likeCount + "次");
        tv_likes = (TextView) findViewById(R.id.tv_new_likes);
        tv_likes.setText(String.valueOf(feedItem.likeCount));
        MyLog.i("isFavorited:" + feedItem.isCollected);
        isFavorite = feedItem.isCollected;
        isLike = feedItem.isLiked;
        ic_likes.setImageResource(isLike ? R.drawable.ic_feed_detail_like : R.drawable.ic_feed_detail_unlike);
        ic_feed_favorite.setImageResource(isFavorite ? R.drawable.ic_feed_detail_favorited : R.drawable.ic_feed_detail_unfavorite);
        ic_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommunityFeedDetailActivity.this, CommunityUserInfoActivity.class);
                intent.putExtra("commenter", feedItem.creator);
                startActivity(intent);
            }
        });
        LinearLayout ll_tag = (LinearLayout) headView.findViewById(R.id.ll_tag);
        tv_comment_count.setText(String.valueOf(feedItem.commentCount));
        tv_reply_count.setText("回帖(" + feedItem.commentCount + ")");
        if (!TextUtils.isEmpty(feedItem.text)) {
            // The body and its tags share one text separated by a marker. Text before the marker
            // is shown as the body; text after it is a comma list of tags. For example,
            // "Hi<marker>&a&,&b&" shows body "Hi" and tags "a" and "b", with every '&' removed.
            String[] feedContent = feedItem.text.split("<yuejingtag>");
            if (feedContent != null && feedContent.length > 0 && !TextUtils.isEmpty(feedContent[0])) {
                tv_feed_content.setText(feedContent[0]);
                MyLog.i("feed content:" + feedItem.text);
            }
            if (feedContent.length > 1) {
                String[] tagStrs = feedContent[1].split(",");
                ll_tag.removeAllViews();
                if (tagStrs != null && tagStrs.length > 0) {
                    // At most three tags are drawn. Tapping one opens the search result screen
                    // with that tag as key and search type 2.
                    int tagCount = tagStrs.length <= 3 ? tagStrs.length : 3;
                    for (int tagIndex = 0; tagIndex < tagCount; tagIndex++) {
                        TextView tv_tag = new TextView(this);
                        final String strTag = tagStrs[tagIndex];
                        tv_tag.setTextSize(12);
                        tv_tag.setText(strTag.replace("&", ""));
                        tv_tag.setTextColor(Color.parseColor("#666666"));
                        tv_tag.setPadding(20, 10, 20, 10);
                        tv_tag.setBackgroundResource(R.drawable.calendar_mentrual_status_item_unselected_bg);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 30, 0);
                        tv_tag.setLayoutParams(params);
                        tv_tag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CommunityFeedDetailActivity.this, CommunityMoreSearchResultActivity.class);
                                intent.putExtra("searchKey", strTag.replaceAll("&", ""));
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            }
                        });
                        ll_tag.addView(tv_tag);
                    }
                }
            } else {
                // Without a tag part the tag row is hidden. A body text that is empty skips this
                // block, which leaves the tag row as the layout defines it.
                ll_tag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the follow button for the feed author. When shown, a tap follows or unfollows
     * and the label flips to match.
     */
    private void followCommuser() {
        final CommUser commUser = GlobalManager.getManager().getCommUser();
        final TextView followBtn = (TextView) headView.findViewById(R.id.tv_follow_status);
        final CommUser creator = feedItem.creator;
        // Because && binds tighter than ||, the button is hidden when the signed-in user is the
        // author, or when the intent carried no position extra, whether or not anyone is signed
        // in.
        if (commUser != null && commUser.id.equals(creator.id) || getIntent().getIntExtra("position",-1) == -1) {
            followBtn.setVisibility(View.GONE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
            MyLog.i("isFollow:" + creator.isFollowed);
            followBtn.setText(creator.isFollowed ? "已关注" : "+关注");
            followBtn.setBackgroundResource(creator.isFollowed ? R.drawable.calendar_mentrual_status_item_unselected_bg : R.drawable.attention);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalManager.getManager().getUserInfoBean() != null) {
                        showProgerss();
                        // The current label text, not creator.isFollowed, decides between unfollow
                        // and follow. Each success flips creator.isFollowed and the label
                        // together, and each failure restores the label the tap started from.
                        if ("已关注".equals(followBtn.getText().toString())) {
                            GlobalManager.getManager().getUserRequestClient().cancelFollowUser(creator, new IUserRequestClient.RequestListener() {
                                @Override
                                public void onRequestSucceed(Object object) {
                                    // Responses can arrive after the screen closes. The success
                                    // paths then return before touching views, and in that case
                                    // the progress indicator is left as is.
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    followBtn.setText("+关注");
                                    hideProgress();
                                    creator.isFollowed = !creator.isFollowed;
                                    UIUtils.showPrompt("取消关注", getApplicationContext());
                                    followBtn.setBackgroundResource(R.drawable.attention);
                                    sendBroadCast();
                                }

                                @Override
                                public void onRequestFailed(String strMsg) {
                                    followBtn.setText("已关注");
                                    hideProgress();
                                }
                            });
                        } else {
                            GlobalManager.getManager().getUserRequestClient().followUser(creator, new IUserRequestClient.RequestListener() {
                                @Override
                                public void onRequestSucceed(Object object) {
                                    if (isDestroyed() || isFinishing()) {
                                        return;
                                    }
                                    hideProgress();
                                    creator.isFollowed = !creator.isFollowed;
                                    UIUtils.showPrompt("关注成功", getApplicationContext());
                                    followBtn.setText("已关注");
                                    sendBroadCast();
                                    followBtn.setBackgroundResource(R.drawable.calendar_mentrual_status_item_unselected_bg);
                                }

                                @Override
                                public void onRequestFailed(String strMsg) {
                                    followBtn.setText("+关注");
                                    hideProgress();
                                }
                            });
                        }
                    } else {
                        startActivity(new Intent(CommunityFeedDetailActivity.this, NewVerificationCodeLoginActivity.class));
                    }
                }
            });
        }
    }

    /**
     * 加载下一页评论
     */
    private void loadNextPagerComment() {
        // No-op without a next-page URL, which makes the repeated end-of-list scroll calls
        // harmless once paging is exhausted. The footer is blanked while the page loads.
        if (!TextUtils.isEmpty(nextPagerUrl)) {
            footView.setText(null);
            if (NetworkUtil.isNetworkAvailable(this)) {
                showProgerss();
                GlobalManager.getManager().getCommunitySDK().fetchNextPageData(nextPagerUrl, CommentResponse.class, new Listeners.FetchListener<CommentResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(CommentResponse commentResponse) {
                        MyLog.i("commentResponse:" + commentResponse.toString());
                        nextPagerUrl = commentResponse.nextPageUrl;
                        if (commentResponse.result != null && commentResponse.result.size() != 0) {
                            // Entries equal to ones in the new page are removed before the page is
                            // appended, so an overlapping comment moves to the end instead of
                            // appearing twice.
                            commentList.removeAll(commentResponse.result);
                            commentList.addAll(commentResponse.result);
                            adapter.setData(commentList, commentList.size());
                        }

                        hideProgress();
                    }
                });
            }

        }
    }

    /**
     * Rebuilds the image column on each call, one full-width view per image with a top margin.
     * Bounds adjustment keeps the height following the picture. An empty or null list hides the
     * column.
     */
    private void fetchFeedImage(LinearLayout ll_feed_image, List<ImageItem> imageItemList) {
        ll_feed_image.removeAllViews();
        if (imageItemList == null || imageItemList.size() == 0) {
            ll_feed_image.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < imageItemList.size(); i++) {
            ImageView imageView = new ImageView(this);
            ImageLoader.getInstance().displayImage(imageItemList.get(i).originImageUrl, imageView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) getResources().getDimension(R.dimen.ten_dip);
            imageView.setLayoutParams(params);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ll_feed_image.addView(imageView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        boolean result;
        // While the reply panel is open, any key except delete only closes it and is consumed. For
        // example, pressing back closes the panel instead of leaving the screen. Delete is passed
        // through to the default handling.
        if (keyCoder != KeyEvent.KEYCODE_DEL && reply_panel.getVisibility() == View.VISIBLE) {
            reply_panel.setVisibility(View.GONE);
            result = true;
        } else {
            result = super.onKeyDown(keyCoder, event);
        }
        return result;
    }

    /**
     * 收藏话题
     */
    private void favoriteFeed() {
        // Not signed in leads to login. Otherwise the current state goes to the server, and the
        // icon and prompt change only when errCode is 0. A failed request only hides progress.
        if (GlobalManager.getManager().getUserInfoBean() == null) {
            startActivity(new Intent(CommunityFeedDetailActivity.this, NewVerificationCodeLoginActivity.class));
        } else if (feedItem != null) {
            showProgerss();
            GlobalManager.getManager().getFeedRequestClient().favoriteFeed(isFavorite, feedItem.id, new IFeedRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object obj) {
                    hideProgress();
                    SimpleResponse simpleResponse = (SimpleResponse) obj;
                    if (simpleResponse.errCode == 0) {
                        sendBroadCast();
                        isFavorite = !isFavorite;
                        ic_feed_favorite.setImageResource(isFavorite ? R.drawable.ic_feed_detail_favorited : R.drawable.ic_feed_detail_unfavorite);
                        if (isFavorite) {
                            UIUtils.showPrompt(getString(R.string.favorite_succeed), CommunityFeedDetailActivity.this);
                        } else {
                            UIUtils.showPrompt(getString(R.string.favorite_cancel), CommunityFeedDetailActivity.this);
                        }
                    } else {
                        UIUtils.showPrompt("操作失败", CommunityFeedDetailActivity.this);
                    }
                }

                @Override
                public void onRequestFailed(String strMsg) {
                    hideProgress();
                }
            });
        }
    }

    /**
     * 点赞
     */
    private void likeFeed() {
        // Same pattern as favoriteFeed. On errCode 0 the like state flips and the local likeCount
        // moves with it, e.g. 7 becomes 8 on like and 6 on unlike, and the bottom label shows the
        // new count.
        if (GlobalManager.getManager().getUserInfoBean() == null) {
            startActivity(new Intent(CommunityFeedDetailActivity.this, NewVerificationCodeLoginActivity.class));
        } else {
            if (feedItem != null) {
                showProgerss();
                GlobalManager.getManager().getFeedRequestClient().postLikeFeed(isLike, feedItem.id, new IFeedRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object o) {
                        hideProgress();
                        SimpleResponse simpleResponse = (SimpleResponse) o;
                        if (simpleResponse.errCode == 0) {
                            isLike = !isLike;
                            sendBroadCast();
                            ic_likes.setImageResource(isLike ? R.drawable.ic_feed_detail_like : R.drawable.ic_feed_detail_unlike);
                            if (isLike) {
                                feedItem.likeCount++;
                                UIUtils.showPrompt("点赞成功", CommunityFeedDetailActivity.this);
                            } else {
                                feedItem.likeCount--;
                                UIUtils.showPrompt("取消点赞", CommunityFeedDetailActivity.this);
                            }
                            tv_likes.setText(String.valueOf(feedItem.likeCount));
                        }
                    }

                    @Override
                    public void onRequestFailed(String strMsg) {
                        UIUtils.showPrompt(strMsg, CommunityFeedDetailActivity.this);
                        hideProgress();
                    }
                });
            }
        }
    }


    /**
     * Labels for the delete and cancel sheet items, filled in onCreate.
     */
    private String[] items1=null;

    /**
     * 删除话题
     *
     * @param bottonSelectDialog
     */
    private void deleteFeed(ActionSheetDialog bottonSelectDialog) {
        // Adds delete and cancel items to the sheet and shows it. Deletion runs only when online.
        // On errCode 0 it broadcasts and closes this screen, because the feed no longer exists.
        bottonSelectDialog.addSheetItem(items1[0], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    showProgerss();
                    GlobalManager.getManager().getFeedRequestClient().deleteFeed(feedItemId, new IFeedRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object object) {
                            hideProgress();
                            Response commentResponse = (Response) object;
                            if (commentResponse.errCode == 0) {
                                UIUtils.showPrompt("删除成功", CommunityFeedDetailActivity.this);
                                sendBroadCast();
                                finish();
                            } else {
                                UIUtils.showPrompt("删除失败", CommunityFeedDetailActivity.this);
                            }
                        }

                        @Override
                        public void onRequestFailed(String strMsg) {
                            UIUtils.showPrompt(strMsg, CommunityFeedDetailActivity.this);
                            hideProgress();
                        }
                    });
                }
            }
        });

        // The cancel item has no action of its own.
        bottonSelectDialog.addSheetItem(items1[1],ActionSheetDialog.SheetItemColor.Blue ,new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

            }
        });

        bottonSelectDialog.show();
    }

    /**
     * 举报用户或者话题
     *
     * @param bottonSelectDialog
     */
    private void spmmerUserOrContent(ActionSheetDialog bottonSelectDialog) {
        // Adds two report items to the sheet, one for the feed and one for its author, and shows
        // it. Each click is logged to the analytics SDK before the request goes out. Both report
        // success or failure from errCode.
        bottonSelectDialog.addSheetItem(items[0], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                MobclickAgent.onEvent(CommunityFeedDetailActivity.this, "bbs_report_ille_topic_clicked");
                showProgerss();
                //举报该贴
                GlobalManager.getManager().getFeedRequestClient().spammerFeed(feedItem.id, new IFeedRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object o) {
                        hideProgress();
                        SimpleResponse simpleResponse = (SimpleResponse) o;
                        if (simpleResponse.errCode == 0) {
                            UIUtils.showPrompt(getString(R.string.spammer_succeed), CommunityFeedDetailActivity.this);
                        } else {
                            UIUtils.showPrompt(getString(R.string.spammer_failed), CommunityFeedDetailActivity.this);
                        }
                    }

                    @Override
                    public void onRequestFailed(String strMsg) {
                        hideProgress();
                    }
                });
            }
        });
        // Reporting the user reads feedItem.creator, so it is skipped when no feed is loaded.
        bottonSelectDialog.addSheetItem(items[1], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                MobclickAgent.onEvent(CommunityFeedDetailActivity.this, "bbs_report_ille_user_clicked");
                //举报该用户
                if (feedItem != null) {
                    showProgerss();
                    GlobalManager.getManager().getUserRequestClient().spamUser(feedItem.creator.id, new IUserRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object o) {
                            hideProgress();
                            SimpleResponse simpleResponse = (SimpleResponse) o;
                            if (simpleResponse.errCode == 0) {
                                UIUtils.showPrompt(getString(R.string.spammer_succeed), CommunityFeedDetailActivity.this);
                            } else {
                                UIUtils.showPrompt(getString(R.string.spammer_failed), CommunityFeedDetailActivity.this);
                            }
                        }

                        @Override
                        public void onRequestFailed(String strMsg) {
                            UIUtils.showPrompt(strMsg, CommunityFeedDetailActivity.this);
                            hideProgress();
                        }
                    });
                }
            }
        });

        bottonSelectDialog.show();
    }

    /**
     * 设置话题内容字体大小弹窗
     */
    private void setTextSizeAlert() {
        // Opens the font-size slider in the shared popup, replacing any earlier content. The
        // slider starts at its layout position, not at the size currently applied.
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        View alertView = View.inflate(this, R.layout.view_community_feed_detail_textsize_zoom, null);
        SeekBar seekBar = (SeekBar) alertView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The slider snaps to three stops, each with its own dimension. Below 25 snaps to
                // 0 (fifteen_textSize), above 75 snaps to 100 (twenty_textSize), and anything else
                // snaps to 50 (tab_textSize). For example, releasing at 60 snaps to 50.
                if (seekBar.getProgress() < 25) {
                    tv_feed_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fifteen_textSize));
                    seekBar.setProgress(0);
                } else if (seekBar.getProgress() > 75) {
                    seekBar.setProgress(100);
                    tv_feed_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.twenty_textSize));
                } else {
                    seekBar.setProgress(50);
                    tv_feed_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tab_textSize));
                }
            }
        });
        alertView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.closePopupWindow(popupWindow);
            }
        });
        UIUtils.initPopupWindow(popupWindow, alertView);
    }

    /**
     * Builds the "more" popup: a horizontal list of share targets from shareView, a
     * report-or-delete entry, a font-size entry and close buttons. It reads feedItem.creator, so
     * the feed must be loaded.
     */
    private void clickMoreAlert() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        View alertView = View.inflate(this, R.layout.view_feed_detail_click_more, null);
        RecyclerView recycler = (RecyclerView) alertView.findViewById(R.id.recyclerView);
        ShareView.RecyclerViewAdapter adapter = shareView.new RecyclerViewAdapter(this, shareView.makeData());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(adapter);

        //若是自己不能举报
        LinearLayout ll_spanel = (LinearLayout) alertView.findViewById(R.id.ll_spanel);
        LinearLayout ll_set_text = (LinearLayout) alertView.findViewById(R.id.ll_set_text);
        TextView tv_spanel = (TextView) alertView.findViewById(R.id.tv_spannel);
        MyLog.i("create id:" + feedItem.creator.id);
        CommUser currentUser = GlobalManager.getManager().getCommUser();
        MyLog.i("create id:" + (currentUser != null ? currentUser.id : null));
        // The label depends on who wrote the feed. Like the click handler further down, it also
        // checks that someone is signed in.
        if (GlobalManager.getManager().getUserInfoBean() != null && GlobalManager.getManager().getCommUser().id.equals(feedItem.creator.id)) {
            tv_spanel.setText("删除");
        } else {
            tv_spanel.setText("举报");
        }
        ll_set_text.setPadding(60, 0, 60, 0);
        alertView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.closePopupWindow(popupWindow);
            }
        });
        alertView.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.closePopupWindow(popupWindow);
            }
        });

        ll_spanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.closePopupWindow(popupWindow);
                ActionSheetDialog bottonSelectDialog = new ActionSheetDialog(CommunityFeedDetailActivity.this);
                bottonSelectDialog.builder();
                // Authorship is checked again on tap. The author gets the delete sheet and
                // everyone else the report sheet, matching the label set above.
                if (GlobalManager.getManager().getUserInfoBean() != null && GlobalManager.getManager().getCommUser().id.equals(feedItem.creator.id)) {
                    deleteFeed(bottonSelectDialog);
                } else {
                    spmmerUserOrContent(bottonSelectDialog);
                }
            }
        });
        // The more popup is closed first, because setTextSizeAlert reuses the same PopupWindow for
        // the slider.
        ll_set_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.closePopupWindow(popupWindow);
                setTextSizeAlert();
            }
        });
        UIUtils.initPopupWindow(popupWindow, alertView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the full comment screen. Its favorite extra overwrites
        // feedItem.isCollected, and onResume, which follows, runs loadData again, which copies it
        // into isFavorite and the icon.
        switch (requestCode) {
            case 1001:
                if (data != null && feedItem != null) {
                    boolean isChange = data.getBooleanExtra("isFavorite", false);
                    MyLog.i("isFavorites:" + isChange);
                    feedItem.isCollected = isChange ? true : false;
                }
                break;
        }
    }

    /**
     * Notifies listeners with action "update" and the position this screen was opened with, -1 if
     * none. The intent is built once, so changing the extras later would need it rebuilt.
     */
    private void sendBroadCast() {
        if (broadCast == null) {
            broadCast = new Intent();
            broadCast.setAction("update");
            broadCast.putExtra("position", getIntent().getIntExtra("position", -1));
        }
        sendBroadcast(broadCast);
    }
}
