/*
 * Binds topics to RecyclerView rows that show name, description, icon and a follow button, and
 * toggles following in place. A follow tap goes through GlobalManager's topic request client, but
 * only when a user is logged in and the network is up. On result code 0 the topic's isFocused flag
 * is flipped on the shared Topic object, the button is redrawn if it still shows that topic, and
 * the optional listener is told. Without a logged-in user the tap opens the verification-code
 * login screen instead.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.community.umengapi.api.ITopicRequestClient;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.Topic;

import java.util.List;

/**
 * 推荐圈子列表：图标、名称、简介和关注按钮。点行打开圈子详情；点关注按钮（需登录）
 * 关注或取消关注，成功后回调 OnFocusStatusChangeListener 让页面重新取数据。
 */
public class RecyclerViewHotCircleAdapter extends RecyclerView.Adapter<RecyclerViewHotCircleAdapter.ViewHolder> {

    /**
     * 关注状态改变(关注或取消关注成功)
     */
    public interface OnFocusStatusChangeListener {
        void onFocusStatusChangeListener();
    }

    private Context context;
    /**
     * Null until setData is called, and counted as zero rows. The Topic objects in it are changed
     * in place when follow state changes, so the caller's list sees the new isFocused values.
     */
    private List<Topic> topicList;
    /**
     * Optional, and checked for null before each call.
     */
    private OnFocusStatusChangeListener onFocusStatusChangeListener;

    public RecyclerViewHotCircleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Topic> topicList) {
        this.topicList = topicList;
        notifyDataSetChanged();
    }

    public void setOnFocusStatusChangeListener(OnFocusStatusChangeListener listener) {
        this.onFocusStatusChangeListener = listener;
    }

    @Override
    public int getItemCount() {
        return topicList == null ? 0 : topicList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_community_circle_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Topic topic = topicList.get(position);
        // Every '#' is stripped and the result trimmed, e.g. '#Hiking#' shows as 'Hiking'. A null
        // name shows as empty text.
        holder.tv_subject.setText(topic.name == null ? "" : topic.name.replace("#", "").trim());
        holder.tv_desc.setText(topic.desc);
        ImageLoader.getInstance().displayImage(topic.icon, holder.ic_category_icon);
        showFocusStatus(holder.tv_follow_status, topic.isFocused);
        // The tag ties the button to the topic it currently shows, so a late network reply can
        // tell whether the row has since been rebound to another topic.
        holder.tv_follow_status.setTag(topic);

        // New listeners are set on every bind, so each click uses the topic at the row's current
        // position and not one from before recycling.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewCircleDetailsActivity.class);
                intent.putExtra("topicID", topic.id);
                // The name passed here is the raw name with its '#' characters, not the stripped
                // label shown in the row.
                intent.putExtra("topicName", topic.name);
                context.startActivity(intent);
            }
        });
        holder.tv_follow_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null user info bean counts as logged out.
                if (GlobalManager.getManager().getUserInfoBean() != null) {
                    focusTopic(topic, holder.tv_follow_status);
                } else {
                    context.startActivity(new Intent(context, NewVerificationCodeLoginActivity.class));
                }
            }
        });
    }

    /**
     * Both background and label are set in each branch, so a recycled row never keeps the other
     * state's look.
     */
    private void showFocusStatus(TextView tv_focus, boolean isFocused) {
        if (isFocused) {
            tv_focus.setBackground(ContextCompat.getDrawable(context, R.drawable.community_circle_focused_gray));
            tv_focus.setText(context.getString(R.string.already_focus));
        } else {
            tv_focus.setBackground(ContextCompat.getDrawable(context, R.drawable.attention));
            tv_focus.setText(context.getString(R.string.attention));
        }
    }

    /**
     * 关注或取消关注话题（getFollowTopic 按 isFocused 决定），返回码 0 为成功
     */
    private void focusTopic(final Topic topic, final TextView tv_focus) {
        // With no network the tap does nothing and no message is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            GlobalManager.getManager().getTopicRequestClient().getFollowTopic(topic, new ITopicRequestClient.RequestListener() {
                @Override
                public void onRequestSccceed(Object errorCode) {
                    // The success callback carries an Integer result code. Any code other than 0
                    // shows the post_failed toast and leaves isFocused unchanged.
                    int code = (Integer) errorCode;
                    if (code == 0) {
                        // The flag flips only on code 0, so a rejected or failed request leaves
                        // the previous state on screen.
                        topic.isFocused = !topic.isFocused;
                        if (topic.isFocused) {
                            Toast.makeText(context, context.getString(R.string.focus_succeed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.cancel) + context.getString(R.string.attention), Toast.LENGTH_SHORT).show();
                        }
                        // This is a reference comparison against the tag. If the row was rebound
                        // to another topic while the request was in flight, the button is left
                        // alone, and the topic's new state appears the next time it is bound.
                        if (tv_focus.getTag() == topic) {
                            showFocusStatus(tv_focus, topic.isFocused);
                        }
                        // Runs only after the local flag and the button have been updated.
                        if (onFocusStatusChangeListener != null) {
                            onFocusStatusChangeListener.onFocusStatusChangeListener();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.post_failed), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRequestFailed(String strMsg) {
                    // On a request failure the client's message is shown and isFocused keeps its
                    // old value.
                    Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Looks up the four child views once per inflated row, so later binds don't search the view
     * tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private SelectableRoundedImageView ic_category_icon;
        private TextView tv_subject, tv_desc, tv_follow_status;

        public ViewHolder(View itemView) {
            super(itemView);
            ic_category_icon = (SelectableRoundedImageView) itemView.findViewById(R.id.ic_category_icon);
            tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_follow_status = (TextView) itemView.findViewById(R.id.tv_follow_status);
        }
    }
}
