/*
 * Extends ListView so that each row from the caller's adapter is wrapped in a SwipeRow whose menu
 * sits just past its right edge and is revealed by scrolling the row. setAdapter installs the
 * wrapping adapter, which builds menus from the current creator. Touch handling then runs a small
 * state machine over touchState. A horizontal drag past the slop on a row with a menu becomes a
 * swipe that scrolls only that row, and on release the row snaps open or closed. While a row is
 * open, a press anywhere except on its menu only closes it and swallows that whole gesture, so no
 * other row can be swiped in the same gesture.
 */
package com.quateren.meiyun.view.swipeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 每行可向左滑出菜单的 ListView。菜单由 setMenuCreator 给的 SwipeMenuCreator 为每行创建；
 * 滑过菜单宽度一半松手即停在打开状态，点菜单项回调 OnMenuItemClickListener（返回 false 时收起菜单）。
 * 点别处或开始滑别的行时，已打开的菜单收起。
 */
public class SwipeMenuListView extends ListView {

    /**
     * Touch states: NONE lets ListView handle the gesture, SWIPE drives touchRow's horizontal
     * scroll, and SWALLOW consumes everything until ACTION_UP or ACTION_CANCEL after closing an
     * open menu.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_SWALLOW = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private int touchState = STATE_NONE;
    private float downX;
    private float downY;
    /**
     * The touched row's scroll offset at press time, so dragging an open row continues from its
     * open position.
     */
    private int downScrollX;
    private SwipeRow touchRow;
    /**
     * The one row left open, or null. It is tracked so that other touches can close it and getView
     * keeps it open when rebinding.
     */
    private SwipeRow openedRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // 已经显示的行按新的 creator 重建菜单
        if (getAdapter() != null) {
            // Rebinds the visible rows through getView, where bindMenu rebuilds any menu whose
            // creator changed.
            invalidateViews();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every row then arrives as a SwipeRow; a null adapter is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    private SwipeRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition returns an adapter position, while children are indexed from the first
        // visible one: position 7 with first visible 5 is child 2. Header and footer views are not
        // SwipeRows and give null.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Intercepting here keeps the menu buttons and row content from seeing a press
                // whose only job is to close the menu.
                if (touchState == STATE_SWALLOW) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a swipe starts, the rest of the gesture goes to onTouchEvent.
                if (checkSwipeStart(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = STATE_NONE;
        touchRow = rowAt(downX, downY);
        if (openedRow != null) {
            // The press counts as on the menu only if it is on the same row and within its
            // rightmost menuWidth pixels: with a row width of 1080 and a 300 px menu, that means x
            // >= 780.
            boolean onOpenedMenu = touchRow == openedRow && downX >= openedRow.getWidth() - openedRow.getMenuWidth();
            if (!onOpenedMenu) {
                // 点在已打开菜单以外：只收起菜单，这次手势不再传下去
                openedRow.smoothScrollTo(0);
                openedRow = null;
                touchState = STATE_SWALLOW;
            }
        }
        // Gives 0 when no SwipeRow was hit, and menuWidth for an open row.
        downScrollX = touchRow == null ? 0 : touchRow.getScrollX();
    }

    private boolean checkSwipeStart(MotionEvent ev) {
        // Allows one swipe per gesture, and only on a row with a non-empty menu.
        if (touchState != STATE_NONE || touchRow == null || touchRow.getMenuWidth() == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // The move must exceed the slop horizontally and be more horizontal than vertical, so
        // diagonal moves go to list scrolling. Either horizontal direction counts, which lets a
        // rightward drag close an open row.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            touchState = STATE_SWIPE;
            if (getParent() != null) {
                // Keeps parent views from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // When ACTION_DOWN was intercepted, onDown has already run; running it again would
            // clear the swallow, since openedRow is now null.
            if (touchState != STATE_SWALLOW) {
                onDown(ev);
            }
        } else if (action == MotionEvent.ACTION_MOVE && touchState == STATE_NONE && checkSwipeStart(ev)) {
            // 列表自己可能已开始处理这次按下，先让它取消
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // The cancel goes only to ListView's own handler, ending its press and scroll
            // tracking. The copy comes from MotionEvent's pool and is recycled right after.
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (touchState == STATE_SWALLOW) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The swallowed gesture ends here, so the next press is handled normally.
                touchState = STATE_NONE;
            }
            return true;
        }
        if (touchState == STATE_SWIPE) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Example: for a closed row with downX 900 and the finger at 700, the row
                    // scrolls 200 px; swipeTo clamps the value to 0..menuWidth.
                    touchRow.swipeTo((int) (downScrollX + downX - ev.getX()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Snaps open only past half the menu: with a 300 px menu, 151 opens and 150
                    // closes. A cancel is judged the same way as an up.
                    if (touchRow.getScrollX() > touchRow.getMenuWidth() / 2) {
                        touchRow.smoothScrollTo(touchRow.getMenuWidth());
                        // Any other open row was already closed in onDown, so at most one row
                        // stays open.
                        openedRow = touchRow;
                    } else {
                        touchRow.smoothScrollTo(0);
                        if (openedRow == touchRow) {
                            openedRow = null;
                        }
                    }
                    touchState = STATE_NONE;
                    break;
            }
            return true;
        }
        // In NONE, normal ListView scrolling and clicks apply.
        return super.onTouchEvent(ev);
    }

    /**
     * 一行：内容占满宽度，菜单排在内容右边，向左滚动即露出菜单
     */
    private class SwipeRow extends ViewGroup {
        /**
         * The adapter's view, laid out at full row width; the menu follows it off to the right.
         */
        private final View content;
        private final LinearLayout menuLayout;
        private SwipeMenu menu;
        private SwipeMenuCreator creator;
        /**
         * The last position given by getView. It is read at click time, so a recycled row reports
         * its current position.
         */
        private int position;
        /**
         * Sum of the item widths, and also the largest scroll that swipeTo allows.
         */
        private int menuWidth;

        SwipeRow(Context context, View content) {
            super(context);
            this.content = content;
            addView(content);
            menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuLayout);
        }

        int getMenuWidth() {
            return menuWidth;
        }

        /**
         * creator 变了（或第一次）才重建菜单
         */
        void bindMenu(SwipeMenuCreator newCreator) {
            // A recycled row keeps its menu views while the creator is unchanged, so getView does
            // not rebuild them on every bind.
            if (menu != null && creator == newCreator) {
                return;
            }
            creator = newCreator;
            menu = new SwipeMenu();
            // A null creator leaves an empty menu with menuWidth 0, which checkSwipeStart then
            // ignores.
            if (newCreator != null) {
                newCreator.create(menu);
            }
            menuLayout.removeAllViews();
            menuWidth = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView itemView = new TextView(getContext());
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(item.getTitle());
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                itemView.setTextColor(item.getTitleColor());
                itemView.setBackgroundDrawable(item.getBackground());
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, or when the listener returns false, the menu
                        // collapses; a true return leaves it open.
                        boolean keepOpen = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            smoothScrollTo(0);
                            if (openedRow == SwipeRow.this) {
                                openedRow = null;
                            }
                        }
                    }
                });
                // Each item is full row height and a fixed width in pixels.
                menuLayout.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
        }

        void swipeTo(int x) {
            // Example: with menuWidth 300, x = 450 scrolls to 300 and x = -20 scrolls to 0.
            scrollTo(Math.max(0, Math.min(x, menuWidth)), 0);
        }

        void smoothScrollTo(final int x) {
            final int startX = getScrollX();
            // Skips an animation that would have zero length.
            if (startX == x) {
                return;
            }
            ValueAnimator animator = ValueAnimator.ofInt(startX, x);
            // Runs for 200 ms, with each frame setting the row's scroll directly.
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo((Integer) animation.getAnimatedValue(), 0);
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // A fixed positive content height is used exactly; otherwise the content is measured
            // at its natural height.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = content.getMeasuredHeight();
            // The menu gets exactly menuWidth by the content height, so its items fill the row
            // vertically.
            menuLayout.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The menu adds nothing to the row's measured width.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // Placed just past the right edge, so it is visible only when scrollX is positive.
            menuLayout.layout(width, 0, width + menuWidth, content.getMeasuredHeight());
        }
    }

    /**
     * 把调用方的 adapter 的每一行包进 SwipeRow，其余都交给原 adapter
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        /**
         * The caller's adapter; every call except getView is forwarded unchanged.
         */
        private final ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            // The wrapped adapter recycles its own view, not the SwipeRow around it.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // A different content view needs a new row, because the old row holds its content as a
            // fixed child.
            if (row == null || row.content != content) {
                row = new SwipeRow(parent.getContext(), content);
            }
            row.position = position;
            // Menus follow the current menuCreator.
            row.bindMenu(menuCreator);
            if (row != openedRow) {
                // Recycled rows come back closed, except the row recorded as open.
                row.scrollTo(0, 0);
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its data-change notifications
            // reach the list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Forwarding the view types keeps recycled SwipeRows matched to content of the same
            // type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * Return true to keep the menu open. position is the row's last position from getView, and
         * index is the item's place in menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
