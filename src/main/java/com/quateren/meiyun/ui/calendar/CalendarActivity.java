/*
 * Shows a CalendarFragment inside the act_wrap_view layout, placing it in the R.id.content
 * container, and plays a slide-out animation when the user leaves with the back key.
 */
package com.quateren.meiyun.ui.calendar;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;

public class CalendarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wrap_view);
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // The fragment is added only on a fresh start; after recreation the fragment
            // manager restores it from savedInstanceState.
            transaction.add(R.id.content, new CalendarFragment());
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so it applies to the exit that call starts; 0 means the
        // screen underneath gets no enter animation.
        overridePendingTransition(0,R.anim.push_right_out);
    }
}
