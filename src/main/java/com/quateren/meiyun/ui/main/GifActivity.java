/*
 * Shows a reward popup with a coin animation, laid out by the integer "type" extra. Type 0 shows
 * only a coin title. Type 1 shows a streak message built from the "record_dates" extra, with links
 * to the temperature chart and the coupon page. Type 2 welcomes a new user with a partly colored
 * description. Tapping the animation or the right image just closes the screen. onPause stops the
 * animation and clears its drawable, and onResume reloads it only when the drawable is null, so
 * the two methods depend on each other.
 */
package com.quateren.meiyun.ui.main;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.recorder.NewDataLineActivity;
import com.quateren.meiyun.ui.shopping.CouponInfoActivity;
import com.quateren.yuejing.R;

public class GifActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private TextView tv_title;
    private TextView tv_content;
    private ImageView image_left;
    private ImageView image_right;
    private RelativeLayout rl_left;
    private TextView tv_convert_coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gif);
        // With no "type" extra, or -1, no views are bound and no listeners are set. The fields
        // stay null, and the null checks in onResume and onPause skip their work.
        if (getIntent().getIntExtra("type", -1) != -1) {
            initView(getIntent().getIntExtra("type", -1));
            initListener();
        }

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Every view is looked up before the switch because initData writes to tv_title and
     * tv_content. A type outside 0 to 2 binds the views and starts the animation but sets no text.
     */
    private void initView(int i) {
        String recordDates = getIntent().getStringExtra("record_dates");
        // The message is the prefix string, the record_dates text and the suffix string, joined in
        // that order. A missing extra is appended as "null".
        String contents = getString(R.string.continue_record_days) + recordDates + getString(R.string.continue_record_days_benefit);
        imageView = (ImageView) findViewById(R.id.image_view);
        image_left = (ImageView) findViewById(R.id.image_left);
        image_right = (ImageView) findViewById(R.id.image_right);
        imageView.setImageResource(R.drawable.add_coins_anim);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_desc);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        tv_convert_coupon = (TextView) findViewById(R.id.tv_convert_coupon);
        switch (i) {
            case 0: {
                initData(20, 20, getString(R.string.get_100_yuejing_coin), "");
                tv_content.setVisibility(View.GONE);
                image_left.setVisibility(View.GONE);
                image_right.setVisibility(View.GONE);
                tv_convert_coupon.setVisibility(View.INVISIBLE);
                break;
            }
            case 1:
                initData(18, 13, getString(R.string.get_10_yuejing_coin), contents);
                tv_convert_coupon.setVisibility(View.VISIBLE);
                image_left.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_main_alert_to_temp_data));
                break;
            // Here the title is the welcome text and the coin amount string becomes the
            // description.
            case 2: {
                rl_left.setVisibility(View.GONE);
                image_right.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_main_alert_user_receive));
                String content = getString(R.string.get_200_yuejing_coin);

                initData(18, 13, getString(R.string.welcome_new_user), content);
            }
            break;
        }
    }


    private void initListener() {
        imageView.setOnClickListener(this);
        image_right.setOnClickListener(this);
        // Both jump handlers call finish after starting the next screen, so this popup is not left
        // underneath it.
        image_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jump to temperature line view
                NewDataLineActivity.jumptoNewDataLineActivity(activity, 0);
                finish();
            }
        });
        tv_convert_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jump to coupon convert view
                startActivity(new Intent(activity, CouponInfoActivity.class));
                finish();
            }
        });
    }

    private void initData(int titleSize, int desSize, String title, String des) {
        tv_title.setTextSize(titleSize);
        tv_title.setText(title);
        tv_content.setTextSize(desSize);

        // For type 2 the six characters from index 3 up to, but not including, 9 are colored. The
        // description must have at least nine characters or setSpan throws.
        if (getIntent().getIntExtra("type", -1) == 2) {
            SpannableString spannableString = new SpannableString(des);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_color)), 3, 3 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(spannableString);
        } else {
            tv_content.setText(des);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imageView != null && imageView.getDrawable() == null) {
            imageView.setImageResource(R.drawable.add_coins_anim);
            ((AnimationDrawable) imageView.getDrawable()).start();
        }
    }

    /**
     * Clearing the drawable makes getDrawable return null, which is the signal onResume uses to
     * reload and restart the animation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (imageView == null) {
            return;
        }
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        if (drawable != null) {
            drawable.stop();
        }
        imageView.setImageDrawable(null);
        System.gc();
    }
}
