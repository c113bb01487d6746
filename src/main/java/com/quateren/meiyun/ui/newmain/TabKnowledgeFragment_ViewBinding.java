/*
 * Binds TabKnowledgeFragment's view pager, tab indicator, recycler view and header controls by id
 * under the fragment's root view, and nulls them again on a single permitted unbind.
 */
package com.quateren.meiyun.ui.newmain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.meiyun.view.TabPageIndicator;
import com.quateren.yuejing.R;

public class TabKnowledgeFragment_ViewBinding implements Unbinder {
  private TabKnowledgeFragment target;

  @UiThread
  public TabKnowledgeFragment_ViewBinding(TabKnowledgeFragment target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.ivBackBtn = Utils.findRequiredViewAsType(source, R.id.iv_back_btn, "field 'ivBackBtn'", ImageView.class);
    target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tvTitleText'", TextView.class);
    // The ic_search field is bound to the iv_right id, not to an id matching its own name.
    target.ic_search = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ic_search'", ImageView.class);
    // TabPageIndicator is a project view class; the lookup throws if the view at tab_indicator is
    // not of that class.
    target.tabIndicator = Utils.findRequiredViewAsType(source, R.id.tab_indicator, "field 'tabIndicator'", TabPageIndicator.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabKnowledgeFragment target = this.target;
    // A second unbind throws here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.ivBackBtn = null;
    target.tvTitleText = null;
    target.ic_search = null;
    target.tabIndicator = null;
    target.recyclerview = null;
  }
}
