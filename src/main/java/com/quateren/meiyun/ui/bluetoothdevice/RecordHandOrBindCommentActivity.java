/*
 * Screen that shows a tip sentence with one phrase highlighted in colour, plus a back button. It
 * also has a button that opens an external web page and falls back to the in-app
 * CrowdfundingActivity when no app can handle it.
 */
package com.quateren.meiyun.ui.bluetoothdevice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;

@Deprecated
public class RecordHandOrBindCommentActivity extends BaseActivity{

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_bind_comment);

        String strIndex = getString(R.string.measure_result_time);
        // The tip is built from the first fragment, then the phrase to highlight, then the second
        // fragment.
        String tips = getString(R.string.record_temp_tips1) + strIndex + getString(R.string.record_temp_tips2);
        SpannableStringBuilder style = new SpannableStringBuilder(tips);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f1679b"));
        // indexOf finds the first occurrence of the phrase, which is the inserted one unless the
        // first fragment already contains the same text. The span covers strIndex.length()
        // characters, and EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge uncoloured.
        style.setSpan(redSpan, tips.indexOf(strIndex), tips.indexOf(strIndex) + strIndex.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv_today_prompt = (TextView) findViewById(R.id.tv_bind_comment_words);
        tv_today_prompt.setText(style);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ll_buy_hardware_activity_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("bbs.vendor.example/index.php/api/vendor/crowdfunding");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // activity was set by super.onCreate above, so it is non-null by the time a
                    // click arrives.
                    startActivity(new Intent(activity, CrowdfundingActivity.class));
                    e.printStackTrace();
                }
            }
        });
    }

}
