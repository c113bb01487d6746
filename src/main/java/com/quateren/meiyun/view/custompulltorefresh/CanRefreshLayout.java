/*
 * Drags the content child down from its top or up from its bottom, moving content, header and
 * footer together by translationY at DRAG_RATE of the finger distance. onInterceptTouchEvent and
 * onTouchEvent share downY and the pullingDown/pullingUp flags. A pull starts once movement passes
 * touchSlop and canPullDown or canPullUp allows it, and from then on this layout takes the
 * gesture. A release past headerHeight sets refreshing or loadingMore, animates to ±headerHeight
 * and calls the listener. The matching complete method clears the flag and animates back to 0,
 * where both edges get onReset.
 */
package com.quateren.meiyun.view.custompulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.quateren.yuejing.R;

/**
 * 下拉刷新、上拉加载的容器。子 View：R.id.can_content_view 为内容（ScrollView、ListView 等，
 * 没有这个 id 时取第一个子 View），R.id.can_refresh_header 为头部、R.id.can_refresh_footer 为尾部（都可省略），
 * 头部摆在内容上方、尾部摆在内容下方的可见区外，随拉动一起移入；头尾实现 CanRefresh 时收到各阶段回调。
 * 内容已到顶时下拉，拉过 headerHeight 松手回调 OnRefreshListener.onRefresh()，停在露出头部的位置直到
 * refreshComplete()；内容已到底时上拉同理，回调 OnLoadMoreListener.onLoadMore()，直到 loadMoreComplete()。
 * 没设监听的方向不能拉。
 */
public class CanRefreshLayout extends FrameLayout {

    /**
     * 手指移动距离与内容移动距离之比
     */
    private static final float DRAG_RATE = 0.5f;

    private View contentView;
    private View headerView;
    private View footerView;
    /**
     * Scaled pull distance needed to trigger, and also the resting offset while busy. It defaults
     * to 60dp, for example 180 px at density 3.
     */
    private int headerHeight;
    private final int touchSlop;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean pullingDown;
    private boolean pullingUp;
    /**
     * Last applied translation, used by animateTo as the start value so an animation continues
     * from where the drag stopped.
     */
    private float currentOffset;
    private ValueAnimator animator;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.can_refresh_header);
        footerView = findViewById(R.id.can_refresh_footer);
        contentView = findViewById(R.id.can_content_view);
        if (contentView == null) {
            // Without the id, the first child that is neither header nor footer becomes the
            // content.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    contentView = child;
                    break;
                }
            }
        }
        if (headerView instanceof CanRefresh) {
            ((CanRefresh) headerView).setIsHeaderOrFooter(true);
        }
        if (footerView instanceof CanRefresh) {
            ((CanRefresh) footerView).setIsHeaderOrFooter(false);
        }
    }

    /**
     * 触发刷新或加载需要的拉动距离（像素），也是刷新时内容停留的下移距离
     */
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
        if (headerView instanceof CanRefresh) {
            ((CanRefresh) headerView).onComplete();
        }
        // Animating to 0 also calls onReset on both edges when the animation ends.
        animateTo(0);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        if (footerView instanceof CanRefresh) {
            ((CanRefresh) footerView).onComplete();
        }
        animateTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (headerView != null) {
            // A negative top places the header just above the visible area, so only a positive
            // translation brings it in; the footer likewise sits just below the bottom.
            headerView.layout(0, -headerView.getMeasuredHeight(), width, 0);
        }
        if (footerView != null) {
            footerView.layout(0, height, width, height + footerView.getMeasuredHeight());
        }
    }

    /**
     * 内容及头尾一起下移 offset 像素（负值上移）
     */
    private void applyOffset(float offset) {
        currentOffset = offset;
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.setTranslationY(offset);
        }
        if (footerView != null) {
            footerView.setTranslationY(offset);
        }
        // Only the edge being revealed gets progress, as offset over headerHeight. Offset 90 with
        // headerHeight 180 reports 0.5, and 1.0 is the trigger point.
        View edge = offset > 0 ? headerView : offset < 0 ? footerView : null;
        if (edge instanceof CanRefresh) {
            ((CanRefresh) edge).onPositionChange(Math.abs(offset) / headerHeight);
        }
    }

    private void animateTo(float target) {
        // Cancelling the previous animator keeps its updates from competing with the new one.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(currentOffset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        // Only a return to 0 resets the edges; animating to ±headerHeight leaves them in their
        // released state.
        if (target == 0) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (headerView instanceof CanRefresh) {
                        ((CanRefresh) headerView).onReset();
                    }
                    if (footerView instanceof CanRefresh) {
                        ((CanRefresh) footerView).onReset();
                    }
                }
            });
        }
        animator.start();
    }

    private boolean canPullDown() {
        // Each direction is blocked while either operation runs. canScrollVertically(-1) being
        // false means the content cannot scroll further up, that is, it is at its top.
        return contentView != null && onRefreshListener != null && !refreshing && !loadingMore
                && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return contentView != null && onLoadMoreListener != null && !refreshing && !loadingMore
                && !contentView.canScrollVertically(1);
    }

    /**
     * 移动超过 touchSlop 且内容已到顶（或到底）时开始下拉（或上拉）
     */
    private void checkPullStart(float y) {
        // Once a direction is chosen it stays fixed for the rest of the gesture.
        if (pullingDown || pullingUp) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && canPullDown()) {
            pullingDown = true;
            if (headerView instanceof CanRefresh) {
                ((CanRefresh) headerView).onPrepare();
            }
        } else if (dy < -touchSlop && canPullUp()) {
            pullingUp = true;
            if (footerView instanceof CanRefresh) {
                ((CanRefresh) footerView).onPrepare();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch jumps a running animation to its target, which also fires its end
                // listener, so dragging starts from a settled offset.
                if (animator != null && animator.isRunning()) {
                    animator.end();
                }
                downY = ev.getY();
                pullingDown = false;
                pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(ev.getY());
                break;
        }
        // Returning true takes the rest of the gesture from the content, so later events arrive in
        // onTouchEvent.
        return pullingDown || pullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Distance from the press point times DRAG_RATE; a 400 px finger movement gives a 200 px
        // offset.
        float offset = (event.getY() - downY) * DRAG_RATE;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 内容不处理触摸时由这里接着收 MOVE
                downY = event.getY();
                pullingDown = false;
                pullingUp = false;
                return contentView != null;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(event.getY());
                if (pullingDown) {
                    // Clamped so that moving the finger back past the start cannot push a downward
                    // pull upward.
                    applyOffset(Math.max(0, offset));
                } else if (pullingUp) {
                    applyOffset(Math.min(0, offset));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL never triggers an operation; it only springs the content back.
                boolean released = event.getAction() == MotionEvent.ACTION_UP;
                // With headerHeight 180 and DRAG_RATE 0.5, the finger must travel at least 360 px
                // to trigger.
                if (pullingDown && released && offset >= headerHeight) {
                    refreshing = true;
                    if (headerView instanceof CanRefresh) {
                        ((CanRefresh) headerView).onRelease();
                    }
                    animateTo(headerHeight);
                    // canPullDown already required a non-null listener, so pullingDown guarantees
                    // it is set here.
                    onRefreshListener.onRefresh();
                } else if (pullingUp && released && -offset >= headerHeight) {
                    loadingMore = true;
                    if (footerView instanceof CanRefresh) {
                        ((CanRefresh) footerView).onRelease();
                    }
                    animateTo(-headerHeight);
                    onLoadMoreListener.onLoadMore();
                } else if (pullingDown || pullingUp) {
                    animateTo(0);
                }
                // Cleared so the next gesture has to pass touchSlop again.
                pullingDown = false;
                pullingUp = false;
                break;
        }
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
