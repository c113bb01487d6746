/*
 * Shows one question-and-answer topic loaded from the server, with its comments, a comment box
 * that can attach one image, like and favorite toggles, and a share panel. onCreate wires every
 * view and listener, then fetchTopicDetails loads the topic. Until that load succeeds the shared
 * field article stays null, and the share, favorite and like handlers answer with a loading
 * message instead of using it. The overlay rlCover and the share, comment and image panels are
 * opened and closed together by several handlers, and the back key closes the cover, comment and
 * share panels while the cover is visible. An image picked through BitmapUtil comes back in
 * onActivityResult, is previewed by uploadHeader(Uri), and its path waits in uploadPicPath until a
 * comment is sent or the image is removed.
 */
package com.quateren.meiyun.ui.knowledge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.adapter.CommentsAdapter;
import com.quateren.meiyun.adapter.QasDetailAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.ShareSocial;
import com.quateren.meiyun.engine.model.TopicComment;
import com.quateren.meiyun.engine.model.TopicDetails;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QasDetailActivity extends BaseActivity {
    /**
     * Makes the actual third-party share calls; its share-succeeded listener is set but does
     * nothing.
     */
    private ThirdPartyHandler thirdParty;
    /**
     * Panel holding the social share grid; the title-bar share button toggles it, and it is hidden
     * again once a target is picked.
     */
    private View shardPanel;
    private Animation showAnim;
    private Animation hideAnim;
    private ImageView btAddLikes;
    private TextView likeCountView;
    /**
     * Loading dialog shown while topic details are fetched; either fetch callback dismisses it,
     * and so does onStop.
     */
    private ProgressDialog pd;
    private ListView commentsLV;
    /**
     * Loaded topic, including its mutable comment list and its like and favorite flags; null until
     * the fetch succeeds.
     */
    private TopicDetails article;
    private View commentPanel;
    private Button btSendComment;
    private EditText etComment;
    /**
     * Full-screen cover behind the panels; tapping it closes them, and while it is visible the
     * back key closes panels instead of leaving the page.
     */
    private View rlCover;
    private InputMethodManager imm;
    private ImageView btAddFavorites;
    /**
     * Created only in the fetch success callback, so any code that uses it runs after the topic
     * has loaded.
     */
    private CommentsAdapter commentsAdapter;
    private Button editBtn;
    /**
     * Local path of the image attached to the next comment, or null when none is attached;
     * uploadHeader(Uri) sets it, and removeImage or a failed image open clears it.
     */
    private String uploadPicPath = null;
    private ImageView addImageView;
    private View addImagePanel;
    /**
     * Delete icon shown once an image preview loads; clicking it hides itself and clears the
     * attachment.
     */
    private View deleteView;
    private View chooseImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qas_detail);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initTitlebar must run before fetchTopicDetails because it assigns btAddFavorites and
        // btAddLikes, which the fetch success callback updates.
        this.initTitlebar();
        likeCountView = (TextView) this.findViewById(R.id.tv_like_count);
        pd = new ProgressDialog(this);
        pd.setMessage(this.getString(R.string.loading_en));
        pd.setCanceledOnTouchOutside(false);
        thirdParty = new ThirdPartyHandler(this);
        thirdParty.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {
            @Override
            public void onThirdShareSucceedListener(boolean isShowToast) {
            }
        });
        GridView sharedGrid = (GridView) this.findViewById(R.id.gv_shared_btns);
        // The order of makeData's list decides which icon sits at each grid position, and the item
        // click handler maps those same positions to share targets.
        List<ShareSocial> datas = this.makeData();
        QasDetailAdapter adapter = new QasDetailAdapter(this, datas);
        sharedGrid.setAdapter(adapter);
        shardPanel = this.findViewById(R.id.ll_shared_panel);
        showAnim = AnimationUtils.loadAnimation(this,
                R.anim.botton_to_top_in);
        hideAnim = AnimationUtils.loadAnimation(this,
                R.anim.top_to_botton_out);
        sharedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sharing needs the topic's id, title and content, so it is refused with a loading
                // message until the fetch has succeeded.
                if (article == null) {
                    Toast.makeText(getApplicationContext(), R.string.loading_ch, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The share link is the share base URL, then "/1/", then the topic id; for topic
                // id "42" it ends in "/1/42".
                String result = IRequestClient.URLConstants.NEW_TOPICS_SHARE_ARTICLE_URL + "/1/" + article.getTopicId();
                QasDetailActivity.this.startHideSharePanel();
                // Positions 0 to 4 follow makeData: 0 is WEIXIN_CIRCLE, 1 WEIXIN, 2 SINA, 3 QZONE
                // and 4 QQ; any other position keeps the WEIXIN default.
                SHARE_MEDIA target = SHARE_MEDIA.WEIXIN;
                if (position == 0) {
                    target = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else if (position == 1) {
                    target = SHARE_MEDIA.WEIXIN;
                } else if (position == 2) {
                    target = SHARE_MEDIA.SINA;
                } else if (position == 3) {
                    target = SHARE_MEDIA.QZONE;
                } else if (position == 4) {
                    target = SHARE_MEDIA.QQ;
                }
                // The share summary is at most the first 20 characters of the content plus "...".
                // A 50-character body gives 20 characters and the dots, and an 8-character body
                // gives all 8 and the dots.
                String content = article.getContent();
                thirdParty.performShare(target, article.getTitle(), content.substring(0, Math.min(20, content.length())) + "...", article.getIconUrl(), result);
            }

        });

        rlCover = this.findViewById(R.id.rl_cover);
        // A cover click closes every panel and the keyboard at once, since they all sit above the
        // same cover. addImagePanel and etComment are assigned later in onCreate, which works
        // because clicks arrive only after onCreate returns.
        rlCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QasDetailActivity.this.startHideSharePanel();
                commentPanel.setVisibility(View.GONE);
                addImagePanel.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0); // 强制隐藏键盘
            }
        });
        commentsLV = (ListView) this.findViewById(R.id.lv_content_list);
        commentPanel = this.findViewById(R.id.ll_comment_panel);
        etComment = (EditText) this.findViewById(R.id.et_comments);
        btSendComment = (Button) this.findViewById(R.id.bt_send_comment);
        btSendComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Panels, keyboard and cover are closed before any check, so even a rejected send
                // leaves the screen in its normal reading state.
                addImagePanel.setVisibility(View.GONE);
                commentPanel.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0); // 强制隐藏键盘
                rlCover.setVisibility(View.GONE);
                final GlobalManager gobalManger = GlobalManager.getManager();
                final UserInfoBean user = gobalManger.getUserInfoBean();
                // Without a logged-in user nothing is sent and the login page opens; the typed
                // text and the attached image stay for a later try.
                if (user == null) {
                    Toast.makeText(getApplicationContext(), R.string.warning_not_login, Toast.LENGTH_SHORT).show();
                    QasDetailActivity.this.startLoginPage(1);
                } else {
                    // A comment may be text only, image only, or both; the send is refused only
                    // when both are missing.
                    if (TextUtils.isEmpty(etComment.getText()) && uploadPicPath == null) {
                        Toast.makeText(getApplicationContext(), "你没有输入内容", Toast.LENGTH_SHORT).show();
                    } else {

                        // Text and image path are copied into finals before the request because
                        // the field and uploadPicPath are cleared right after the call is made,
                        // before the response arrives.
                        final String content = etComment.getText().toString();
                        final String picPath = uploadPicPath;
                        MyLog.i("content =" + content);
                        // uploadHeader(String) turns a null path into a null file, so text-only
                        // comments are sent without an attachment.
                        gobalManger.getRequestClient().commentTopic(user, article.getTopicId(), content, uploadHeader(uploadPicPath), new IRequestClient.RequestListener() {

                            @Override
                            public void onRequestSucceed(Object result) {
                                MyLog.i("评论成功" + result);
                                JSONObject json = (JSONObject) result;
                                // cid and pic stay empty when a field is missing, since optString
                                // yields an empty string for missing keys; a JSONException leaves
                                // both empty too.
                                String cid = "";
                                String pic = "";
                                try {
                                    JSONObject data = json.getJSONObject("data");
                                    if (data != null) {
                                        cid = data.optString("cid");
                                        pic = data.optString("pic");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The new comment is built locally from the sender's profile with
                                // a fixed "just now" time label, so it appears without reloading
                                // the topic.
                                TopicComment comment = new TopicComment(cid, user.getUserId(), content,
                                        user.getAvatar(), "刚刚",
                                        false, user.getNickname(), true, 0, pic);
                                // Keeps the local file path on the comment alongside the server's
                                // pic value.
                                comment.setLocalpic(picPath);
                                // Appending to the topic's own list keeps it the one list the
                                // adapter shows; the list view then jumps and scrolls to its last
                                // row to reveal the new comment.
                                article.getComments().add(comment);

                                commentsAdapter.setComments(article.getComments());
                                commentsLV.setSelection(commentsAdapter.getCount() - 1);
                                commentsLV.smoothScrollToPosition(commentsAdapter.getCount() - 1);
                            }

                            @Override
                            public void onRequestFailed(int errorNo, String reason) {
                                MyLog.i("comment fail, reason = " + reason);
                                Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
                                // Only the text is put back on failure; the image was already
                                // removed when the request was sent.
                                etComment.setText(content);
                            }
                        });
                        // Clearing happens right after the request is started, not in the
                        // callback, so the box is empty while the request is in flight.
                        etComment.setText("");
                        removeImage();
                    }
                }
            }
        });
        editBtn = (Button) this.findViewById(R.id.bt_edit_comment);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the comment panel with focus and keyboard, and shows the cover so a tap
                // outside closes it again.
                commentPanel.setVisibility(View.VISIBLE);
                etComment.requestFocus();
                imm.showSoftInput(etComment, 0); // 强制显示键盘
                rlCover.setVisibility(View.VISIBLE);
            }
        });
        addImagePanel = this.findViewById(R.id.ll_add_image);
        addImageView = (ImageView) this.findViewById(R.id.add_image);
        deleteView = this.findViewById(R.id.iv_delete_image);
        chooseImageView = this.findViewById(R.id.iv_choose_image);

        chooseImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image panel becomes visible before the picker opens, so the preview slot is
                // already on screen when onActivityResult fills it.
                addImagePanel.setVisibility(View.VISIBLE);
                BitmapUtil.createPickerImageDialog(QasDetailActivity.this);
            }
        });
        addImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the preview reopens the picker to replace the current image.
                BitmapUtil.createPickerImageDialog(QasDetailActivity.this);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the delete icon itself before clearing; uploadHeader(Uri) shows it again
                // when a new image loads.
                v.setVisibility(View.INVISIBLE);
                removeImage();
            }
        });
        this.fetchTopicDetails();
    }

    /**
     * Used for comment attachments: an empty or null path means no file, so the request is sent
     * without an image.
     */
    private File uploadHeader(String headImgUrl) {
        if (TextUtils.isEmpty(headImgUrl)) {
            return null;
        }
        return new File(headImgUrl);
    }

    /**
     * Loads the topic once at startup, then builds the list header, the comments adapter and the
     * like and favorite state from the result. With no network it only shows an error message and
     * the page stays empty.
     */
    private void fetchTopicDetails() {

        if (NetworkUtil.isNetworkAvailable(this)) {

            String topicId = getIntent().getStringExtra("topic_id");
            // The number of comments to request comes from the launching intent and defaults to 30
            // when that extra is absent.
            int commentCount = getIntent().getIntExtra("commentCount", 30);
            // uid stays null for a guest, so the request is still made without a user id.
            String uid = null;
            UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
            if (user != null) {
                uid = user.getUserId();
            }
            // The dialog is shown before the request and dismissed in both callbacks.
            pd.show();
            GlobalManager.getManager().getRequestClient().fetchTopicDetails(topicId, uid, 0, commentCount, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object result) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    MyLog.i("detail =" + result);
                    // From here on, the other handlers see a loaded topic instead of giving their
                    // loading message.
                    article = (TopicDetails) result;
                    View header = LayoutInflater.from(QasDetailActivity.this).inflate(R.layout.detail_header, null);
                    TextView topicTitleView = (TextView) header.findViewById(R.id.tv_knowleage_title);
                    TextView topicDateView = (TextView) header.findViewById(R.id.tv_reply_time);
                    TextView topicContentView = (TextView) header.findViewById(R.id.tv_knowleage_content);
                    ImageView topicIconView = (ImageView) header.findViewById(R.id.iv_knowleage_image);
                    TextView commentCountView = (TextView) header.findViewById(R.id.tv_comment_count);
                    topicTitleView.setText(article.getTitle());
                    topicTitleView.setGravity(Gravity.LEFT);
                    topicDateView.setText(article.getAddTime());
                    commentCountView.setVisibility(View.VISIBLE);
                    commentCountView.setText(getString(R.string.rate_label) + article.getCommentCount());
                    topicContentView.setText(article.getContent());
                    topicContentView.setLineSpacing(2, 1.2f);
                    // The adapter starts with no comments and receives the topic's list at the end
                    // of this callback.
                    commentsAdapter = new CommentsAdapter(QasDetailActivity.this, null);
                    // The header is added before setAdapter because older platform versions of
                    // ListView require header views to be in place when the adapter is set.
                    commentsLV.addHeaderView(header);
                    commentsLV.setAdapter(commentsAdapter);
                    commentsAdapter.setOnDeleteCommentsListener(new CommentsAdapter.OnDeleteCommentsListener() {
                        @Override
                        public void onDelete(final TopicComment comment) {
                            // Deleting needs a logged-in user; when none is present the request is
                            // skipped silently.
                            GlobalManager globalManager = GlobalManager.getManager();
                            UserInfoBean userInfoBean = globalManager.getUserInfoBean();
                            if (userInfoBean != null) {
                                MyLog.i("article = " + article + ",comments = " + comment);
                                // The comment's own id is read through getTopicId on the comment
                                // object and sent next to the topic id.
                                globalManager.getRequestClient().deleteTopicComment(userInfoBean, article.getTopicId(), comment.getTopicId(), new IRequestClient.RequestListener() {
                                    @Override
                                    public void onRequestSucceed(Object result) {
                                        // The comment leaves the list only after the server
                                        // confirms; a failed delete leaves the list unchanged.
                                        article.getComments().remove(comment);
                                        commentsAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onRequestFailed(int errorNo, String reason) {
                                    }
                                });
                            }
                        }
                    });
                    // The like count is shown as plain text, which the like button later parses
                    // and adjusts by one.
                    likeCountView.setText(article.getLikesCount() + "");
                    // The comment input row becomes visible only once the topic has loaded.
                    QasDetailActivity.this.findViewById(R.id.rl_input_comment).setVisibility(View.VISIBLE);
                    MyLog.i("iscollect =" + article.isCollect());
                    btAddFavorites.setImageResource(article.isCollect() ? R.drawable.add_favorites_select : R.drawable.add_favorites_unselect);
                    btAddLikes.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(article.getIconUrl(), topicIconView, new SimpleImageLoadingListener());
                    // The adapter now shares the topic's comment list; sending and deleting change
                    // that same list and then refresh the adapter.
                    commentsAdapter.setComments(article.getComments());
                }

                @Override
                public void onRequestFailed(int errorNo, String reason) {
                    MyLog.i("get fail, reson = " + reason);
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {

            Toast.makeText(getApplicationContext(), R.string.net_connect_error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the cover together with the panel so a tap outside or the back key can close it.
     */
    private void startShowSharePanel() {
        shardPanel.setVisibility(View.VISIBLE);
        rlCover.setVisibility(View.VISIBLE);
        shardPanel.setAnimation(showAnim);
        shardPanel.startAnimation(showAnim);
    }

    /**
     * Hides the panel and the cover together; the share button, the cover tap and a picked share
     * target all call this.
     */
    private void startHideSharePanel() {
        shardPanel.setVisibility(View.GONE);
        rlCover.setVisibility(View.GONE);
        shardPanel.setAnimation(hideAnim);
        shardPanel.startAnimation(hideAnim);
    }


    /**
     * Sets up the title, back button, share toggle and the favorite and like buttons; it runs
     * before fetchTopicDetails so those buttons exist when the fetch callback sets their state.
     */
    private void initTitlebar() {
        TextView titleText = (TextView) this.findViewById(R.id.tv_title_text);
        titleText.setText(R.string.mine_tab_title_qas);
        View backView = this.findViewById(R.id.iv_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                QasDetailActivity.this.finish();
            }
        });
        View btShare = this.findViewById(R.id.iv_title_right_btn);
        btShare.setVisibility(View.VISIBLE);
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button toggles the panel based on its current visibility.
                if (shardPanel.getVisibility() == View.VISIBLE) {
                    QasDetailActivity.this.startHideSharePanel();
                } else {
                    QasDetailActivity.this.startShowSharePanel();
                }
            }
        });
        btAddFavorites = (ImageView) this.findViewById(R.id.iv_title_right_second_btn);
        btAddFavorites.setVisibility(View.VISIBLE);
        btAddFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GlobalManager globalManager = GlobalManager.getManager();
                UserInfoBean user = globalManager.getUserInfoBean();
                if (user == null) {
                    Toast.makeText(getApplicationContext(), R.string.warning_not_login, Toast.LENGTH_SHORT).show();
                    QasDetailActivity.this.startLoginPage(1);
                    return;
                } else {
                    if (article == null) {
                        Toast.makeText(getApplicationContext(), R.string.loading_ch, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The favorite flag flips locally, with its icon and message, before the
                        // request is sent. The request's outcome is only logged, so the screen
                        // keeps the local state either way.
                        boolean isAddfavorites = article.isCollect();
                        if (!isAddfavorites) {
                            isAddfavorites = true;
                            btAddFavorites.setImageResource(R.drawable.add_favorites_select);
                            Toast.makeText(QasDetailActivity.this, "收藏成功！可以在我的收藏中查看哦！", Toast.LENGTH_SHORT).show();
                        } else {
                            isAddfavorites = false;
                            btAddFavorites.setImageResource(R.drawable.add_favorites_unselect);
                            Toast.makeText(QasDetailActivity.this, "已取消收藏！", Toast.LENGTH_SHORT).show();
                        }
                        article.setIsCollect(isAddfavorites);
                        globalManager.getRequestClient().markTopicPageFavorites(user.getUserId(), user.getToken(), article.getTopicId(), isAddfavorites, new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object result) {
                                MyLog.i("onRequestSucceed");
                            }

                            @Override
                            public void onRequestFailed(int errorNo, String reason) {
                                MyLog.i("onRequestFailed");
                            }
                        });
                    }
                }
            }
        });
        btAddLikes = (ImageView) this.findViewById(R.id.iv_like_btn);
        btAddLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GlobalManager globalManager = GlobalManager.getManager();
                UserInfoBean user = globalManager.getUserInfoBean();
                if (user == null) {
                    Toast.makeText(getApplicationContext(), R.string.warning_not_login, Toast.LENGTH_SHORT).show();
                    QasDetailActivity.this.startLoginPage(1);
                    return;
                } else {
                    if (article == null) {
                        Toast.makeText(getApplicationContext(), R.string.loading_ch, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The like count comes from the displayed text, not from the topic: with
                        // "12" shown, liking writes "13" and unliking writes "11".
                        boolean isAddLikes = article.isLike();
                        String count = likeCountView.getText().toString();
                        if (!isAddLikes) {
                            isAddLikes = true;
                            likeCountView.setText(String.valueOf(Integer.valueOf(count) + 1));
                        } else {
                            isAddLikes = false;
                            likeCountView.setText(String.valueOf(Integer.valueOf(count) - 1));
                        }
                        // The flag is stored on the topic so the next tap flips the other way; the
                        // request's outcome is only logged.
                        article.setIsLike(isAddLikes);
                        globalManager.getRequestClient().markTopicPageLike(user.getUserId(), user.getToken(), article.getTopicId(), isAddLikes, new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object result) {
                                MyLog.i("onRequestSucceed");
                            }

                            @Override
                            public void onRequestFailed(int errorNo, String reason) {
                                MyLog.i("onRequestFailed");
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the loading dialog from staying attached once the activity is no
        // longer visible.
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Builds the five share entries in grid order. That order must stay in step with the position
     * switch in the grid click handler, which maps index 0 to WEIXIN_CIRCLE through index 4 to QQ.
     */
    public List<ShareSocial> makeData() {
        List<ShareSocial> datas = new ArrayList<ShareSocial>();
        ShareSocial data = new ShareSocial(R.drawable.ic_meiyun_share_qq, "QQ");
        ShareSocial data1 = new ShareSocial(R.drawable.ic_meiyun_share_qq_zone, "QQ空间");
        ShareSocial data2 = new ShareSocial(R.drawable.ic_meiyun_share_wechat, "微信");
        ShareSocial data3 = new ShareSocial(R.drawable.ic_meiyun_share_wechat_c, "朋友圈");
        ShareSocial data4 = new ShareSocial(R.drawable.ic_meiyun_share_weibo, "新浪微博");
        datas.add(data3);
        datas.add(data2);
        datas.add(data4);
        datas.add(data1);
        datas.add(data);

        return datas;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // While the cover is visible, back closes the cover, the comment panel and the share panel
        // and consumes the key; otherwise the default handling applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && rlCover.getVisibility() == View.VISIBLE) {
            rlCover.setVisibility(View.GONE);
            commentPanel.setVisibility(View.GONE);
            shardPanel.setVisibility(View.GONE);
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (BitmapUtil.imageUri == null) {
            Toast.makeText(getApplicationContext(), "获取图片失败", Toast.LENGTH_LONG).show();
        } else {
            // For request code 1, the image is previewed only on RESULT_OK.
            if (requestCode == 1) {
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(getApplicationContext(), "获取图片失败", Toast.LENGTH_LONG).show();
                } else {
                    uploadHeader(BitmapUtil.imageUri);
                }
            } else if (requestCode == 2) {
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(getApplicationContext(), "获取图片失败", Toast.LENGTH_LONG).show();
                } else {
                    MyLog.i("camera=" + data);
                    // For request code 2, the image is handed to BitmapUtil.cropPhoto; if that
                    // returns false, the uncropped image is previewed directly.
                    boolean iscrop = BitmapUtil.cropPhoto(QasDetailActivity.this, BitmapUtil.imageUri, 1, 400); // 剪切图片

                    if (!iscrop) {
                        this.uploadHeader(BitmapUtil.imageUri);
                    }
                }
            } else if (requestCode == 3) {

                // Request code 3 previews the image without checking the result code.
                uploadHeader(BitmapUtil.imageUri);
            }
        }
    }

    /**
     * This overload takes a Uri. It records the path as the pending attachment, decodes the image
     * for the preview and shows the delete icon.
     */
    private void uploadHeader(android.net.Uri imageUri) {
        try {
            // The path is stored before the stream is opened, so a later FileNotFoundException can
            // reset it to null.
            uploadPicPath = imageUri.getPath();
            InputStream in = getContentResolver().openInputStream(imageUri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            addImageView.setImageBitmap(bitmap);
            deleteView.setVisibility(View.VISIBLE);
        } catch (FileNotFoundException e) {
            // An unreadable image leaves no attachment, so the next send goes out as text only.
            uploadPicPath = null;
            Toast.makeText(getApplicationContext(), "获取图片失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Resets the preview to the placeholder and clears the pending path, so the next send carries
     * no file. The delete icon is hidden by its own click handler, not here.
     */
    private void removeImage() {
        addImageView.setImageResource(R.drawable.add_image_big_icon);
        uploadPicPath = null;
    }


}
