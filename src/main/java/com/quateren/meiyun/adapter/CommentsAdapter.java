/*
 * List adapter for topic comments. Each row shows the nickname, the text, the reply time, the like
 * count, a circular avatar and an optional picture. setComments also collects the usable picture
 * URLs into imageUrls; tapping a picture opens ImagePagerActivity with that list and the tapped
 * index. The like button needs a logged-in user from GlobalManager, and without one it shows a
 * toast and opens the login screen. For the user's own comment the like button opens a popup
 * offering delete, which is forwarded to OnDeleteCommentsListener, and like or unlike. For other
 * comments it toggles the like at once through dianZan.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.TopicComment;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.knowledge.ImagePagerActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends BaseAdapter {

    private Context context;
    private List<TopicComment> comments;
    /**
     * Picture URLs in comment order, skipping empty values and the literal string "null". Indexes
     * count only comments that have a picture: for comments with pictures a, none and b the list
     * is [a, b], so tapping b opens index 1.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Null until setOnDeleteCommentsListener is called; a delete tap then only dismisses the
     * popup.
     */
    private OnDeleteCommentsListener listener;

    /**
     * A given list also fills imageUrls, as setComments does; with null, imageUrls stays empty
     * until setComments runs.
     */
    public CommentsAdapter(Context context, List<TopicComment> comments) {
        this.context = context;
        this.comments = comments;
        if (comments != null) {
            setComments(comments);
        }
    }

    /**
     * The list must be non-null because it is iterated here. imageUrls is rebuilt from scratch, so
     * the URLs of earlier lists do not linger.
     */
    public void setComments(List<TopicComment> comments) {
        this.comments = comments;
        imageUrls.clear();
        for (TopicComment data : comments) {
            // The string "null" is treated the same as an empty picture, matching the test used in
            // getView.
            if (!TextUtils.isEmpty(data.getPic()) && !data.getPic().equals("null")) {
                imageUrls.add(data.getPic());
            }
        }
        notifyDataSetInvalidated();
    }

    public void setOnDeleteCommentsListener(OnDeleteCommentsListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item ID.
        return i;
    }

    @Override
    public View getView(int i, View converView, ViewGroup viewGroup) {

        // Recycles convertView, but every child view is looked up again on each bind.
        if (converView == null) {
            converView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
        }
        TextView nameView = (TextView) converView.findViewById(R.id.tv_comment_name);
        TextView subNameView = (TextView) converView.findViewById(R.id.tv_comment_content);
        TextView timeView = (TextView) converView.findViewById(R.id.tv_reply_time);
        final TextView likeView = (TextView) converView.findViewById(R.id.tv_like_count);
        ImageView avatarView = (ImageView) converView.findViewById(R.id.iv_avatar);
        ImageView picView = (ImageView) converView.findViewById(R.id.ll_image_group);
        // Hidden first so a recycled row does not keep showing the last comment's picture; the
        // branches below then set its final visibility.
        picView.setVisibility(View.GONE);
        final TopicComment data = comments.get(i);
        nameView.setText(data.getNickname());
        if (TextUtils.isEmpty(data.getContent())) {
            subNameView.setVisibility(View.GONE);
        } else {
            subNameView.setVisibility(View.VISIBLE);
            subNameView.setText(data.getContent());
        }
        timeView.setText(data.getReplyTime());
        // Appending "" turns the count into text; passing the int straight to setText would treat
        // it as a string resource ID.
        likeView.setText(data.getLikeCount() + "");


        final View likeBtn = converView.findViewById(R.id.iv_like_btn);
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
                if (null == user) {
                    Toast.makeText(context, context.getString(R.string.warning_not_login), Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, NewVerificationCodeLoginActivity.class));
                } else {
                    // A tap on the user's own comment opens the delete/like popup; any other
                    // comment is liked or unliked directly.
                    if (data.isSelf()) {
                        showPopupWindow(likeBtn, data, likeView);
                    } else {
                        dianZan(user, data, likeView);
                    }
                }
            }
        });
        // Once the avatar loads, the listener replaces it with the circular version made by
        // BitmapUtil.getCircleBitmap.
        ImageLoader.getInstance().displayImage(data.getIconUrl(), avatarView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                ((ImageView) view).setImageBitmap(BitmapUtil.getCircleBitmap(loadedImage));
            }
        });
        MyLog.i("pic path " + data.getPic() + ",local = " + data.getLocalpic());
        // The server picture takes priority; the local file path is used only when the server
        // picture is missing and the comment is the user's own.
        if (!TextUtils.isEmpty(data.getPic()) && !data.getPic().equals("null")) {
            picView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(data.getPic(), picView);
        } else if (data.isSelf() && !TextUtils.isEmpty(data.getLocalpic())) {
            picView.setVisibility(View.VISIBLE);
            // Decoded on every bind; decodeFile returns null when the file cannot be decoded, and
            // then no bitmap is set here.
            Bitmap bitmap = BitmapFactory.decodeFile(data.getLocalpic());
            if (bitmap != null) {
                picView.setImageBitmap(bitmap);
            }
        } else {
            picView.setVisibility(View.GONE);
        }
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // indexOf returns the first match, so duplicate URLs open at their first position.
                // A row shown from a local file has a getPic that is not in the list, so p is -1
                // there.
                int p = imageUrls.indexOf(data.getPic());
                imageBrower(p, imageUrls);
            }
        });
        return converView;
    }

    /**
     * The like is applied to the local data first: isLike flips and the count moves by one (for
     * example 5 unliked becomes 6 liked), and the text updates before the request is sent. Both
     * request callbacks are empty, so a failed request leaves the local change in place.
     */
    private void dianZan(UserInfoBean user, TopicComment data, TextView likeView) {
        MyLog.i("dianzan");
        data.setIsLike(!data.isLike());
        if (data.isLike()) {
            data.setLikeCount(data.getLikeCount() + 1);
            likeView.setText(String.valueOf(data.getLikeCount()));
        } else {
            data.setLikeCount(data.getLikeCount() - 1);
            likeView.setText(String.valueOf(data.getLikeCount()));
        }
        // Sends the comment's topic id together with the new like state.
        GlobalManager.getManager().getRequestClient().likeComment(user, data.getTopicId(), data.isLike(), new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {

            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });
    }

    /**
     * 弹窗处理
     *
     * @param likeBtn
     */
    private void showPopupWindow(View likeBtn, final TopicComment data, final TextView likeView) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_for_zan, null);
        TextView deleteBtn = (TextView) contentView.findViewById(R.id.tv_delete);
        TextView zanBtn = (TextView) contentView.findViewById(R.id.tv_zan);
        deleteBtn.setText(R.string.comments_delete);
        // The second button reads "dislike" when the comment is already liked and "like"
        // otherwise, matching the toggle dianZan will perform.
        zanBtn.setText(data.isLike() ? R.string.comments_dislike : R.string.comments_like);

        // The last argument makes the popup focusable, so it takes input focus while it is shown.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs, whether or not a listener is set.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onDelete(data);
                }
            }
        });
        zanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Login is checked again at tap time rather than reusing the check made when the
                // popup opened.
                UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
                if (null == user) {
                    Toast.makeText(context, context.getString(R.string.warning_not_login), Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, NewVerificationCodeLoginActivity.class));
                } else {
                    dianZan(user, data, likeView);
                }
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        int[] location = new int[2];
        // 获取点赞按钮在屏幕上的位置
        likeBtn.getLocationOnScreen(location);
        // x is half the screen width minus a dimension in pixels, and y is the like button's top
        // edge on screen. For example, a 1080 px width and a 150 px dimension put the popup at x =
        // 390. This relies on App.screenWidth having been set in onCreate.
        popupWindow.showAtLocation(likeBtn, Gravity.NO_GRAVITY, App.screenWidth / 2 - (int) context.getResources().getDimension(R.dimen.set_record_item_height), location[1]);

    }

    /**
     * The viewer receives the whole URL list under "image_urls" and the starting position under
     * "image_index".
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    public interface OnDeleteCommentsListener {
        void onDelete(TopicComment comment);
    }
}
