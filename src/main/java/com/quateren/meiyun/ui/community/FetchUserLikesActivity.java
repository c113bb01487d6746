/*
 * Lists the like records of the current user, showing each like's creator avatar, name and time
 * plus the liked feed's title. onCreate shows a progress indicator and binds the views. It then
 * looks up the current CommUser from GlobalManager and requests that user's like records. The
 * success callback stores the result in the likes field and attaches a fresh inner adapter that
 * reads that field directly; every outcome, including a missing user, hides the progress
 * indicator. Tapping a row opens the liked feed's detail screen, and onResume/onPause report the
 * page to Umeng analytics.
 */
package com.quateren.meiyun.ui.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;

import java.util.List;

public class FetchUserLikesActivity extends BaseActivity {
    /**
     * Set only by the fetch callback; the adapter reads it on every call, so it must be assigned
     * before the adapter is attached.
     */
    private List<Like> likes;
    /**
     * Empty-state layout, made visible only when the fetch returns no likes.
     */
    private RelativeLayout layout;
    private ListView user_like_list;
    private FetchUserLikesAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_user_like);

        showProgerss();
        // initView must run first because the fetch callback uses user_like_list and layout, which
        // initView looks up.
        initView();
        initData();
    }

    private void initData(){
        CommUser commUser = GlobalManager.getManager().getCommUser();
        if(null != commUser){
            //获取到当前用户的id再去进行下面的操作
            String userId = String.valueOf(commUser.getId());
            if(!userId.equals("")){
                getUserLikesList(userId);
            }else{
                hideProgress();
                Toast.makeText(this,"不存在用户",Toast.LENGTH_SHORT).show();
            }
        }else{
            hideProgress();
            Toast.makeText(this,"不存在用户",Toast.LENGTH_SHORT).show();
        }
    }

    private void getUserLikesList(final String userid) {
        // 从网络获取用户的点赞信息列表
        GlobalManager.getManager().getUserRequestClient().fetchLikedRecords(userid, new IUserRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object object) {
                hideProgress();
                MyLog.i("userlikestest"+object);
                // The listener hands back an untyped Object; for this request the success result
                // is treated as a List of Like.
                likes =  (List<Like>) object;

                if(likes.size() == 0){
                    layout.setVisibility(View.VISIBLE);
                }

                // A new adapter is created for each successful fetch rather than refreshing an
                // existing one, and it reads likes at call time.
                adapter = new FetchUserLikesAdapter();
                user_like_list.setAdapter(adapter);
            }

            @Override
            public void onRequestFailed(String strMsg) {
                hideProgress();
                Toast.makeText(FetchUserLikesActivity.this,"获取失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.image_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.like_label);
        user_like_list = (ListView) findViewById(R.id.fetch_user_like_listview);
        layout = (RelativeLayout) findViewById(R.id.user_like_layout);
    }
    class FetchUserLikesAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Both branches give likes.size(); an empty list yields no rows, leaving the empty
            // layout as the only content.
            return likes.size() == 0 ? 0 : likes.size();
        }

        @Override
        public Object getItem(int position) {
            return likes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once with their child views cached in the tag, so recycled rows
            // only rebind data.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FetchUserLikesActivity.this).inflate(R.layout.activity_fetch_user_like_item, null);
                holder.icon = (SelectableRoundedImageView) convertView.findViewById(R.id.fetch_user_like_icon);
                holder.name = (TextView) convertView.findViewById(R.id.fetch_user_like_name);
                holder.creatTime = (TextView) convertView.findViewById(R.id.fetch_user_like_time);
                holder.title = (TextView) convertView.findViewById(R.id.fetch_user_like_title);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final Like like = likes.get(position);
            CommUser creator = like.creator;
            // Without a creator the icon background is set and name, time and icon image are
            // cleared.
            if (creator != null && likes.size() > 0) {
                ImageLoader.getInstance().displayImage(creator.iconUrl, holder.icon);
                holder.name.setText(like.creator.name);
                holder.creatTime.setText(like.createTime);
            } else {
                // Cancelling the pending load first stops an earlier request for this recycled row
                // from filling the icon after it has been cleared.
                ImageLoader.getInstance().cancelDisplayTask(holder.icon);
                holder.icon.setImageDrawable(null);
                holder.icon.setBackgroundResource(R.mipmap.ic_launcher);
                holder.name.setText("");
                holder.creatTime.setText("");
            }
            // The title is set independently of the creator check and falls back to empty text
            // when the like has no feed.
            holder.title.setText(like.feedItem != null ? like.feedItem.title : "");

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is rebound on every getView, so a recycled row opens the feed
                    // of the like it currently shows.
                    FeedItem feedItem = like.feedItem;
                    if (feedItem != null){
                        CommunityFeedDetailActivity.jumpDetail(FetchUserLikesActivity.this, feedItem,null,-1);
                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's icon and three text views so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        private SelectableRoundedImageView icon;
        private TextView name;
        private TextView creatTime;
        private TextView title;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must be paired with the onPageEnd call in onPause under the same page name for Umeng to
        // measure time on this page.
        MobclickAgent.onPageStart("赞");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("赞");
    }
}
