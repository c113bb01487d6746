/*
 * Shows circle topics as a horizontally paged grid of up to four tiles per page, with one extra
 * trailing tile that leads to the full circle list. The constructor inflates the slideshow layout
 * and builds a single placeholder page with one tile. setTopicList later rebuilds every page,
 * resets the dot row and installs a fresh adapter. Tile clicks and page dots read the topicList
 * and dotViewsList fields. setTopicList can run at any time after construction, because init has
 * already looked up dotLayout and viewPager.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.ui.community.CommunityCircleActivity;
import com.quateren.meiyun.ui.community.NewCircleDetailsActivity;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HolizonPagerView extends FrameLayout {
    private LinearLayout dotLayout;
    private ViewPager viewPager;
    /**
     * One dot per page, in page order; upDotViewBg indexes it by page position, so it is rebuilt
     * whenever pages are.
     */
    private List<ImageView> dotViewsList = new ArrayList<ImageView>();
    private Context context;
    /**
     * Tile count including the trailing tile; it starts at 1 so the first layout shows one
     * placeholder page before any topics arrive.
     */
    private int length = 1;
    /**
     * Tiles per page, matching the 2 by 2 grid set on each page.
     */
    private static final int PAGER_MAX_ITEM = 4;
    private List<Topic> topicList;
    
    public HolizonPagerView(Context context) {
        this(context, null);
    }

    public HolizonPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.community_circle_layout_slideshow, this, true);
        
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        
        // 将点点加入到ViewGroup中
        List<View> itemViews = new ArrayList<View>();
        // With the starting length of 1 this gives lastSize 1 and pagerSize 1, so the single page
        // holds one tile at position 0.
        int lastSize = length % PAGER_MAX_ITEM;
        // Ceiling division: the number of pages needed to hold length tiles.
        int pagerSize = length % PAGER_MAX_ITEM == 0? length/PAGER_MAX_ITEM:length/PAGER_MAX_ITEM + 1;
        
        for (int i = 0; i < pagerSize; i++) {
            GridLayout gridLayout = new GridLayout(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置GridLayout的参数
            gridLayout.setLayoutParams(lp);
            // 设置有GridLayout有两列
            gridLayout.setColumnCount(2);
            // 设置GridLayout有两行
            gridLayout.setRowCount(2);
            gridLayout.setUseDefaultMargins(true);
            
            int itemSize = i == pagerSize - 1 ? lastSize : PAGER_MAX_ITEM;
            for (int j = 0; j < itemSize; j++) {
                View addView = LayoutInflater.from(context).inflate(R.layout.view_community_home_my_circle_item, null);
                int position = i * PAGER_MAX_ITEM + j;
                // topicList is still null here, so until setTopicList runs a click opens the circle
                // list.
                addView.setOnClickListener(new MyClickListener(position));
                gridLayout.addView(addView);
            }
            itemViews.add(gridLayout);
            
            // 1、添加小圆点
            ImageView dotView = new ImageView(context); // 定义一个ImageView
            // Each dot is a square whose side is this dimension resource; the 10 px side margins
            // space the dots apart.
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.home_page_preiod_item_margin);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(padding, padding);
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            dotLayout.addView(dotView, layoutParams);
            dotViewsList.add(dotView);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        
        // This adapter is replaced as a whole in setTopicList rather than updated in place.
        viewPager.setAdapter(new MyPagerAdapter(itemViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                upDotViewBg(index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Highlights the first dot to match the pager's starting page.
        upDotViewBg(0);
    }
    
    /**
     * Rebuilds all pages from the given topics. The list must be non-null because its size is read
     * at once, and the reference is kept for click handling.
     */
    public void setTopicList(List<Topic> topicList){
        List<View> itemViews = new ArrayList<View>();
        this.topicList = topicList;
        // One more than the topic count, for the trailing tile. For 6 topics length is 7, so
        // lastSize is 3 and pagerSize is 2. Page 0 holds positions 0 to 3 and page 1 holds 4 to 6,
        // where 6 is the trailing tile.
        length = topicList.size() + 1;
        int lastSize = length % PAGER_MAX_ITEM;
        int pagerSize = length % PAGER_MAX_ITEM == 0? length/PAGER_MAX_ITEM:length/PAGER_MAX_ITEM + 1;
        // Old dots are dropped before new ones are added so the dot count equals the new page
        // count.
        dotLayout.removeAllViews();
        dotViewsList.clear();
        
        for (int i = 0; i < pagerSize; i++) {
            GridLayout gridLayout = new GridLayout(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置GridLayout的参数
            gridLayout.setLayoutParams(lp);
            // 设置有GridLayout有两列
            gridLayout.setColumnCount(2);
            // 设置GridLayout有两行
            gridLayout.setRowCount(2);
            gridLayout.setUseDefaultMargins(true);
            
            // a full last page has no remainder, so it still holds 4 items
            int itemSize = i == pagerSize - 1 && lastSize != 0 ? lastSize : PAGER_MAX_ITEM;
            for (int j = 0; j < itemSize; j++) {
                View addView = LayoutInflater.from(context).inflate(R.layout.view_community_home_my_circle_item, null);
                TextView titleView = (TextView) addView.findViewById(R.id.tv_title);
                SelectableRoundedImageView circleIcon = (SelectableRoundedImageView) addView.findViewById(R.id.ic_circle_icon);
                int position = i * PAGER_MAX_ITEM + j;
                // Positions inside the list show a topic's icon and name; the one position past
                // its end shows the add-more icon and hides the title.
                if(position < topicList.size()){
                    // An empty icon URL leaves whatever image the inflated layout supplies.
                    if(!TextUtils.isEmpty(topicList.get(position).icon)){
                        ImageLoader.getInstance().displayImage(topicList.get(position).icon, circleIcon);
                    }
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(topicList.get(position).name);
                }else{
                    titleView.setVisibility(View.GONE);
                    circleIcon.setImageResource(R.drawable.ic_add_more_community_circle);
                }
                addView.setOnClickListener(new MyClickListener(position));
                gridLayout.addView(addView);
            }
            itemViews.add(gridLayout);
            
            // 1、添加小圆点
            ImageView dotView = new ImageView(context);
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.home_page_preiod_item_margin);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(padding, padding);
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            dotLayout.addView(dotView, layoutParams);
            dotViewsList.add(dotView);
        }
        // The dot row is hidden here, though its dots are still rebuilt and highlighted.
        dotLayout.setVisibility(View.GONE);
        viewPager.setAdapter(new MyPagerAdapter(itemViews));
        upDotViewBg(0);
    }
    
    /**
     * Gives the dot at pos the selected background and every other dot the default; a pos outside
     * the list leaves all dots unselected.
     */
    private void upDotViewBg(int pos) {
        for (int i = 0; i < dotViewsList.size(); i++) {
            if (i == pos) { // 选中
                dotViewsList.get(pos).setBackgroundResource(R.drawable.black_circle_point);
            } else { // 未选中
                dotViewsList.get(i).setBackgroundResource(R.drawable.gray_circle_default);
            }
        }
    }
    
    /**
     * Holds a tile's absolute position across pages, computed as page times 4 plus its slot, fixed
     * when the tile is built.
     */
    private class MyClickListener implements OnClickListener{

        private int position;
        
        public MyClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A null list, or a position at or past its end such as the trailing tile, opens the
            // circle list instead of a circle's detail screen.
            if(topicList != null && position < topicList.size()){
                Intent intent = new Intent();
                // The detail screen receives the topic's id and name under these keys.
                intent.putExtra("topicID", topicList.get(position).id);
                intent.putExtra("topicName", topicList.get(position).name);
                intent.setClass(context, NewCircleDetailsActivity.class);
                context.startActivity(intent);
                
            }else{
                Intent intent = new Intent(context, CommunityCircleActivity.class);
                context.startActivity(intent);
            }
        }
        
    }
    
    /**
     * Serves a fixed list of prebuilt page views. Each page's key object is the view itself, so
     * isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private List<View> itemViews = new ArrayList<View>();

        public MyPagerAdapter(List<View> itemViews) {
            this.itemViews = itemViews;
        }

        public void setItemViews(List<View> itemViews) {
            this.itemViews = itemViews;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(itemViews.get(position));
        }

        /**
         * Adds the prebuilt view for this position to the pager and returns it as the key;
         * destroyItem removes that same view, so pages are reused rather than recreated.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(itemViews.get(position));
            return itemViews.get(position);
        }

        @Override
        public int getCount() {
            return itemViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        
    }
}
