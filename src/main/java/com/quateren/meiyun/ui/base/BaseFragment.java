/*
 * Base fragment that caches its host activity and the App instance once the host is created. It
 * offers the same bundle-passing and animated launch helpers as the activity base class.
 */
package com.quateren.meiyun.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quateren.meiyun.App;

/**
 * Fragment的基类
 *
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    public App app;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity and app stay null until this runs, so the launch helpers below must not be
        // called earlier in the fragment's life.
        activity = getActivity();
        app = App.getApp();
    }

    /**
     * 跳转activity,用bundle传值
     * @param bundle 传递的值
     * @param activityClass 目标activity类
     */
    protected void startActivity(Bundle bundle, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        if(bundle != null) {
            // Uses the same "bundleData" key that target screens read.
            intent.putExtra("bundleData", bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * 跳转activity,用bundle传值,带切换动画
     * @param bundle 传递bundle
     * @param activityClass 目标activity类
     * @param animID 切换动画ID
     */
    protected void startActivityWithAnim(Bundle bundle, Class<?> activityClass, int animID) {
        startActivity(bundle, activityClass);
        // Called on the host activity right after the launch so the transition applies to it.
        activity.overridePendingTransition(animID, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
