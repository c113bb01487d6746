/*
 * Builds the rows for a list of community feeds: each row shows a title, the first text segment,
 * the author, comment and like counts, a publish time, a round avatar and up to three thumbnails.
 * Rows are recycled through a ViewHolder stored as the view's tag, so each bind resets what a
 * previous row set, clearing thumbnails and hiding the ad container before filling them again. The
 * list can come from the constructor, be swapped by setData or be extended by addData, and the
 * adapter keeps the caller's list object itself. Every fifth row past the first also asks
 * CommonUtils to load a native ad into the row's ad container.
 */
package com.quateren.meiyun.ui.community;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.AdsBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.TimeUtils;
import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;

import java.util.Date;
import java.util.List;

public class MyFeedListAdapter extends BaseAdapter {

    /**
     * Pixel size of the eight_dip dimension; used both as the thumbnail right margin and in the
     * thumbnail width formula.
     */
    int margin;
    private int imageSize;
    private List<FeedItem> feedItemList;
    private Context context;

    public MyFeedListAdapter(Context context, List<FeedItem> mfeedItemList) {
        feedItemList = mfeedItemList;
        this.context = context;
        margin = context.getResources().getDimensionPixelOffset(R.dimen.eight_dip);
        // Splits the screen width into three thumbnails after reserving six margins: with a
        // screenWidth of 1080 and a margin of 24, (1080 - 144) / 3 = 312 pixels.
        imageSize = (App.screenWidth - margin * 6) / 3;
    }

    public void setData(List<FeedItem> feedItemList) {
        // Replaces the reference, so later in-place changes the caller makes to the old list are
        // no longer seen.
        this.feedItemList = feedItemList;
        notifyDataSetChanged();
    }

    public void addData(List<FeedItem> feedItemList) {
        // When no list is set yet, the new items are dropped rather than becoming the list.
        if (this.feedItemList != null) {
            this.feedItemList.addAll(feedItemList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Zero when the list is null; otherwise its size.
        return feedItemList != null && feedItemList.size() != 0 ? feedItemList.size() : 0;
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

        ViewHolder viewHolder;
        // A new row has all its child views looked up once and cached in a ViewHolder; a recycled
        // row reuses that holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_frag_community_category_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_feed_title);
            viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_feed_desc);
            viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_feed_message);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_feed_time);
            viewHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_feed_author);
            viewHolder.ic_avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.ic_feed_author);
            viewHolder.ll_img = (LinearLayout) convertView.findViewById(R.id.ll_feed_image);
            viewHolder.tv_ic_count = (TextView) convertView.findViewById(R.id.tv_ic_count);
            viewHolder.adRootView = (RelativeLayout) convertView.findViewById(R.id.rootview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FeedItem feedItem = feedItemList.get(position);
        viewHolder.tv_name.setText(feedItem.title);

        // Only the part before the first <yuejingtag> marker is shown, so "intro<yuejingtag>rest"
        // shows "intro". split drops trailing empty strings, so text made only of markers yields
        // an empty array, which the length check turns into an empty description.
        String feedContent[] = feedItem.text.split("<yuejingtag>");
        viewHolder.tv_desc.setText(feedContent.length > 0 ? feedContent[0] : "");
        viewHolder.tv_author.setText(feedItem.creator.name);
        viewHolder.tv_message.setText("评论 " + feedItem.commentCount + "  •  点赞 " + feedItem.likeCount);
        // publishTime is read as a string of epoch milliseconds; Long.parseLong throws
        // NumberFormatException if it is not numeric.
        Date date = new Date(Long.parseLong(feedItem.publishTime));
        if (TimeUtils.isToday(date)) {
            // For today's posts TimeUtils receives publishTime minus the current time, which is
            // zero or negative for posts already published; older posts show a formatted date
            // instead.
            viewHolder.tv_time.setText(TimeUtils.getTodaysDateString(Long.parseLong(feedItem.publishTime)
                    - System.currentTimeMillis()));
        } else {
            viewHolder.tv_time.setText(TimeUtils.formatDate(date));
        }
        // A missing icon URL shows the bundled avatar directly and skips the image loader.
        if (TextUtils.isEmpty(feedItem.creator.iconUrl)) {
            viewHolder.ic_avatar.setImageResource(R.drawable.meiyun_profile_avatar);
        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnFail(R.drawable.default_avatar_72)
                    .showImageForEmptyUri(R.drawable.default_avatar_72)
                    .showImageOnLoading(R.drawable.default_avatar_72)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            // The loader first shows the placeholder, and on success the listener swaps in a
            // circular copy of the loaded bitmap.
            ImageLoader.getInstance().displayImage(feedItem.creator.iconUrl, viewHolder.ic_avatar, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    ((ImageView) view).setImageBitmap(BitmapUtil.getCircleBitmap(loadedImage));
                }
            });
        }


        List<ImageItem> imglist = feedItem.imageUrls;
        // Cleared on every bind because a recycled row still holds the thumbnails of the row it
        // last showed.
        viewHolder.ll_img.removeAllViews();

        if (imglist == null || imglist.size() == 0) {
            viewHolder.tv_ic_count.setVisibility(View.GONE);
            viewHolder.ll_img.setVisibility(View.GONE);
        } else {
            viewHolder.ll_img.setVisibility(View.VISIBLE);
            // Show at most three thumbnails
            int size;
            if (imglist.size() > 3) {
                size = 3;
            } else {
                size = imglist.size();
            }
            // All thumbnails share one params object, each imageSize wide and two thirds as tall:
            // 312 by 208 in the example above.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize * 2 / 3);
            params.rightMargin = margin;

            for (int i = 0; i < size; i++) {
                ImageView ic = new ImageView(context);
                ic.setLayoutParams(params);
                ic.setAdjustViewBounds(true);
                ic.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(imglist.get(i).thumbnail, ic);

                viewHolder.ll_img.addView(ic);
            }

            // The count label shows the total number of images when some are left out; for
            // example, 5 images give three thumbnails and "5张图".
            if (imglist.size() > 3) {
                viewHolder.tv_ic_count.setVisibility(View.VISIBLE);
                viewHolder.tv_ic_count.setText(imglist.size() + "张图");
            } else {
                viewHolder.tv_ic_count.setVisibility(View.GONE);
            }
        }

        // Hidden on every bind so that a recycled row that held an ad does not carry it into a
        // position without one.
        viewHolder.adRootView.setVisibility(View.GONE);
        // Load a native ad on every fifth row
        if (position != 0 && position % 5 == 0) {
            // Positions 5, 10, 15 and so on qualify; the cast requires the adapter to be built
            // with an Activity context, otherwise it throws ClassCastException.
            initAd((Activity) context, viewHolder.adRootView);
        }
        return convertView;
    }

    private void initAd(Activity context, RelativeLayout adRootView) {
        // Looks up the ad stored under MyConstants.AD_CIRCLE; with no entry nothing is loaded and
        // the container stays hidden.
        AdsBean adsBean = GlobalManager.getManager().getAdsList().get(MyConstants.AD_CIRCLE);
        if (adsBean != null) {
            CommonUtils.loadAds(context, adsBean, CommonUtils.NativeAds, adRootView);
        }
    }

    /**
     * Caches a row's child views so that getView does not repeat findViewById on recycled rows.
     */
    class ViewHolder {
        private TextView tv_name;
        private TextView tv_desc;
        private TextView tv_message;
        private TextView tv_time;
        private TextView tv_author;
        private SelectableRoundedImageView ic_avatar;
        private LinearLayout ll_img;
        private TextView tv_ic_count;
        private RelativeLayout adRootView;
    }
}
