/*
 * Horizontal scroller whose single LinearLayout child holds ItemView entries shown as a carousel.
 * On each scroll change scrollItemView measures every item's distance from the view's centre,
 * rotates and scales the nearby items, lowers those around the selection along a circular arc, and
 * records the nearest as selectIndex. getListView rebuilds the item list from the child on
 * inflation and on each layout; after inflation it schedules backRunnable to smooth-scroll
 * selectIndex to the centre a second later, and backToday does the same for the middle item. After
 * the finger lifts, a flag lets the handler ease the inner layout's own scroll offset back to 0.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平滚动组件
 * 在onInterceptTouchEvent方法中记录按下的位置。
 * 屏幕中心点就是“渲染点”
 */
public class ScaleScrollView extends HorizontalScrollView {


    /** 手指抬起时的摩擦力 */
    private static final float reset_radio = 0.9f;

    private static final int MAX_SCROLL_DISTANCE = 250;
    private static final float SCROLL_DRAG = 0.4f;

    /** item 缩放和旋转的作用范围 */
    private int distance = 180;
    /** item 排列的圆弧半径,值越大弧度越小 */
    @SuppressWarnings("FieldCanBeLocal")
    private int orbitRadius;

    /** 存放item 列表**/
    private List<ItemView> items;
    /** 滚动中的orbit中间的选项*/
    private int selectIndex = 5;
    /** scroll 填充内容 */
    private LinearLayout wrapView;

    /**
     * Centres the middle item, e.g. index 15 of 31 items, and makes it the selection; does nothing
     * while the list is empty or not yet built.
     */
    public void backToday(){
        if (items == null || items.size() == 0){
            return;
        }
        selectIndex = items.size() / 2;
        moveSelect(selectIndex);
    }

    /**
     * Reads selectIndex when it runs, not when it is posted, so it centres whatever item is
     * selected by then.
     */
    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            moveSelect(selectIndex);
        }
    };



    /**
     * Finger x recorded on ACTION_DOWN in onInterceptTouchEvent and updated on each move in
     * onTouchEvent.
     */
    private float touchX = 0;

    /**
     * Set on ACTION_UP while scrolled away from 0; the handler eases the inner scroll only while
     * this is true.
     */
    private boolean handleStop = false;
    private float childScrollX = 0;

    /**
     * Message 0 runs the easing loop: the inner LinearLayout's own scroll x, separate from this
     * view's scroll, is multiplied by reset_radio every 3 ms (100, 90, 81 and so on), snapped to 0
     * once within 2 px, and the loop ends on the message that finds it at 0.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                childScrollX = wrapView.getScrollX();

                if (childScrollX != 0 && handleStop){
                    /** 摩擦力消耗*/
                    childScrollX *= reset_radio;

                    if (Math.abs(childScrollX) <= 2){
                        childScrollX = 0;
                    }
                    wrapView.scrollTo((int) (childScrollX), 0);

                    handler.sendEmptyMessageDelayed(0,3);

                }

            }

            super.handleMessage(msg);
        }
    };

    private void startAnimation() {
        handler.sendEmptyMessage(0);
    }



    public ScaleScrollView(Context context) {
        super(context);

        init(context);

    }

    public ScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);

    }

    private void init(Context context) {

        // orbitRadius is 524 dp in pixels, the radius of the arc that scrollItemView lowers items
        // onto.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float radio = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 524f, dm);
        orbitRadius = (int) radio;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // true schedules the initial centring; layouts pass false so they only rebuild the list.
        getListView(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Rebuilding on each layout keeps items in step with children added to or removed from the
        // LinearLayout.
        getListView(false);
    }


    private void getListView(boolean swipeBack) {

        // Expects child 0 to be a LinearLayout whose children are all ItemView; the casts throw
        // otherwise.
        wrapView = (LinearLayout) getChildAt(0);
        if (wrapView == null) {
            return;
        }

        items = new ArrayList<ItemView>();
        for (int i = 0; i < wrapView.getChildCount(); i++) {
            ItemView item = (ItemView) wrapView.getChildAt(i);

            items.add(i, item);
        }
        if (swipeBack){
            // Removing first cancels any pending centring, so repeated calls leave only one
            // queued.
            handler.removeCallbacks(backRunnable);
            handler.postDelayed(backRunnable,1000);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Changes of 1 px or less skip the item transforms.
        if (Math.abs(oldl - l) > 1) {
            scrollItemView(l);
        }
    }

    private void scrollItemView(int l) {
        if (items == null || items.size() == 0){
            return;
        }
        // Content x at the view's horizontal centre; dx below is that centre minus the item's
        // pivot x in content coordinates.
        int scrollXCenter = l + getWidth() / 2;
        for (int i = 0; i < items.size(); i++) {
            ItemView item = items.get(i);
            float itemX = item.getX() + item.getPivotX();
            float dx = getWidth() / 2 + l - itemX;
            if (Math.abs(dx) < distance) {
                Log.i("MainActivity", "before item.getX() = " + item.getX()
                        + ",item.getPivotX() =" + item.getPivotX() +
                        ",height=" + item.getLayoutParams().height + ",width=" + item.getLayoutParams().width);
                // 离中心点最近的item为选中项
                if (Math.abs(dx) < distance / 2) {
                    // When several items are within half of distance, the last one checked wins.
                    selectIndex = i;
                }
                // The Y rotation in degrees equals dx / (distance / 2) * 90, negated: with
                // distance 180 an item 45 px right of centre (dx -45) gets rotationY 45, and one
                // at the centre faces front.
                float ratio =   dx / (distance/2 );
                float roteZ = ratio * 90;
                item.setRotationY(-roteZ);
                item.rotateView(-roteZ);
                // Scale falls linearly from 1.5 at the centre to 1.0 at dx 90 and 0.5 at dx 180,
                // meeting the fixed 0.5 used for items farther out.
                item.setScaleX((distance - Math.abs(dx)) / distance + 0.5f);
                item.setScaleY(0.5f + (distance - Math.abs(dx)) / distance );
                Log.i("MainActivity", "after item.getX() = " + item.getX() + ",item.getPivotX() =" + item.getPivotX() +
                        ",height=" + item.getLayoutParams().height + ",width=" + item.getLayoutParams().width);
            }else if(Math.abs(dx) >= distance && Math.abs(dx) < 2 *distance){
                item.setScaleX(0.5f);
                item.setScaleY(0.5f);
            }else {

                item.setScaleX(0.5f);
                item.setScaleY(0.5f);

            }
        }

        for(int i = 0; i < items.size(); i++){
            // Only items selectIndex - 2 to selectIndex + 3 are placed on the arc; the others keep
            // their last translationY.
            if(i > selectIndex-3 && i <= selectIndex+3) {
                ItemView item = items.get(i);
                float itemX = item.getX() + item.getPivotX();
                float dx = scrollXCenter - itemX;
                double r2 = orbitRadius;
                // translationY = R - sqrt(R² - dx²), the drop of a circle of radius R at
                // horizontal offset dx; e.g. R 1000 px and dx 300 give 1000 - 953.9, about 46 px
                // lower.
                Double r1 = Math.sqrt(orbitRadius * orbitRadius - dx * dx) ;
                Double translationY =  r2 - r1;

                item.setTranslationY(translationY.floatValue());
                item.postInvalidate();
            }
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // DOWN is recorded here because a child may consume it, in which case onTouchEvent does
        // not receive it.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            touchX = ev.getX();
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (items == null || items.size() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int x = (int) (ev.getX() - touchX);
                touchX = ev.getX();

                if (isMoveEdge()){
                }

                break;

            case MotionEvent.ACTION_UP:
                // Arms the easing flag once the finger lifts away from the start; the scrolling
                // and flinging themselves stay with HorizontalScrollView through the super call
                // below.
                if (getScrollX() != 0) {
                    handleStop = true;
                }
                break;

            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    private boolean isMoveEdge() {
        int scrollViewMeasuredWidth = getWidth();
        int scrollViewWidth = wrapView.getMeasuredWidth();
        // True at either end of the scroll range, which is content width minus view width.
        int scrollRangeX = scrollViewWidth - scrollViewMeasuredWidth;
        return getScrollX() == 0 || getScrollX() == scrollRangeX;
    }


    private void moveSelect(int selectIndex) {

        if (items == null || items.size() == 0){
            return;
        }

        // A selectIndex at or past items.size() falls back to the last item.
        ItemView itemView = items.get(Math.min(selectIndex, items.size() - 1));
        if (itemView == null){
            smoothScrollTo(0,0);
        }else {

            float itemX = itemView.getX() + itemView.getPivotX();
            // Scrolls so the item's pivot x lands at this view's horizontal centre.
            smoothScrollTo((int) (itemX - getMeasuredWidth() / 2), 0);
        }
    }
}
