/*
 * Fragment that shows a sliding Panel with a TextView label beside it. The label is visible while
 * the panel is closed and hidden while it is open. Page views are reported to the analytics agent
 * under the fragment's class simple name.
 */
package com.quateren.meiyun.ui.recorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.view.Panel;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Page view counting starts in onResume and ends in onPause.
 */
@Deprecated
public class ExpandedRecordFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout parameters are not applied
        // against container.
        View view = inflater.inflate(R.layout.fragment_jilu, null);

        Panel panel = (Panel) view.findViewById(R.id.top_panel);
        final TextView tv = (TextView) view.findViewById(R.id.tv_show_calander);
        panel.getHandle().setVisibility(View.VISIBLE);
        // Label and panel are raised in this order so the panel draws above the label and both
        // draw above their siblings.
        tv.bringToFront();
        panel.bringToFront();
        panel.setOnPanelListener(new Panel.OnPanelListener() {
            @Override
            public void onPanelClosed(Panel panel) {
                tv.setVisibility(View.VISIBLE);
                // Raised again on close so the reappearing label is not hidden behind the panel.
                tv.bringToFront();
            }

            @Override
            public void onPanelOpened(Panel panel) {
                tv.setVisibility(View.GONE);
            }
        });

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }
}
