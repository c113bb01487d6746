/*
 * Shows two tabs of the user's community comments, received and posted, in one ListView and lets
 * the user reply to received comments. Switching tabs sets isPosted and fetches that tab's list,
 * which then replaces the shared commentList. The inner adapter reads commentList and isPosted
 * directly, so both must be set before it is notified. A reply starts when a row's reply button
 * stores its index in replyCommentPos and opens the reply panel. sendFeedComment then builds the
 * new Comment from the entry at that index. onCreate selects the received tab, which triggers the
 * first fetch.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.FeedCommentResponse;
import com.umeng.comm.core.nets.responses.PostCommentResponse;

import java.util.List;

public class CommunityCommentActivity extends BaseActivity {

    /**
     * Tab headers; their selected state is set only in upDateIndicateStatus.
     */
    private TextView tv_received_comment,tv_posted_comment;
    private ListView listView;
    /**
     * True while the posted tab is selected; getView reads it to hide the reply button on posted
     * comments.
     */
    private boolean isPosted;

    /**
     * Reply input panel, shown by showCommentDialog and hidden on send or on a tap on the panel
     * itself.
     */
    private RelativeLayout rl_reply_panel;
    private EditText et_msg;
    private TextView tv_sendMsg;
    private InputMethodManager inputMethodManager;
    /**
     * An inner class, so it reads this activity's commentList and isPosted without a copy.
     */
    private CommunityCommentAdapter adapter;
    /**
     * Replaced wholesale by each fetch and set to null when a fetch returns nothing; item clicks
     * and sendFeedComment index into it by list position.
     */
    private List<Comment> commentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_comment);

        // Used to pop up the soft keyboard when replying and to hide it when the panel closes.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initTitleBar();
        initView();
        initListener();
        // Must run after initView, because it selects views found there and starts a fetch that
        // notifies the adapter.
        upDateIndicateStatus(0);
    }

    private void initTitleBar() {
        TextView tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.rate_label));

        ImageView ic_back= (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    private void initView(){
        tv_received_comment= (TextView) findViewById(R.id.tv_received_comment);
        tv_posted_comment= (TextView) findViewById(R.id.tv_posted_comment);
        listView= (ListView) findViewById(R.id.listView_comment);
        rl_reply_panel= (RelativeLayout) findViewById(R.id.reply_panel);
        et_msg= (EditText) findViewById(R.id.et_msg);
        tv_sendMsg= (TextView) findViewById(R.id.bt_send_comment);
        adapter=new CommunityCommentAdapter();
        listView.setAdapter(adapter);
        // Matches the received tab, which onCreate selects right after.
        isPosted=false;

    }

    private void initListener(){
        // Tapping the panel area closes it: keyboard hidden, panel gone, focus cleared; typed text
        // stays in et_msg.
        rl_reply_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏回复软键盘
                if(rl_reply_panel.getVisibility() == View.VISIBLE){
                    inputMethodManager.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
                    rl_reply_panel.setVisibility(View.GONE);
                    et_msg.clearFocus();
                }
            }
        });

        tv_received_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDateIndicateStatus(0);
            }
        });
        tv_posted_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDateIndicateStatus(1);
            }
        });

        // Rows whose comment has no feed item ignore the click.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FeedItem feedItem=commentList.get(position).feedItem;
                if(feedItem!= null) {
                    CommunityFeedDetailActivity.jumpDetail(CommunityCommentActivity.this,feedItem,null,-1);
                }
            }
        });

        //发送评论信息
        tv_sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedComment();
            }
        });

    }

    /**
     * Index into the current commentList of the comment being replied to; it defaults to 0 and is
     * not reset after sending.
     */
    private int replyCommentPos;

    /**
     * Shows the login screen when no user is logged in; otherwise opens the panel. The hint
     * becomes "回复：" plus the name only when the name is non-empty, so a null name keeps the
     * previous hint.
     */
    public void showCommentDialog(String name) {
        //检查用户是否已经登录
        if (GlobalManager.getManager().getUserInfoBean() == null) {
            startActivity(new Intent(this, NewVerificationCodeLoginActivity.class));
        }else {
            //显示评论框
            rl_reply_panel.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(name)){
                et_msg.setHint("回复："+name);
            }
            et_msg.requestFocus();
            //自动弹出软键盘
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }


    private void sendFeedComment(){
        // Whitespace-only input counts as empty: a toast is shown and the panel stays open.
        if(TextUtils.isEmpty(et_msg.getText().toString().trim())){
            Toast.makeText(getApplicationContext(),"评论不能为空",Toast.LENGTH_SHORT).show();
        }else{
            // The keyboard and panel are closed before the network check, so they close even when
            // no request is sent.
            inputMethodManager.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
            et_msg.clearFocus();
            rl_reply_panel.setVisibility(View.GONE);

            Comment newComment = new Comment();
            // The replied-to comment is looked up at send time, so the reply targets whatever
            // commentList holds at replyCommentPos now.
            Comment replyComment = commentList.get(replyCommentPos);
            newComment.feedItem = replyComment.feedItem;
            // feedId is null when the replied comment has no feed item.
            newComment.feedId = replyComment.feedItem != null ? replyComment.feedItem.id : null;
            // replyUser is the creator of the comment being replied to.
            // childComment and replyCommentId point to that comment.
            newComment.replyUser = replyComment.creator;
            newComment.text = et_msg.getText().toString().trim();
            // The author is the current community user held by GlobalManager.
            newComment.creator = GlobalManager.getManager().getCommUser();
            newComment.childComment = replyComment;
            newComment.replyCommentId = replyComment.id;
            // Without network no request is made and no message is shown; the typed text stays
            // because only a success clears it.
            if(NetworkUtil.isNetworkAvailable(this)){
                GlobalManager.getManager().getFeedRequestClient().commentFeedForResult(newComment, new IFeedRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object obj) {
                        final PostCommentResponse response = (PostCommentResponse)obj;
                        // A response without a comment counts as failure even though the request
                        // itself succeeded.
                        if (response.getComment() == null) {
                            UIUtils.showPrompt("评论失败",CommunityCommentActivity.this);
                        } else {
                            UIUtils.completeCreditTask(CommunityCommentActivity.this,7,true,"评论成功");
                            // Clearing the input only on success lets the user resend the same
                            // text after a failure.
                            et_msg.setText("");
                        }
                    }

                    @Override
                    public void onRequestFailed(String strMsg) {
                        UIUtils.showPrompt("回复失败",CommunityCommentActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Shows progress and asks the user request client for received comments; both callbacks hide
     * progress before doing anything else.
     */
    public void fetchReceivedComment(){
        if(NetworkUtil.isNetworkAvailable(this)){
            //请求收到的评论
            showProgerss();
            GlobalManager.getManager().getUserRequestClient().fetchReceivedComments(0, new IUserRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object message) {
                    hideProgress();
                    FeedCommentResponse commentResponse= (FeedCommentResponse) message;
                    // On a null or empty result commentList is cleared, so no rows from the
                    // previous tab stay visible under the prompt.
                    if(commentResponse.commentArrayList != null && commentResponse.commentArrayList.size() != 0){
                        // The response's list is taken by reference as the new adapter data.
                        commentList = commentResponse.commentArrayList;
                        adapter.notifyDataSetChanged();
                    }else{
                        commentList = null;
                        adapter.notifyDataSetChanged();
                        UIUtils.showPrompt("没有数据",CommunityCommentActivity.this);
                    }

                }

                @Override
                public void onRequestFailed(String strMsg) {
                    hideProgress();
                    UIUtils.showPrompt(strMsg,CommunityCommentActivity.this);
                }
            });
        }
    }

    /**
     * Same flow as fetchReceivedComment for the user's posted comments, and it also registers the
     * row click listener again.
     */
    public void fetchPostedComment(){
        if(NetworkUtil.isNetworkAvailable(this)){
            //请求发出的评论
            showProgerss();
            GlobalManager.getManager().getUserRequestClient().fetchPostedComments(0, new IUserRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object message) {
                    hideProgress();
                    FeedCommentResponse commentResponse= (FeedCommentResponse) message;
                    if(commentResponse.commentArrayList != null && commentResponse.commentArrayList.size() != 0){
                        commentList = commentResponse.commentArrayList;
                        adapter.notifyDataSetChanged();
                        // The new listener replaces the one from initListener and does the same
                        // lookup.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                FeedItem feedItem=commentList.get(position).feedItem;
                                if (feedItem != null) {
                                    CommunityFeedDetailActivity.jumpDetail(CommunityCommentActivity.this,feedItem,null,-1);
                                }

                            }
                        });
                    }else{
                        commentList = null;
                        adapter.notifyDataSetChanged();
                        UIUtils.showPrompt("没有数据",CommunityCommentActivity.this);
                    }
                }

                @Override
                public void onRequestFailed(String strMsg) {
                    hideProgress();
                    UIUtils.showPrompt(strMsg,CommunityCommentActivity.this);
                }
            });
        }
    }


    /**
     * Type 0 selects the received tab; any other value selects the posted tab, e.g. 1 from the
     * posted header.
     */
    private void upDateIndicateStatus(int type){
        if(type == 0){
            tv_received_comment.setSelected(true);
            findViewById(R.id.view_indicate_line1).setSelected(true);
            tv_posted_comment.setSelected(false);
            findViewById(R.id.view_indicate_line2).setSelected(false);
            // isPosted is set before the fetch, so rows bound when the response arrives already
            // use the new tab's reply visibility.
            isPosted=false;
            fetchReceivedComment();

        }else{
            tv_received_comment.setSelected(false);
            findViewById(R.id.view_indicate_line1).setSelected(false);
            tv_posted_comment.setSelected(true);
            findViewById(R.id.view_indicate_line2).setSelected(true);
            isPosted=true;
            fetchPostedComment();

        }
    }

    /**
     * getItem returns null and ids are 0, so click handlers read commentList by position instead.
     */
    class CommunityCommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList==null || commentList.size() == 0?0:commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if(convertView ==null){
                convertView=View.inflate(CommunityCommentActivity.this, R.layout.view_community_comment_item,null);
                holder=new ViewHolder();
                holder.ic_avatar= (ImageView) convertView.findViewById(R.id.ic_avatar);
                holder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_desc= (TextView) convertView.findViewById(R.id.tv_desc);
                holder.tv_reply_time= (TextView) convertView.findViewById(R.id.tv_reply_time);
                holder.tv_reply_comment= (TextView) convertView.findViewById(R.id.tv_reply_feed_content);
                holder.tv_reply= (TextView) convertView.findViewById(R.id.tv_reply);
                convertView.setTag(holder);

            }else{
                holder= (ViewHolder) convertView.getTag();
            }

            // 填充评论信息
            final Comment comment = commentList.get(position);
            // A comment without a creator shows an empty name.
            holder.tv_name.setText(comment.creator != null ? comment.creator.name : "");

            //加载头像
            if(comment.creator!=null && !TextUtils.isEmpty(comment.creator.iconUrl)){

                //显示圆形头像
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnFail(R.drawable.meiyun_profile_avatar)
                        .showImageForEmptyUri(R.drawable.meiyun_profile_avatar)
                        .showImageOnLoading(R.drawable.meiyun_profile_avatar)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .build();

                // When loading completes, the bitmap is replaced by the circular version from
                // BitmapUtil.getCircleBitmap.
                ImageLoader.getInstance().displayImage(comment.creator.iconUrl, holder.ic_avatar,options, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        ((ImageView)view).setImageBitmap(BitmapUtil.getCircleBitmap(loadedImage));

                    }
                });
            }else{
                holder.ic_avatar.setImageResource(R.drawable.meiyun_profile_avatar);
            }

            holder.tv_reply_time.setText(comment.createTime);
            holder.tv_desc.setText(comment.text);
            holder.tv_reply_comment.setText(comment.feedItem != null ? comment.feedItem.title : "");
            // The reply button appears only on the received tab.
            if(!isPosted){
                holder.tv_reply.setVisibility(View.VISIBLE);
            }else{
                holder.tv_reply.setVisibility(View.GONE);
            }
            // The label is "回复帖子: " followed by the feed title, or only the prefix when the
            // comment has no feed item.
            holder.tv_reply_comment.setText("回复帖子: "+ (comment.feedItem != null ? comment.feedItem.title : ""));

            // A new listener is set on every bind so it captures this row's position and comment,
            // not those of a recycled row.
            holder.tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回复该评论
                    replyCommentPos = position;
                    // A missing creator passes a null name, so showCommentDialog keeps the
                    // previous hint.
                    showCommentDialog(comment.creator != null ? comment.creator.name : null);
                }
            });
            return convertView;
        }


        class ViewHolder{
            private ImageView ic_avatar;
            private TextView tv_name,tv_desc,tv_reply_time,tv_reply_comment,tv_reply;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart here and onPageEnd in onPause use the same page
        // name.
        MobclickAgent.onPageStart("评论");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("评论");
    }
}
