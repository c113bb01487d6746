/*
 * Shows one community circle as a single ListView: a header of top feed titles, then scrolling
 * feed cards. The host fills the cards through setData and the header through setTopData, and both
 * work only after onCreateView has built the list, adapters and header. Header rows come from
 * TopFeedListViewAdapter but are added straight into a vertical LinearLayout header, so they are
 * never recycled. Tapping a card or title opens the feed detail screen. The comment and like
 * counters first check for a logged-in user, and a like request updates the shared FeedItem and,
 * when the row still shows it, the counter.
 */
package com.quateren.meiyun.ui.community;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.utils.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * Caches its root view, so a fragment instance whose view is created again reuses the same list,
 * header and adapters instead of inflating new ones.
 */
public class NewCircleDetailsFragment extends BaseFragment {
    private View rootView;
    private ListView all_feed_listview;
    private LinearLayout hotsParentView;
    private TopFeedListViewAdapter topFeedListViewAdapter;
    private AllFeedListViewAdapter allFeedListViewAdapter;
    private ImageView totop;

    /**
     * The id is stored under the key "position" in the arguments, and nothing in this class reads
     * it back.
     */
    public static NewCircleDetailsFragment newInstance(int id) {
        NewCircleDetailsFragment fragment = new NewCircleDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("position", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root may still be attached to its previous container. Detaching it first avoids
        // the exception Android throws when a view that already has a parent is added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // Only this first creation runs initView, so listeners and adapters are built once per
        // fragment instance.
        rootView = inflater.inflate(R.layout.fragment_circledetails, null);
        initView();
        return rootView;
    }

    private void initView() {
        totop = (ImageView) rootView.findViewById(R.id.totop);
        totop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the header of top feeds, so this jumps to the very top and hides
                // the button until the user scrolls down again.
                all_feed_listview.setSelection(0);
                totop.setVisibility(View.GONE);
            }
        });
        all_feed_listview = (ListView) rootView.findViewById(R.id.all_feed_listview);
        allFeedListViewAdapter = new AllFeedListViewAdapter();
        topFeedListViewAdapter = new TopFeedListViewAdapter(null);
        all_feed_listview.setAdapter(allFeedListViewAdapter);
        all_feed_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Whenever the scroll state changes while the header row is the first visible one,
                // the back-to-top button is hidden.
                if (all_feed_listview.getFirstVisiblePosition() == 0) {
                    totop.setVisibility(View.GONE);
                    return;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button appears only when the first visible position moves past the one seen
                // in the previous callback, e.g. 2 after 1. Scrolling up leaves its visibility as
                // it is.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    totop.setVisibility(View.VISIBLE);
                }
                lastVisibleItemPosition = firstVisibleItem;

            }
        });
        // The header is built in code with list-item layout params and starts empty. setTopData
        // later clears it and adds one row per top feed.
        hotsParentView = new LinearLayout(getActivity());
        hotsParentView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hotsParentView.setOrientation(LinearLayout.VERTICAL);
        all_feed_listview.addHeaderView(hotsParentView);
    }

    private int lastVisibleItemPosition = 0;// 标记上次滑动位置

    /**
     * Estimates the scroll offset from the first visible child: the part hidden above the top edge
     * plus its position times that child's height. For example, position 3, height 200 and top -50
     * give 50 + 600 = 650 px. The result is only exact when every row is as tall as the first
     * child, and it is 0 when no child is laid out yet.
     */
    public int getScrollY() {
        int scrollY = 0;
        int top = 0;
        View c = all_feed_listview.getChildAt(0);
        if (c != null) {
            //firstVisiblePosition表示在当前屏幕显示的第一个listitem在整个listview中的位置（下标从0开始）
            int firstVisiblePosition = all_feed_listview.getFirstVisiblePosition();
            top = c.getTop();
            scrollY = -top + firstVisiblePosition * c.getHeight();// 得到现在的scrollY
        }
        return scrollY;
    }

    /**
     * Does nothing before onCreateView, because the adapter does not exist yet. The adapter keeps
     * the reference it is given rather than a copy.
     */
    public void setData(List<FeedItem> feedItems) {
        if (allFeedListViewAdapter != null) {
            allFeedListViewAdapter.setList(feedItems);
        }
    }

    /**
     * Must be called after onCreateView, because both the adapter and the header container are
     * created in initView. A null or empty list clears both the adapter and the old header rows.
     */
    public void setTopData(List<FeedItem> feedItems) {
        topFeedListViewAdapter.setList(feedItems);
        hotsParentView.removeAllViews();
        if (feedItems == null || feedItems.size() == 0) {
            return;
        }
        // Each header row is built by calling getView with no convertView, so a fresh view is
        // inflated for every top feed.
        for (int i = 0; i < feedItems.size(); i++) {
            hotsParentView.addView(topFeedListViewAdapter.getView(i, null, null));
        }
    }


    /**
     * Binds each FeedItem to a card with author icon and name, time, title, text, up to three
     * thumbnails, comment and like counts and a recommended marker.
     */
    class AllFeedListViewAdapter extends BaseAdapter {
        private List<FeedItem> list;
        private LinearLayout.LayoutParams imgParams;

        /**
         * Fits three square thumbnails into one row: screen width minus four margins, divided by
         * three. For example, a 1080 px screen with a 30 px margin gives (1080 - 120) / 3 = 320 px
         * per image, each with a 30 px left margin. Every thumbnail shares this single
         * LayoutParams object.
         */
        public AllFeedListViewAdapter() {
            int leftmarge = getResources().getDimensionPixelOffset(R.dimen.ten_dip);
            int imagewidth = (App.screenWidth - leftmarge * 4) / 3;
            imgParams = new LinearLayout.LayoutParams(imagewidth, imagewidth);
            imgParams.leftMargin = leftmarge;
            imgParams.gravity = Gravity.CENTER;

        }

        public void setList(List<FeedItem> feedItems) {
            this.list = feedItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Views are looked up once for each inflated row and kept in a ViewHolder tag, so
                // recycled rows skip findViewById.
                convertView = View.inflate(getActivity(), R.layout.fragment_circledetails_listview_secitem, null);
                holder.userIcon = (SelectableRoundedImageView) convertView.findViewById(R.id.view_all_feed_userimg);
                holder.userName = (TextView) convertView.findViewById(R.id.view_all_feed_username);
                holder.feedtime = (TextView) convertView.findViewById(R.id.circleedtails_time);
                holder.feedTitle = (TextView) convertView.findViewById(R.id.view_all_feed_title);
                holder.feedText = (TextView) convertView.findViewById(R.id.view_all_feed_text);
                holder.imgParentView = (LinearLayout) convertView.findViewById(R.id.img_parent);
                holder.feedCommentCount = (TextView) convertView.findViewById(R.id.view_all_feed_commentcount);
                holder.feedLikeCount = (TextView) convertView.findViewById(R.id.view_all_feed_likecount);
                holder.imgCountView = (TextView) convertView.findViewById(R.id.img_count);
                holder.ic_is_re = (ImageView) convertView.findViewById(R.id.ic_is_re);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This is captured for the like listener. The TextView belongs to a recycled row and
            // may show a different feed by the time a like request returns.
            final TextView tv_like_count = holder.feedLikeCount;
            final FeedItem item = list.get(position);
            List<ImageItem> imglist = item.imageUrls;
            // A recycled row may still hold another feed's thumbnails, so they are cleared before
            // new ones are added.
            holder.imgParentView.removeAllViews();
            if (imglist == null || imglist.size() == 0) {
                holder.imgCountView.setText("");
            } else {
                int imgnum = 0;
                // At most three thumbnails are added. With 5 images, three are shown and the label
                // gets the total 5 plus its suffix. With 1 to 3 images the label is empty.
                if (imglist.size() > 3) {
                    imgnum = 3;
                } else {
                    imgnum = imglist.size();
                }
                for (int i = 0; i < imgnum; i++) {
                    ImageView imgView = new ImageView(getActivity());
                    imgView.setLayoutParams(imgParams);
                    ImageLoader.getInstance().displayImage(imglist.get(i).thumbnail, imgView);
                    holder.imgParentView.addView(imgView);
                    if (imglist.size() > 3) {
                        holder.imgCountView.setText(imglist.size() + "张图");
                    } else {
                        holder.imgCountView.setText("");
                    }
                }
            }
            // publishTime is parsed as epoch milliseconds. A non-numeric value throws
            // NumberFormatException out of getView.
            long createTime = Long.parseLong(item.publishTime);
            long curTime = System.currentTimeMillis();
            long timegap = curTime - createTime;
            // A gap of up to one hour, including a future publishTime (negative gap), gets a
            // relative label. Older posts are formatted as dates by TimeUtils.
            if (timegap <= 60 * 60 * 1000) {
                holder.feedtime.setText(getTodaysDateString(timegap));
            } else {
                holder.feedtime.setText(TimeUtils.format(new Date(Long.parseLong(item.publishTime))));
            }
            ImageLoader.getInstance().displayImage(item.creator.iconUrl, holder.userIcon);
            holder.userName.setText(item.creator.name);
            holder.feedTitle.setText(item.title);
            holder.feedText.setText(item.text);
            holder.feedCommentCount.setText(item.commentCount + "");
            holder.feedLikeCount.setText(item.likeCount + "");
            // The like TextView is tagged with the item it now shows. likeFeed compares this tag
            // by reference to decide whether the row still belongs to the liked feed.
            holder.feedLikeCount.setTag(item);
            Drawable likeDrawable = holder.feedLikeCount.getResources().getDrawable(
                    item.isLiked ? R.drawable.ic_thumb_up_red : R.drawable.ic_community_zan_gray);
            // setCompoundDrawables draws nothing useful unless the drawable has bounds, so they
            // are set to its minimum size.
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            holder.feedLikeCount.setCompoundDrawables(likeDrawable, null, null, null);

            if (item.isRecommended) {
                holder.ic_is_re.setVisibility(View.VISIBLE);
            } else {
                holder.ic_is_re.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind so that each one refers to the item now shown,
            // not to the item the recycled row held before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        CommunityFeedDetailActivity.jumpDetail(getActivity(), item, null, -1);
                    }
                }
            });
            // Unlike a card tap, the comment count requires login. It starts the detail activity
            // directly, passing the feed as "feedItem" and 0 as "fromUserInfo".
            holder.feedCommentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GlobalManager.getManager().getUserInfoBean() != null) {
                        Intent intent = new Intent(getActivity(), CommunityFeedDetailActivity.class);
                        intent.putExtra("fromUserInfo", 0);
                        intent.putExtra("feedItem", item);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getContext(), NewVerificationCodeLoginActivity.class));
                    }
                }
            });
            holder.feedLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    likeFeed(item, tv_like_count);
                }
            });
            return convertView;
        }
    }

    class TopViewHolder {
        private TextView topTitle;
    }

    /**
     * Supplies the header rows of top feed titles. setTopData calls its getView directly instead
     * of attaching it to a list.
     */
    class TopFeedListViewAdapter extends BaseAdapter {
        private List<FeedItem> list;

        public TopFeedListViewAdapter(List<FeedItem> feedItemList) {
            this.list = feedItemList;
        }

        public void setList(List<FeedItem> feedItems) {
            this.list = feedItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TopViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_circledetails_listview_item, null);
                viewHolder = new TopViewHolder();
                viewHolder.topTitle = (TextView) convertView.findViewById(R.id.top_textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TopViewHolder) convertView.getTag();
            }
            viewHolder.topTitle.setText(list.get(position).title);
            // Only the position is captured; the item is looked up in the current list when the
            // row is clicked.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedItem item = list.get(position);
                    if (item != null) {
                        CommunityFeedDetailActivity.jumpDetail(getActivity(), item, null, -1);
                    }
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        private SelectableRoundedImageView userIcon;
        private TextView userName;
        private TextView feedTitle;
        private TextView feedText;
        private LinearLayout imgParentView;
        private TextView imgCountView;
        private TextView feedCommentCount;
        private TextView feedLikeCount;
        private TextView feedtime;
        private ImageView ic_is_re;
    }

    /**
     * Without a logged-in user, it shows a warning and opens login instead of sending a request.
     * Otherwise it sends the feed's current isLiked state and id through postLikeFeed. Only a
     * response with errCode 0 flips isLiked and moves likeCount by one on the FeedItem itself, so
     * the change survives later rebinds. The icon and count on screen change only when the row's
     * tag is still this item.
     */
    private void likeFeed(final FeedItem feedItem, final TextView tv_likes) {
        if (GlobalManager.getManager().getUserInfoBean() == null) {
            Toast.makeText(getActivity(), getString(R.string.warning_not_login), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), NewVerificationCodeLoginActivity.class));
        } else {
            GlobalManager.getManager().getFeedRequestClient()
                    .postLikeFeed(feedItem.isLiked, feedItem.id, new IFeedRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object responseObject) {
                            SimpleResponse simpleResponse = (SimpleResponse) responseObject;
                            if (simpleResponse.errCode == 0) {
                                feedItem.isLiked = !feedItem.isLiked;
                                // While the request ran, the TextView may have been recycled for
                                // another feed. The reference check keeps this feed's icon and
                                // count off that other row.
                                boolean onRow = tv_likes.getTag() == feedItem;
                                if (feedItem.isLiked) {
                                    feedItem.likeCount++;
                                    Drawable drawable = tv_likes.getResources().getDrawable(
                                            R.drawable.ic_thumb_up_red);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    if (onRow) tv_likes.setCompoundDrawables(drawable, null, null, null);
                                } else {
                                    feedItem.likeCount--;
                                    Drawable drawable = tv_likes.getResources().getDrawable(
                                            R.drawable.ic_community_zan_gray);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    if (onRow) tv_likes.setCompoundDrawables(drawable, null, null, null);
                                }
                                if (onRow) tv_likes.setText(String.valueOf(feedItem.likeCount));
                            } else if (getActivity() != null) {
                                UIUtils.showPrompt("操作失败", getActivity());
                            }
                        }

                        @Override
                        public void onRequestFailed(String responseObject) {
                            if (getActivity() != null) UIUtils.showPrompt(responseObject, getActivity());
                        }
                    });
        }
    }

    /**
     * 根据时间差返回“刚刚 / 分钟前 / 小时前”形式的描述
     */
    private String getTodaysDateString(long timegap) {
        long MINUTE = 60 * 1000;
        String timebw;
        // For example, 30 000 ms or any negative gap gives the just-now text, 125 000 ms gives 2
        // plus the minute suffix, and exactly 3 600 000 ms still takes the minute branch, giving
        // 60.
        if (timegap < MINUTE) {
            timebw = TimeUtils.JUST_NOW;
        } else if (timegap <= MINUTE * 60) {
            timebw = timegap / MINUTE + TimeUtils.MINUTE_AGO;
        } else {
            timebw = timegap / (MINUTE * 60) + TimeUtils.HOUR_AGO;
        }
        return timebw;
    }

}
