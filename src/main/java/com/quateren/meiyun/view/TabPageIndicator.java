/*
 * A horizontal strip of text tabs kept in step with a ViewPager through its page-change callbacks.
 * setViewPager registers this view, records the current page and builds one TextView per adapter
 * page. onPageScrolled stores the page and scroll fraction that dispatchDraw uses to slide the
 * underline between two tabs. onPageSelected recolours the tabs and scrolls the chosen one to the
 * centre. setIndicatorMode switches between equal-width tabs and tabs sized to their text, before
 * or after the tabs exist.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签，文字取 PagerAdapter.getPageTitle；点标签翻到该页，
 * 选中的标签变色，下方横线随翻页滑动。setViewPager 用 addOnPageChangeListener，
 * 不会顶掉调用方自己设置的翻页监听；再次调用会按新的标题重建标签。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * With no mode set, indicatorMode stays null and each tab takes its text width, so the strip
     * may scroll.
     */
    public enum IndicatorMode {
        /**
         * 各标签等宽，平分整个宽度
         */
        MODE_WEIGHT_NOEXPAND_SAME
    }

    private static final int COLOR_SELECTED = Color.parseColor("#a478f5");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    /**
     * The scroll view's only direct child; every tab lives in it.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager viewPager;
    private IndicatorMode indicatorMode;
    /**
     * Set by onPageScrolled and used only for the underline; the tab colours follow the pager's
     * current item instead.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(COLOR_SELECTED);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Removing this listener from the previous pager stops that pager from moving the
            // indicator after a switch.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        buildTabs();
    }

    public void setIndicatorMode(IndicatorMode mode) {
        this.indicatorMode = mode;
        // fillViewport makes the container as wide as the visible area, so the weighted tabs share
        // that width.
        setFillViewport(mode == IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Existing tabs get fresh parameters, because tabLayoutParams reads the mode at the
            // moment it is called.
            tabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
        requestLayout();
        invalidate();
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        if (indicatorMode == IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME) {
            // Width 0 with weight 1 gives each tab an equal share; for example, 4 tabs in 1080
            // pixels get 270 each.
            return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        }
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter leaves the strip empty; calling setViewPager again after the
        // adapter is set builds the tabs.
        if (adapter == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click handler keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, tabLayoutParams());
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        // Reads the pager's current item rather than a stored index, so the colours are correct
        // even before any page callback.
        int selected = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setSelected(i == selected);
        }
    }

    private void scrollToChild(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab's centre sits at the strip's centre; for example, tab left 300,
            // tab width 100 and strip width 400 give 300 - 150 = 150. HorizontalScrollView clamps
            // targets that fall outside its scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the visible area, and positionOffset is the fraction
        // scrolled toward the next page, from 0 up to but not including 1.
        currentPosition = position;
        currentPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabStyles();
        scrollToChild(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The underline is drawn after the children, so it sits on top of the tabs.
        super.dispatchDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentPositionOffset > 0f) {
            // Interpolates between this tab and the next; for example, tabs at 0–100 and 100–220
            // with offset 0.5 give an underline from 50 to 160.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        // The underline is indicatorHeight (2dp) tall along the strip's bottom edge.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
