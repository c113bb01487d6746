/*
 * Shows the About Us page: a title bar whose back arrow closes the screen, and one text view whose
 * section headings are set in bold. The six heading strings come from resources. Each one is found
 * at its first occurrence in the page text and given a bold span, and then the text is shown with
 * extra line spacing.
 */
package com.quateren.meiyun.ui.mine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initTitlebar();

        TextView tvContent = (TextView) findViewById(R.id.tv_display_content);
        String content = null;

        String[] arrays={getString(R.string.company_profile1),getString(R.string.company_members1),
                getString(R.string.company_culture),getString(R.string.get_the_honor),getString(R.string.company_vision),getString(R.string.contact_us)};

        SpannableString spannableString = new SpannableString(content);
        int indexOf=0;

        // 标题加粗
        for (int i=0;i<arrays.length;i++){
            // indexOf finds only the first occurrence, and each heading must appear in content,
            // since -1 would give setSpan a negative start. For example, a 4-character heading
            // found at index 10 is bolded over the range 10 to 14.
            indexOf = content.indexOf(arrays[i]);
            MyLog.i("title index"+indexOf);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a heading from
            // turning bold.
            spannableString.setSpan(styleSpan, indexOf,indexOf+arrays[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvContent.setText(spannableString);
        // Each line's height is multiplied by 1.3 and then 2 pixels are added.
        tvContent.setLineSpacing(2f, 1.3f);
    }

    private void initTitlebar() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_text);
        tvTitle.setText(getString(R.string.mine_sub_title_about_us));
        View ivBack = findViewById(R.id.iv_back_btn);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutUsActivity.this.finish();
            }
        });
    }
}
