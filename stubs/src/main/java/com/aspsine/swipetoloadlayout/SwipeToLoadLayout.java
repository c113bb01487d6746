// Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (SwipeToLoadLayout 1.0.x): holds the
// target view (the child with id swipe_target); pulling it down past the header's height refreshes,
// pulling it up at its end past the footer's height loads more. The header and footer are built in.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class SwipeToLoadLayout extends ViewGroup {

    private final TextView header;
    private final TextView footer;
    private final int triggerOffset;
    private final int touchSlop;
    private View target;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    /** Target's shift: positive pulled down (header shown), negative pulled up (footer shown). */
    private int offset;
    /** 1 while pulling down, -1 while pulling up, 0 when not dragging. */
    private int dragDirection;
    private float downY;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerOffset = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header and footer here are plain text views that the layout makes for itself. The
        // SwipeToLoadLayout library instead takes them from the layout's own children with the ids
        // swipe_refresh_header and swipe_load_more_footer, and leaves how they look to the app.
        header = newIndicator(context);
        footer = newIndicator(context);
        addView(header);
        addView(footer);
    }

    private static TextView newIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        target = id != 0 ? findViewById(id) : null;
        if (target == null && getChildCount() > 2) {
            target = getChildAt(2);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** true starts a refresh (onRefresh is called) unless one is running; false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (this.refreshing || loadingMore) {
                return;
            }
            this.refreshing = true;
            header.setText("正在刷新...");
            setOffset(triggerOffset);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else if (this.refreshing) {
            this.refreshing = false;
            setOffset(0);
        }
    }

    /** true starts loading more (onLoadMore is called) unless a load is running; false ends it. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (this.loadingMore || refreshing) {
                return;
            }
            this.loadingMore = true;
            footer.setText("正在加载...");
            setOffset(-triggerOffset);
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        } else if (this.loadingMore) {
            this.loadingMore = false;
            setOffset(0);
        }
    }

    private void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
        invalidate();
    }

    // ---- gestures ----

    /** Starts a drag when moved past the slop towards an end the target can't scroll past. */
    private boolean startDrag(float y) {
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        float dy = y - downY;
        if (dy > touchSlop && onRefreshListener != null && !target.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && onLoadMoreListener != null && !target.canScrollVertically(1)) {
            dragDirection = -1;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragDirection != 0 || startDrag(ev.getY());
            default:
                return dragDirection != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && !startDrag(ev.getY())) {
                    return true;
                }
                // Half the finger's travel, only towards the end the drag started at.
                int pulled = (int) ((ev.getY() - downY) / 2);
                int o = dragDirection > 0 ? Math.max(0, pulled) : Math.min(0, pulled);
                if (dragDirection > 0) {
                    header.setText(o >= triggerOffset ? "释放刷新" : "下拉刷新");
                } else {
                    footer.setText(-o >= triggerOffset ? "释放加载" : "上拉加载");
                }
                setOffset(o);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && direction > 0 && offset >= triggerOffset) {
                    setRefreshing(true);
                } else if (released && direction < 0 && -offset >= triggerOffset) {
                    setLoadingMore(true);
                } else if (!refreshing && !loadingMore) {
                    setOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        int indicatorWidth = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        int indicatorHeight = MeasureSpec.makeMeasureSpec(triggerOffset, MeasureSpec.EXACTLY);
        header.measure(indicatorWidth, indicatorHeight);
        footer.measure(indicatorWidth, indicatorHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        int bottom = b - t - getPaddingBottom() + offset;
        int right = left + header.getMeasuredWidth();
        if (target != null) {
            target.layout(left, top, right, bottom);
        }
        header.layout(left, top - triggerOffset, right, top);
        footer.layout(left, bottom, right, bottom + triggerOffset);
    }
}
