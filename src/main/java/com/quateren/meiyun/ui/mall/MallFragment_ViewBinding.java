/*
 * Ties MallFragment's view fields to the views with matching ids under a given root view, and
 * later releases them. The constructor fills every field at once from source. unbind then nulls
 * the same fields and may run only once per binding, so the fragment must not touch these views
 * after it.
 */
package com.quateren.meiyun.ui.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.meiyun.view.banner.Banner;
import com.quateren.yuejing.R;

public class MallFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; the null state marks this binding as
   * already released.
   */
  private MallFragment target;

  @UiThread
  public MallFragment_ViewBinding(MallFragment target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not of the requested
    // class; the quoted text names the field in that error.
    target.slidHeadView = Utils.findRequiredViewAsType(source, R.id.slid_headView, "field 'slidHeadView'", Banner.class);
    target.appbarLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.appbar_layout_toolbar, "field 'appbarLayoutToolbar'", Toolbar.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'headLayout'", LinearLayout.class);
    target.ivCart = Utils.findRequiredViewAsType(source, R.id.iv_cart, "field 'ivCart'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind trips the check above instead of running
    // again.
    this.target = null;

    target.slidHeadView = null;
    target.appbarLayoutToolbar = null;
    target.headLayout = null;
    target.ivCart = null;
    target.tvSearch = null;
    target.appbarLayout = null;
    target.mTabLayout = null;
    target.viewPager = null;
  }
}
