/*
 * Lays guide images over the main screen and turns taps on fixed screen regions into steps through
 * the guide. Five rectangles are set in dp and converted to pixels for the current density.
 * onTouchEvent tests them in order on each finger lift, so the first match wins. With type 1 the
 * covers run 1, 2, 3 and 4, gated by the "Is_First_Into_MeiyunFragment1" preference set by the
 * first tap. A tap on the fourth region hides the cover and may show a one-time notice popup. With
 * type 2 the fifth cover is shown and its region closes the screen. onCreate builds the rectangles
 * before any touch can use them.
 */
package com.quateren.meiyun.ui.main;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quateren.meiyun.App;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.shopping.GoodsDetailActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;

public class GuideCoverActivity extends BaseActivity {

    private RectF rect_btn1;
    private RectF rect_btn2;
    private RectF rect_btn3;
    private RectF rect_btn4;
    private RectF rect_btn5;
    private ImageView mainCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_cover);

        // onCreate defaults a missing type to 5 while onNewIntent defaults to 0. Both fall into
        // the else branch of initView and show cover 4.
        int type = getIntent().getIntExtra("type", 5);
        initView(type);
        drawClickedArea();
    }

    /**
     * Each rectangle is left, top, right, bottom in dp, cast down to whole pixels. At a density of
     * 2.0, for example, the first region spans x 352 to 596 and y 740 to 824 px.
     */
    private void drawClickedArea() {
        int x;
        int y;
        int x1;
        int y1;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176, dm);
        y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 370, dm);
        x1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 298, dm);
        y1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 412, dm);
        rect_btn1 = new RectF(x, y, x1, y1);

        x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 94, dm);
        y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330, dm);
        x1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 216, dm);
        y1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 372, dm);
        rect_btn2 = new RectF(x, y, x1, y1);

        x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, dm);
        y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 554, dm);
        x1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 302, dm);
        y1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 596, dm);
        rect_btn3 = new RectF(x, y, x1, y1);

        x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 186, dm);
        y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, dm);
        x1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 308, dm);
        y1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 542, dm);
        rect_btn4 = new RectF(x, y, x1, y1);

        x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
        y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 376, dm);
        x1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 174, dm);
        y1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 418, dm);
        rect_btn5 = new RectF(x, y, x1, y1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets the later getIntent reads in onTouchEvent see the new type.
        // initView then makes the cover visible again after a region-4 tap hid it.
        setIntent(intent);
        int type = intent.getIntExtra("type", 0);
        initView(type);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Regions one and two overlap, so a point at 200 dp by 371 dp falls in both and
                // only the region-1 branch runs.
                if (rect_btn1.contains(x, y)) {
                    App.getSharedPreferencesUtil().setValue("Is_First_Into_MeiyunFragment1", true);
                    MyLog.i("点击了btn1" + rect_btn1.toString() + ",x=" + x + ",y=" + y);
                    mainCover.setImageResource(R.drawable.guide_cover_2);
                } else if (rect_btn2.contains(x, y)) {
                    // Region 2 advances the cover only for type 1, and only after region 1 has set
                    // the preference.
                    if (getIntent().getIntExtra("type", 0) == 1 && App.getSharedPreferencesUtil().getValue("Is_First_Into_MeiyunFragment1", false)) {
                        mainCover.setImageResource(R.drawable.guide_cover_3);
                    }
                    MyLog.i("点击了btn2" + rect_btn2.toString() + ",x=" + x + ",y=" + y);
                } else if (rect_btn3.contains(x, y)) {
                    if (App.getSharedPreferencesUtil().getValue("Is_First_Into_MeiyunFragment1", false)) {
                        mainCover.setImageResource(R.drawable.guide_cover_4);
                    }
                    MyLog.i("点击了btn3" + rect_btn3.toString() + ",x=" + x + ",y=" + y);
                } else if (rect_btn4.contains(x, y)) {
                    MyLog.i("点击了btn4" + rect_btn4.toString() + ",x=" + x + ",y=" + y);

                    if (App.getSharedPreferencesUtil().getValue("Is_First_Into_MeiyunFragment1", false)) {
                        mainCover.setVisibility(View.INVISIBLE);
                        // The "advertisement_alert" preference starts true and is set false right
                        // after the popup is built, so later taps here never show it again.
                        if (App.getSharedPreferencesUtil().getValue("advertisement_alert", true)) {
                            initNoticeAlert();
                            App.getSharedPreferencesUtil().setValue("advertisement_alert", false);
                        }
                    }
                } else if (rect_btn5.contains(x, y)) {
                    MyLog.i("点击了btn5" + rect_btn5.toString() + ",x=" + x + ",y=" + y);
                    // Region 5 sets the separate record-guide preference and closes the screen
                    // only for type 2. For other types the tap is logged and ignored.
                    if (getIntent().getIntExtra("type", 0) == 2) {
                        App.getSharedPreferencesUtil().setValue("Is_First_Into_RecordFragment1", true);
                        finish();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Makes the cover visible before choosing its image, so each call shows cover 1, 5 or 4.
     */
    public void initView(int type) {
        mainCover = (ImageView) findViewById(R.id.iv_main_cover);
        mainCover.setVisibility(View.VISIBLE);
        if (type == 1) {
            mainCover.setImageResource(R.drawable.guide_cover_1);
        } else if (type == 2) {
            mainCover.setImageResource(R.drawable.guide_cover_5);
        } else {
            mainCover.setImageResource(R.drawable.guide_cover_4);
        }
    }

    //3.提示公告Alert.
    private void initNoticeAlert() {
        // 固定显示该“打通知”的Alert.
        PopupWindow popupWindow = null;
        // The window variable starts as null, so each call builds a new PopupWindow. The final
        // copy is what the anonymous click handlers capture.
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        View view = View.inflate(this, R.layout.view_yuejing_advertisement_alert, null);

        RelativeLayout rl_alert_content = (RelativeLayout) view.findViewById(R.id.ll_alert_content);
        final PopupWindow finalPopupWindow = popupWindow;
        view.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAlert(finalPopupWindow);
            }
        });

        // The detail button opens goods detail with 5, then closes both the popup and this screen.
        view.findViewById(R.id.view_check_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.jumptoGoodsDetailActivity(activity, 5);
                closeAlert(finalPopupWindow);
            }
        });

        // Animation.

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                -500, 0);
        // The content slides from 500 px above its place down to it over 1000 ms. With fillAfter
        // false the end transform is not kept, and that end is the resting position anyway.
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(false);
        rl_alert_content.setAnimation(translateAnimation);
        UIUtils.initPopupWindow(popupWindow, view);
    }

    /**
     * A null window does nothing, not even finish. Otherwise dismissing the alert also ends the
     * guide screen.
     */
    public void closeAlert(PopupWindow finalPopupWindow) {
        if (finalPopupWindow != null) {
            finalPopupWindow.dismiss();
            finish();
        }
    }

}
