/*
 * Shows a list of image URLs in a ViewPager with wrap-around paging, optional auto-advance and a
 * dot indicator. With more than one image, the adapter puts a copy of the last image in front and
 * a copy of the first at the end. toRealPosition maps pages to images, and
 * onPageScrollStateChanged jumps silently off these copies once scrolling settles, so paging
 * appears endless. Auto-advance is a single self-reposting Runnable on a main-thread Handler. It
 * is cancelled and re-posted by startAutoPlay, touches and window attach/detach, so at most one
 * tick is pending. setImages resets the adapter, dots, indicator and timer together.
 */
package com.quateren.meiyun.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环轮播图。setImages 给图片地址；多于一张时首尾相接，并每 BannerConfig.TIME 毫秒自动翻页
 * （isAutoPlay(false) 关闭，手指按住时暂停）。点击图片回调 OnBannerClick(view, position)，
 * position 从 1 开始，第一张为 1。setBannerStyle(BannerConfig.CIRCLE_INDICATOR) 在底部显示圆点，
 * setIndicatorGravity 取 BannerConfig.LEFT、CENTER、RIGHT。
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<String> imageUrls = new ArrayList<>();
    private final List<ImageView> dots = new ArrayList<>();
    /**
     * Main looper, so auto-play ticks run on the UI thread where they may change the pager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float density;

    private int bannerStyle = BannerConfig.NOT_INDICATOR;
    private boolean autoPlay = BannerConfig.IS_AUTO_PLAY;
    private OnBannerClickListener onBannerClickListener;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Checked on each tick, so disabling auto-play or dropping to one image ends the chain
            // at the next run.
            if (imageUrls.size() > 1 && autoPlay) {
                // Advancing can land on the trailing copy; the idle handler then jumps to page 1.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(this, BannerConfig.TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        viewPager = new ViewPager(context);
        // The banner listens to its own pager to refresh the dots and perform the wrap-around
        // jumps.
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        // Indicator padding is twice PADDING_SIZE in dp; each dot gets half of PADDING_SIZE as a
        // margin on both sides.
        int padding = (int) (BannerConfig.PADDING_SIZE * 2 * density);
        indicator.setPadding(padding, padding, padding, padding);
        indicator.setVisibility(GONE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        updateIndicator();
    }

    public void setIndicatorGravity(int type) {
        int gravity;
        switch (type) {
            case BannerConfig.LEFT:
                gravity = Gravity.LEFT;
                break;
            case BannerConfig.RIGHT:
                gravity = Gravity.RIGHT;
                break;
            default:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
        }
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.gravity = gravity | Gravity.BOTTOM;
        indicator.setLayoutParams(params);
    }

    public void isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        // Restarting clears any pending tick and, when enabled, schedules a fresh full interval.
        startAutoPlay();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
    }

    public void setImages(List<String> urls) {
        imageUrls.clear();
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        // A fresh adapter replaces the pages built for the previous list.
        viewPager.setAdapter(new BannerPagerAdapter());
        // Page 1 is the first real image when copies exist; with zero or one image there are no
        // copies and page 0 is used.
        viewPager.setCurrentItem(imageUrls.size() > 1 ? 1 : 0, false);
        buildDots();
        updateIndicator();
        startAutoPlay();
    }

    /**
     * 多于一张时，第 0 页是最后一张、最后一页是第一张，用来首尾相接
     */
    private int toRealPosition(int page) {
        int count = imageUrls.size();
        if (count <= 1) {
            // With zero or one image there are no copy pages, so the page maps to index 0.
            return 0;
        }
        // With 3 images the pages are 0..4. Page 0 gives -1, wrapped to 2 (the last image), and
        // pages 1 to 3 give 0 to 2. Page 4 gives 3 % 3 = 0, the first image.
        int real = (page - 1) % count;
        return real < 0 ? real + count : real;
    }

    private void buildDots() {
        indicator.removeAllViews();
        dots.clear();
        int size = (int) (BannerConfig.INDICATOR_SIZE * density);
        int margin = (int) (BannerConfig.PADDING_SIZE * density / 2);
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            indicator.addView(dot, params);
            dots.add(dot);
        }
    }

    private void updateIndicator() {
        // Dots show only in circle style with at least two images; a single dot is built but
        // hidden.
        indicator.setVisibility(bannerStyle == BannerConfig.CIRCLE_INDICATOR && imageUrls.size() > 1 ? VISIBLE : GONE);
        // The highlighted dot follows the real image, so the leading copy page lights the last
        // dot.
        int selected = toRealPosition(viewPager.getCurrentItem());
        for (int i = 0; i < dots.size(); i++) {
            // A new oval per dot on each refresh: opaque white for the current image, translucent
            // white for the rest.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == selected ? 0xFFFFFFFF : 0x88FFFFFF);
            dots.get(i).setImageDrawable(drawable);
        }
    }

    private void startAutoPlay() {
        // Removing first keeps a single pending tick however often this is called.
        handler.removeCallbacks(playTask);
        if (autoPlay && imageUrls.size() > 1) {
            handler.postDelayed(playTask, BannerConfig.TIME);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch pauses auto-play; up or cancel restarts a full interval, so a page does not
            // advance under a finger.
            handler.removeCallbacks(playTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        // Runs before the children get the event, so the pause applies even when the pager
        // consumes the touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching resumes the auto-play that detaching cancelled.
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending tick so no page change runs while the banner is detached.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Also fires for the silent jumps, which land on the same real image, so the dots stay
        // correct.
        updateIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int count = imageUrls.size();
        if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
            // 停在首尾的衔接页时，无动画地跳到它对应的真实页
            int current = viewPager.getCurrentItem();
            if (current == 0) {
                // With 3 images, page 0 (a copy of image 3) becomes page 3, and page 4 (a copy of
                // image 1) becomes page 1.
                viewPager.setCurrentItem(count, false);
            } else if (current == count + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = imageUrls.size();
            // Two extra pages hold the wrap-around copies; a single image, or none, gets no
            // copies.
            return count > 1 ? count + 2 : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Computed once per page and captured by the click listener.
            final int realPosition = toRealPosition(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = imageUrls.get(realPosition);
            // An empty or null URL leaves the ImageView blank instead of starting a load.
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(getContext()).load(url).into(imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null) {
                        // Reports the real image 1-based, so a copy page reports the same number
                        // as the image it copies.
                        onBannerClickListener.OnBannerClick(v, realPosition + 1);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnBannerClickListener {
        void OnBannerClick(View view, int position);
    }
}
