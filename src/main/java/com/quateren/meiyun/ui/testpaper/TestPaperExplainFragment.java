/*
 * Builds one page of the test-paper explanation, chosen by the "type" argument. Type 0 is the
 * explanation, 1 the sample and 2 the skills. The view is inflated once and kept in a field. Later
 * onCreateView calls detach it from its old parent and return it again. The explanation and skills
 * pages each colour one phrase inside a string resource with a ForegroundColorSpan.
 */
package com.quateren.meiyun.ui.testpaper;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.yuejing.R;

public class TestPaperExplainFragment extends BaseFragment {
    private View view;
    /**
     * These values must match the pager positions in TestPaperExplainActivity, because the
     * activity passes its position straight in as type.
     */
    private int EXPLAIN=0;
    private int SAMPLE=1;
    private int SKILL=2;
    /**
     * The type travels in the arguments Bundle, so a fragment that the system re-creates still
     * knows which page to build.
     */
    public static TestPaperExplainFragment getInstance(int type){
        TestPaperExplainFragment testPaperExplainFragment=new TestPaperExplainFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        testPaperExplainFragment.setArguments(bundle);
        return testPaperExplainFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the pager detaches and reattaches this fragment, the cached view may still sit in
        // its old container. It must be removed first, because adding a view that already has a
        // parent throws IllegalStateException.
        if(view!=null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null) {
                parent.removeView(view);
            }
        }else{
            initView();
        }
        // For a type outside 0..2, view stays null and the fragment shows no UI.
        return view;
    }

    private void initView() {
        // Relies on arguments set by getInstance. A fragment built any other way has null
        // arguments here.
        if(getArguments().getInt("type",0)==EXPLAIN){
            view=View.inflate(getActivity(), R.layout.view_test_paper_use_explain,null);
            ImageView ic= (ImageView) view.findViewById(R.id.ic_test_paper_expalin);
            TextView tv_principle= (TextView) view.findViewById(R.id.tv_principle);
            String strIndex = getString(R.string.lh_peak);
            String tips=getString(R.string.testpaper_explain_content);
            SpannableStringBuilder builder = new SpannableStringBuilder(tips);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff5575"));
            // The span covers the first occurrence of the lh_peak text. Example: tips "abcXYZd"
            // and strIndex "XYZ" give the span 3..6. The phrase must occur in the content string,
            // because indexOf returns -1 otherwise and setSpan rejects that range.
            builder.setSpan(redSpan, tips.indexOf(strIndex), tips.indexOf(strIndex)+strIndex.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_principle.setText(builder);
            ic.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.image_test_paper_explain));
        }else if(getArguments().getInt("type",0)==SAMPLE){
            view=View.inflate(getActivity(), R.layout.view_test_paper_use_sample,null);
            ImageView ic= (ImageView) view.findViewById(R.id.ic_test_paper_expalin);
            ic.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.image_test_paper_sample));
        }else if(getArguments().getInt("type",0)==SKILL){
            view=View.inflate(getActivity(), R.layout.view_test_paper_use_skill,null);
            ImageView ic= (ImageView) view.findViewById(R.id.ic_test_paper_expalin);
            TextView tv_compare_explain= (TextView) view.findViewById(R.id.tv_compare_explain);
            String strIndex = getString(R.string.is_aimedat);
            String tips=getString(R.string.camera_tips);
            SpannableStringBuilder builder = new SpannableStringBuilder(tips);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff5575"));
            // Same rule as the explanation page: is_aimedat must appear inside camera_tips, and
            // only its first occurrence is coloured.
            builder.setSpan(redSpan, tips.indexOf(strIndex), tips.indexOf(strIndex)+strIndex.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_compare_explain.setText(builder);
            ic.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.image_test_paper_skill));
        }
    }
}
