/*
 * Binds a list of community feed comments to list rows, each showing the commenter, a relative or
 * formatted time, the text, a floor number, a like count and an optional quoted reply. getView
 * reuses rows through a ViewHolder kept in the view tag, fills them from the Comment at that
 * position, and attaches handlers for liking, expanding the quoted reply and opening the
 * commenter's profile. Liking goes through likeComment, which posts to the global feed request
 * client. On success it changes the shared Comment object in place and redraws the like view only
 * if that view still shows the same comment.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.CheckOverSizeTextView;
import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.meiyun.view.VerticalImageSpan;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityFeedCommentAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> commentList;
    /**
     * Compared with creator and reply-user ids to mark the feed author's comments; the constructor
     * turns a null or empty argument into an empty string, so the equals calls in getView always
     * have a non-null receiver.
     */
    private String feedItemId;

    public CommunityFeedCommentAdapter(Context context, String feedItemId) {
        this.context = context;
        this.feedItemId = "";
        if (!TextUtils.isEmpty(feedItemId)) {
            this.feedItemId = feedItemId;
        }
        commentList = new ArrayList<Comment>();
    }

    /**
     * The list is kept by reference, not copied, so later changes by the caller show after the
     * next notify; a null list yields zero rows through getCount.
     */
    public void setData(List<Comment> commentList, int count) {
        this.commentList = commentList;
        notifyDataSetChanged();
    }

    private OnListViewHeightChange onListViewHeightChange;

    public void setOnListViewHeightChange(OnListViewHeightChange onListViewHeightChange) {
        this.onListViewHeightChange = onListViewHeightChange;
    }

    @Override
    public int getCount() {
        return commentList == null ? 0 : commentList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when the ListView offers no recycled view; the holder rides in
        // the view tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_community_feed_detail_comment_item, null);
            holder = new ViewHolder();
            holder.ll_child_comment = (LinearLayout) convertView.findViewById(R.id.ll_child_comment);
            holder.ic_commenter_avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.ic_author_avatar);
            holder.tv_commenter_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_commenter_time = (TextView) convertView.findViewById(R.id.tv_user_time);
            holder.ic_feed_author = (ImageView) convertView.findViewById(R.id.ic_feed_author);
            holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.tv_check_all = (TextView) convertView.findViewById(R.id.tv_check_all);
            holder.tv_reply_childcomment_content = (CheckOverSizeTextView) convertView.findViewById(R.id.tv_reply_childcomment_content);
            holder.tv_floors = (TextView) convertView.findViewById(R.id.tv_floors);
            holder.tv_likes = (TextView) convertView.findViewById(R.id.tv_likes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Comment comment = commentList.get(position);
        // A comment without a creator id gets a fixed fallback name and no author badge; INVISIBLE
        // rather than GONE keeps the badge's space so the name does not shift.
        if (!TextUtils.isEmpty(comment.creator.id)) {
            if (feedItemId.equals(comment.creator.id)) {
                holder.ic_feed_author.setVisibility(View.VISIBLE);
            } else {
                holder.ic_feed_author.setVisibility(View.INVISIBLE);
            }
            holder.tv_commenter_name.setText(comment.creator.name);
        } else {
            holder.tv_commenter_name.setText("小月007");
            holder.ic_feed_author.setVisibility(View.INVISIBLE);
        }

        // Comments no older than one hour get relative text from getTodaysDateString, e.g. a gap
        // of 150000 ms gives 2 plus the minute suffix; older ones get an absolute format, and a
        // future time gives a negative gap that falls into the just-now case.
        long createTime = TimeUtils.getTime(comment.createTime);
        long timegap = System.currentTimeMillis() - createTime;
        if (timegap <= 60 * 60 * 1000) {
            holder.tv_commenter_time.setText(getTodaysDateString(timegap));
        } else {
            holder.tv_commenter_time.setText(TimeUtils.format(comment.createTime));
        }

        holder.tv_comment_content.setText(comment.text);
        holder.tv_likes.setText(String.valueOf(comment.likeCount));
        // The tag marks which comment this like view shows, so an asynchronous like response can
        // tell whether the recycled row has since moved to another comment.
        holder.tv_likes.setTag(comment);
        // The shown floor is one less than the stored one, e.g. a stored floor of 5 appears as "4F
        // ".
        String strFloor = String.valueOf(comment.floor - 1) + "F ";
        holder.tv_floors.setText(strFloor);

        if (!TextUtils.isEmpty(comment.creator.iconUrl)) {
            // RGB_565 halves the bitmap memory of ARGB_8888; the same default avatar covers
            // loading, failure and an empty URI.
            DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.default_avatar_40).showImageForEmptyUri(R.drawable.default_avatar_40).showImageOnLoading(R.drawable.default_avatar_40).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            ImageLoader.getInstance().displayImage(comment.creator.iconUrl, holder.ic_commenter_avatar, options);
        } else {
            holder.ic_commenter_avatar.setImageResource(R.drawable.meiyun_profile_avatar);
        }

        Drawable drawable;
        if (comment.liked) {
            drawable = context.getResources().getDrawable(R.drawable.ic_thumb_up_red);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.ic_thumb_up_gray);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.tv_likes.setCompoundDrawables(drawable, null, null, null);

        // Every branch resets the child block and the check-all label, because a recycled row may
        // still carry the previous comment's reply state.
        if (comment.childComment == null) {
            holder.ll_child_comment.setVisibility(View.GONE);
            holder.tv_check_all.setText(null);
            holder.tv_check_all.setVisibility(View.INVISIBLE);
        } else {
            holder.ll_child_comment.setVisibility(View.VISIBLE);
            holder.tv_check_all.setVisibility(View.VISIBLE);
            holder.tv_check_all.setText(null);
            String strIsFloor = "楼主";
            // Built as the reply label, the child's floor minus one, "F" and the reply user's
            // name; this branch reads replyUser, so it needs replyUser to be set whenever
            // childComment is.
            String strIndex = context.getString(R.string.reply_feed_comment) + (comment.childComment.floor - 1) + "F" + comment.replyUser.name;
            String tips;
            if (feedItemId.equals(comment.replyUser.id)) {
                tips = strIndex + " " + strIsFloor + "  : " + comment.childComment.text;
            } else {
                tips = strIndex + " : " + comment.childComment.text;
            }
            SpannableString builder = new SpannableString(tips);
            ForegroundColorSpan replyPrefixSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            if (feedItemId.equals(comment.replyUser.id)) {
                Drawable drawable1 = context.getResources().getDrawable(R.drawable.ic_community_feed_author);
                drawable1.setBounds(0
                        , 0, drawable1.getIntrinsicWidth(),
                        drawable1.getIntrinsicHeight());
                // The image span replaces the marker characters at their first occurrence in tips,
                // so the word itself is not drawn as text.
                builder.setSpan(new VerticalImageSpan(drawable1), tips.indexOf(strIsFloor), tips.indexOf(strIsFloor) + strIsFloor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // strIndex opens tips, so indexOf gives 0 and the dark colour covers exactly the
            // prefix up to the name.
            builder.setSpan(replyPrefixSpan, tips.indexOf(strIndex), tips.indexOf(strIndex) + strIndex.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_reply_childcomment_content.setText(builder);
            // The listener is set again on each bind so it closes over the current holder; the
            // check-all label appears only while the reply text overflows its line limit.
            holder.tv_reply_childcomment_content.setOnOverLineChangedListener(new CheckOverSizeTextView.OnOverSizeChangedListener() {
                @Override
                public void onChanged(boolean isOverSize) {
                    if (isOverSize) {
                        holder.tv_check_all.setText(context.getString(R.string.check_all));
                    } else {
                        holder.tv_check_all.setText(null);
                    }
                }
            });

        }
        // Handlers are reassigned on each bind so they capture this position's comment; a click
        // with no user info opens the login screen instead of sending a like.
        holder.tv_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConstants.onEvent(context, "posting_comment_like_click", "click");
                if (GlobalManager.getManager().getUserInfoBean() == null) {
                    context.startActivity(new Intent(context, NewVerificationCodeLoginActivity.class));
                    return;
                }
                likeComment(comment, holder.tv_likes);
            }
        });
        holder.tv_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an overflowing reply is expanded, and the label is cleared so it does not
                // offer to expand again.
                if (holder.tv_reply_childcomment_content.isOverSize()) {
                    holder.tv_check_all.setText(null);
                    holder.tv_reply_childcomment_content.displayAll();
                }
            }
        });
    /* 跳转到用户资料页面 */
        holder.ic_commenter_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConstants.onEvent(context, "posting_comment_profilephoto_click", "click");
                Intent intent = new Intent(context, CommunityUserInfoActivity.class);
                // The creator object travels as an intent extra, which the putExtra overload
                // accepts only for Serializable or Parcelable values.
                intent.putExtra("commenter", comment.creator);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Casts the layout params to RelativeLayout's type, so the view's parent must be a
     * RelativeLayout or the cast throws; the margin comes from a dimension resource converted to
     * pixels.
     */
    private void setTopMargin(TextView tv, int topMarginResId) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        int topMargin = (int) context.getResources().getDimension(topMarginResId);
        params.topMargin = topMargin;
        tv.setLayoutParams(params);
    }

    /**
     * Without a network the call returns silently, with no request and no prompt.
     */
    private void likeComment(final Comment comment, final TextView tv_likes) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            GlobalManager.getManager().getFeedRequestClient().postLikeComment(comment, new IFeedRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object object) {
                    SimpleResponse simpleResponse = (SimpleResponse) object;
                    // An error code of 0 counts as success; any other code leaves the comment
                    // unchanged and shows a fixed failure prompt.
                    if (simpleResponse.errCode == 0) {
                        // The like toggles: a liked comment loses one from its count and an
                        // unliked one gains one, then the icon and number are redrawn if the
                        // row still shows this comment.
                        if (comment.liked) {
                            comment.likeCount = comment.likeCount - 1;
                        } else {
                            comment.likeCount = comment.likeCount + 1;
                        }
                        comment.liked = !comment.liked;
                        // Identity comparison against the tag set in getView skips the redraw when
                        // the row now shows another comment; the updated data still appears on its
                        // next bind.
                        if (tv_likes.getTag() == comment) {
                            Drawable drawable;
                            if (comment.liked) {
                                drawable = context.getResources().getDrawable(R.drawable.ic_thumb_up_red);
                            } else {
                                drawable = context.getResources().getDrawable(R.drawable.ic_thumb_up_gray);
                            }
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_likes.setCompoundDrawables(drawable, null, null, null);
                            tv_likes.setText(String.valueOf(comment.likeCount));
                        }
                    } else {
                        UIUtils.showPrompt("操作失败", context);
                    }
                }

                @Override
                public void onRequestFailed(String strMsg) {
                    // The client's failure message is shown to the user as given.
                    UIUtils.showPrompt(strMsg, context);
                }
            });
        }
    }

    /**
     * Maps an elapsed time in milliseconds to text: under 60000 ms is "just now", up to 3600000 ms
     * is whole minutes, beyond that whole hours; e.g. 3599999 ms gives 59 minutes.
     */
    private static String getTodaysDateString(long timegap) {
        String strResult = "";
        if (timegap < 60 * 1000) {
            strResult = TimeUtils.JUST_NOW;
        } else if (timegap <= 60 * 60 * 1000) {
            strResult = timegap / (60 * 1000) + TimeUtils.MINUTE_AGO;
        } else {
            // Integer division truncates, e.g. 7300000 ms gives 2 hours.
            strResult = timegap / (60 * 60 * 1000) + TimeUtils.HOUR_AGO;
        }
        return strResult;
    }

    /**
     * Callback type for a host that needs to react when the list's height changes.
     */
    public interface OnListViewHeightChange {
        public void onListViewHeightChange();
    }

    /**
     * Caches the row's child views so that getView binds data without repeating view lookups.
     */
    class ViewHolder {
        private LinearLayout ll_child_comment;
        private SelectableRoundedImageView ic_commenter_avatar;
        private TextView tv_commenter_name;
        private TextView tv_commenter_time;
        private ImageView ic_feed_author;
        private TextView tv_comment_content;
        private TextView tv_check_all;
        private CheckOverSizeTextView tv_reply_childcomment_content;
        private TextView tv_floors;
        private TextView tv_likes;
    }
}
