/*
 * Shows a list of community topics, one row each with icon, name, description and a follow button,
 * and lets a logged-in user follow or unfollow a topic from that button. Callers hand over the
 * topics with setData, and rows appear only after it. When a follow request succeeds, the handler
 * flips isFocused on the shared Topic object itself. The same Topic drives the button look the
 * next time the row is bound. Users who are not logged in are sent to the login screen and no
 * request is made.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.community.umengapi.api.ITopicRequestClient;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.beans.Topic;

import java.util.List;

public class CommunityCircleCategoryDetailAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load drawables and strings, show toasts and start the login activity.
     */
    private Context context;
    /**
     * Held by reference, not copied, so toggling isFocused in focusTopic changes the caller's
     * Topic objects too; null until setData is called.
     */
    private List<Topic> topicList;

    public CommunityCircleCategoryDetailAdapter(Context context) {
        this.context=context;
    }

    /**
     * Replacing the reference and notifying makes the ListView ask getCount again; passing null or
     * an empty list shows no rows.
     */
    public void setData(List<Topic> topicList) {
        this.topicList=topicList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData runs.
        return topicList==null || topicList.size() == 0?0:topicList.size();

    }

    @Override
    public Object getItem(int position) {
        return topicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids carry no identity.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Standard holder reuse: child views are looked up once per inflated row and then read
        // back from the tag on recycled rows.
        if(convertView ==null){
            convertView=View.inflate(context, R.layout.view_community_circle_detail_item,null);
            holder=new ViewHolder();
            holder.ic_category_icon= (SelectableRoundedImageView) convertView.findViewById(R.id.ic_category_icon);
            holder.tv_subject= (TextView) convertView.findViewById(R.id.tv_subject);
            holder.tv_desc= (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tv_follow_status= (TextView) convertView.findViewById(R.id.tv_follow_status);
            convertView.setTag(holder);

        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        final Topic topic=topicList.get(position);
        // Every '#' is removed and the result trimmed, e.g. "#Running #" becomes "Running".
        holder.tv_subject.setText(topic.name.replace("#","").trim());
        holder.tv_desc.setText(topic.desc);

        //加载话题图标
        ImageLoader.getInstance().displayImage(topic.icon, holder.ic_category_icon);

        // Both branches set background and text, so a recycled row never keeps the previous
        // topic's button state.
        if(topic.isFocused){
            holder.tv_follow_status.setBackground(ContextCompat.getDrawable(context, R.drawable.community_circle_focused_gray));
            holder.tv_follow_status.setText(context.getString(R.string.already_focus));
        }else{
            holder.tv_follow_status.setBackground(ContextCompat.getDrawable(context,R.drawable.attention));
            holder.tv_follow_status.setText(context.getString(R.string.attention));
        }

        final ViewHolder finalHolder = holder;
        // The tag records which topic this button currently shows; focusTopic compares it by
        // identity to tell whether the view was recycled before the response came back.
        holder.tv_follow_status.setTag(topic);
        holder.tv_follow_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注话题的关键代码
                if(GlobalManager.getManager().getUserInfoBean() != null){
                    // finalHolder.tv_follow_status is the same view whose tag was set just above.
                    focusTopic(topic, finalHolder.tv_follow_status);
                }else{
                    context.startActivity(new Intent(context, NewVerificationCodeLoginActivity.class));
                }
            }
        });

        return convertView;
    }

    /**
     * 关注话题
     */
    private void focusTopic(final Topic topic,final TextView tv_focus){
        // With no network nothing is sent and no message is shown.
        if(NetworkUtil.isNetworkAvailable(context)){
            //请求关注或取消关注话题
            GlobalManager.getManager().getTopicRequestClient().getFollowTopic(topic, new ITopicRequestClient.RequestListener() {
                @Override
                public void onRequestSccceed(Object errorCode) {
                    // The listener's value is cast to Integer; 0 means success and any other code
                    // leaves isFocused untouched.
                    int code= (Integer) errorCode;
                    if(code==0){
                        // The same request serves both directions, so success simply inverts the
                        // flag: a followed topic becomes unfollowed and the other way round.
                        topic.isFocused=!topic.isFocused;
                        if(topic.isFocused){
                            Toast.makeText(context,context.getString(R.string.focus_succeed),Toast.LENGTH_SHORT).show();

                            // Updates the TextView captured at click time directly, only while it
                            // still shows this topic, instead of calling notifyDataSetChanged.
                            if(tv_focus.getTag()==topic){
                                tv_focus.setBackground(ContextCompat.getDrawable(context, R.drawable.community_circle_focused_gray));
                                tv_focus.setText(context.getString(R.string.already_focus));
                            }

                        }else{
                            Toast.makeText(context,context.getString(R.string.cancel)+"关注",Toast.LENGTH_SHORT).show();

                            if(tv_focus.getTag()==topic){
                                tv_focus.setBackground(ContextCompat.getDrawable(context,R.drawable.attention));
                                tv_focus.setText(context.getString(R.string.attention));
                            }
                        }

                    }else{
                        // A non-zero code shows the post-failed message and keeps the current
                        // button state.
                        Toast.makeText(context,context.getString(R.string.post_failed),Toast.LENGTH_SHORT).show();
                    }
                }

                // A failed request changes nothing; only the message is shown.
                @Override
                public void onRequestFailed(String strMsg) {
                    Toast.makeText(context,strMsg,Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Caches the four child views of one row so getView avoids repeated findViewById calls.
     */
    class ViewHolder   {
        private SelectableRoundedImageView ic_category_icon;
        private TextView tv_subject,tv_desc,tv_follow_status;

    }

}
