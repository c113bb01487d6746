/*
 * Wraps a child view, supplied by a subclass, in a vertical container with a pull-down bar above
 * it and a pull-up bar below it; both bars start at zero height. For each gesture the container
 * decides whether to take over. Once the child reports it is at its top or bottom and the finger
 * has moved past the touch slop in a direction the mode allows, the container intercepts the
 * gesture and grows the matching bar to half the finger travel. Releasing at or beyond
 * refreshHeight enters the refreshing state, which blocks new pulls until onRefreshComplete()
 * collapses both bars.
 */
package com.quateren.meiyun.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下拉、上拉刷新的容器，里面是子类创建的 T（例如 ListView）。
 * 按 Mode 允许的方向，在 T 已到顶时下拉或已到底时上拉，提示条随手指展开；
 * 拉过 refreshHeight 松手进入刷新状态并回调 OnRefreshListener2，直到 onRefreshComplete()。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * 只能下拉
         */
        PULL_FROM_START,
        /**
         * 只能上拉
         */
        PULL_FROM_END,
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Bar height is half the finger travel, so reaching refreshHeight takes twice that distance on
     * screen.
     */
    private static final float DRAG_RATE = 0.5f;

    protected final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    /**
     * This is both the pull threshold and the height a bar holds while refreshing: 60 dp, e.g. 120
     * px at density 2, which takes a 240 px drag.
     */
    private final int refreshHeight;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    /**
     * Set on a release past the threshold and cleared only by onRefreshComplete(); while it is
     * true, canPullDown and canPullUp refuse new pulls.
     */
    private boolean refreshing;
    /**
     * At most one of pullingDown and pullingUp is set per gesture; both are cleared on ACTION_DOWN
     * and after ACTION_UP or ACTION_CANCEL.
     */
    private boolean pullingDown;
    private boolean pullingUp;
    /**
     * Y of the last ACTION_DOWN; both the slop check and the pull distance are measured from it.
     */
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新");
        footerLayout = new LoadingLayout(context, "上拉加载", "松开加载", "正在加载");
        // This runs from the superclass constructor, so a subclass's own field initializers have
        // not run yet. refreshableView must be assigned before addHeaderLayout, because a subclass
        // may add the header into it.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the child fill whatever space the two bars do not take.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addHeaderLayout(headerLayout);
        // The footer starts at height 0, hidden below the child.
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * T 已滚到顶
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * T 已滚到底
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * 放下拉提示条，默认放在 T 的上方
     */
    protected void addHeaderLayout(View header) {
        // Index 0 puts the header above the child even though the child was added first.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        // Both bars are reset whichever one was refreshing, each back to height 0 with its pull
        // label.
        refreshing = false;
        headerLayout.reset();
        footerLayout.reset();
    }

    /**
     * includeStart 为下拉提示条，includeEnd 为上拉提示条；对返回值的设置作用于所含的提示条
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // A new proxy is made on each call; with both flags false, its setters change nothing.
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.layouts.add(headerLayout);
        }
        if (includeEnd) {
            proxy.layouts.add(footerLayout);
        }
        return proxy;
    }

    private boolean canPullDown() {
        // Pulling down is allowed in PULL_FROM_START and BOTH, and only when the child is at its
        // top.
        return !refreshing && mode != Mode.PULL_FROM_END && isReadyForPullStart();
    }

    private boolean canPullUp() {
        return !refreshing && mode != Mode.PULL_FROM_START && isReadyForPullEnd();
    }

    /**
     * Picks a direction once per gesture. With a slop of 8 px, a 10 px move downward while the
     * child is at its top sets pullingDown; later moves keep that direction even if the finger
     * reverses.
     */
    private void checkPullStart(float y) {
        if (pullingDown || pullingUp) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && canPullDown()) {
            pullingDown = true;
        } else if (dy < -touchSlop && canPullUp()) {
            pullingUp = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with no direction chosen.
                downY = ev.getY();
                pullingDown = false;
                pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(ev.getY());
                break;
        }
        // Once a direction is chosen, returning true takes the rest of the gesture from the child
        // and routes it to onTouchEvent.
        return pullingDown || pullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed before the switch from the stored downY and unused for ACTION_DOWN. It is an
        // absolute value, so bar size depends only on how far the finger is from where it started.
        float distance = Math.abs(event.getY() - downY) * DRAG_RATE;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullingDown = false;
                pullingUp = false;
                // Claims the gesture when no child took ACTION_DOWN, so later moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A direction can also be chosen here, for moves that reach this method without
                // going through interception.
                checkPullStart(event.getY());
                if (pullingDown) {
                    // pullTo also swaps the bar's label between the pull and release text at
                    // refreshHeight.
                    headerLayout.pullTo((int) distance, refreshHeight);
                } else if (pullingUp) {
                    footerLayout.pullTo((int) distance, refreshHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never triggers a refresh. An ACTION_UP does only at distance >=
                // refreshHeight, the same threshold pullTo uses for the release label.
                boolean released = event.getAction() == MotionEvent.ACTION_UP && distance >= refreshHeight;
                if (pullingDown && released) {
                    // Set before the listener runs, so the callback already sees the view
                    // refreshing and no new pull can start.
                    refreshing = true;
                    // Holds the bar open at refreshHeight with the refreshing label.
                    headerLayout.refreshing(refreshHeight);
                    if (onRefreshListener != null) {
                        onRefreshListener.onPullDownToRefresh(this);
                    }
                } else if (pullingUp && released) {
                    refreshing = true;
                    footerLayout.refreshing(refreshHeight);
                    if (onRefreshListener != null) {
                        onRefreshListener.onPullUpToRefresh(this);
                    }
                } else if (pullingDown || pullingUp) {
                    // A pull released short of the threshold collapses both bars.
                    headerLayout.reset();
                    footerLayout.reset();
                }
                pullingDown = false;
                pullingUp = false;
                break;
        }
        // Every event is consumed.
        return true;
    }

    /**
     * 提示条：图标加文字，高度随拉动距离变化
     */
    static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private final ImageView imageView;
        private final TextView textView;
        /**
         * The labels are kept so pullTo, refreshing and reset can switch the text later.
         */
        private CharSequence pullLabel;
        private CharSequence releaseLabel;
        private CharSequence refreshingLabel;

        LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel, CharSequence refreshingLabel) {
            super(context);
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            this.refreshingLabel = refreshingLabel;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            imageView = new ImageView(context);
            // The icon is 20 dp square, and the text sits half that distance, 10 dp, to its right.
            int size = (int) (20 * getResources().getDisplayMetrics().density);
            addView(imageView, new LayoutParams(size, size));
            textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setText(pullLabel);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = size / 2;
            addView(textView, params);
        }

        /**
         * Does nothing until the bar has layout params, which it gets when added to a parent; the
         * PullToRefreshBase constructor adds both bars.
         */
        private void setHeight(int height) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = height;
                setLayoutParams(params);
            }
        }

        void pullTo(int height, int refreshHeight) {
            setHeight(height);
            // Example with refreshHeight 120: a height of 119 shows the pull label, and 120 shows
            // the release label.
            textView.setText(height >= refreshHeight ? releaseLabel : pullLabel);
        }

        void refreshing(int height) {
            setHeight(height);
            textView.setText(refreshingLabel);
        }

        void reset() {
            setHeight(0);
            textView.setText(pullLabel);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            imageView.setImageDrawable(drawable);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
            // Shown at once, since the pull label is also the idle text.
            textView.setText(pullLabel);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            // Only stored; it appears at the next refreshing().
            this.refreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            // Only stored; it appears at the next pullTo that reaches the threshold.
            this.releaseLabel = releaseLabel;
        }
    }

    /**
     * Forwards each setter to the bars chosen in getLoadingLayoutProxy, in the order they were
     * added: header, then footer.
     */
    private static class LoadingLayoutProxy implements ILoadingLayout {
        private final List<LoadingLayout> layouts = new ArrayList<>();

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            for (LoadingLayout layout : layouts) {
                layout.setLoadingDrawable(drawable);
            }
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            for (LoadingLayout layout : layouts) {
                layout.setPullLabel(pullLabel);
            }
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            for (LoadingLayout layout : layouts) {
                layout.setRefreshingLabel(refreshingLabel);
            }
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            for (LoadingLayout layout : layouts) {
                layout.setReleaseLabel(releaseLabel);
            }
        }
    }
}
