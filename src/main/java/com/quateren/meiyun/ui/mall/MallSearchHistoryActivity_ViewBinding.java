/*
 * Binds MallSearchHistoryActivity's search box, tag groups, clear controls and section layouts to
 * views by id, and routes clicks on the title bar container to the activity's back method. The
 * clicked view is kept in a field so unbind can detach its listener. unbind nulls every bound
 * field and can succeed only once.
 */
package com.quateren.meiyun.ui.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cunoraz.tagview.TagView;
import com.quateren.yuejing.R;

public class MallSearchHistoryActivity_ViewBinding implements Unbinder {
  private MallSearchHistoryActivity target;

  /**
   * Held only so unbind can remove the click listener set in the constructor.
   */
  private View viewrltitle_parent;

  @UiThread
  public MallSearchHistoryActivity_ViewBinding(MallSearchHistoryActivity target) {
    // With no explicit root, lookups start from the window's decor view, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallSearchHistoryActivity_ViewBinding(final MallSearchHistoryActivity target, View source) {
    this.target = target;

    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.tagGroupHot = Utils.findRequiredViewAsType(source, R.id.tag_group_hot, "field 'tagGroupHot'", TagView.class);
    target.tagGroupHis = Utils.findRequiredViewAsType(source, R.id.tag_group_his, "field 'tagGroupHis'", TagView.class);
    target.tvSeachClear = Utils.findRequiredViewAsType(source, R.id.tv_seach_clear, "field 'tvSeachClear'", TextView.class);
    target.llSearchHot = Utils.findRequiredViewAsType(source, R.id.ll_search_hot, "field 'llSearchHot'", LinearLayout.class);
    target.llSearchHistory = Utils.findRequiredViewAsType(source, R.id.ll_search_history, "field 'llSearchHistory'", LinearLayout.class);
    target.icCleanContent = Utils.findRequiredViewAsType(source, R.id.ic_clean_content, "field 'icCleanContent'", ImageView.class);
    View view;
    // The quoted text names the back method in the error thrown when the layout has no
    // rltitle_parent view.
    view = Utils.findRequiredView(source, R.id.rltitle_parent, "method 'back'");
    viewrltitle_parent = view;
    // The debouncing listener ignores further taps until the current one has been handled, so a
    // quick double tap calls back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MallSearchHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearch = null;
    target.etSearch = null;
    target.tagGroupHot = null;
    target.tagGroupHis = null;
    target.tvSeachClear = null;
    target.llSearchHot = null;
    target.llSearchHistory = null;
    target.icCleanContent = null;

    // Removing the listener drops the anonymous class that captures target, so the view no longer
    // keeps the activity reachable.
    viewrltitle_parent.setOnClickListener(null);
    viewrltitle_parent = null;
  }
}
