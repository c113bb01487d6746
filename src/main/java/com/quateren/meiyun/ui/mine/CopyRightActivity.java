/*
 * Shows the terms-of-use text under a title bar, reusing the activity_about_us layout. It looks up
 * eleven heading strings from resources and bolds each one where it occurs in the content. It then
 * widens the line spacing before display.
 */
package com.quateren.meiyun.ui.mine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

public class CopyRightActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_about_us);
        initTitlebar();
        TextView contentView = (TextView) findViewById(R.id.tv_display_content);
        String content = null;
        // The eleven headings, in resource order, that get bold styling inside the content.
        String[] titles = { getString(R.string.yuejing_titles1),
                getString(R.string.yuejing_titles2),
                getString(R.string.yuejing_titles3),
                getString(R.string.yuejing_titles4),
                getString(R.string.yuejing_titles5),
                getString(R.string.yuejing_titles6),
                getString(R.string.yuejing_titles7),
                getString(R.string.yuejing_titles8),
                getString(R.string.yuejing_titles9),
                getString(R.string.yuejing_titles10),
                getString(R.string.yuejing_titles11)};
        SpannableString span = new SpannableString(content);
        // For each title, indexOf finds its first occurrence, and a bold span covers exactly that
        // title's length; later repeats of the same title stay plain.
        for (int i = 0; i < titles.length; i++) {
            int index = content.indexOf(titles[i]);
            MyLog.i("title index" + index);
            span.setSpan(new StyleSpan(Typeface.BOLD), index,
                    index + titles[i].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(span);
        // Adds 2 pixels plus a 1.3 multiplier to the normal line height.
        contentView.setLineSpacing(2, 1.3f);
    }

    private void initTitlebar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title_text);
        titleView.setText(getString(R.string.mine_sub_title_terms_of_use));
        View backView = findViewById(R.id.iv_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
