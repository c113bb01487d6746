/*
 * Binds each view field of MallSearchActivity to the view with its resource id, and clears those
 * fields again. The constructor looks up every id under a root view and assigns it to the matching
 * field, checked against that field's type. unbind sets the fields to null and works only once: a
 * second call finds target already cleared and throws.
 */
package com.quateren.meiyun.ui.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.quateren.yuejing.R;

public class MallSearchActivity_ViewBinding implements Unbinder {
  private MallSearchActivity target;

  @UiThread
  public MallSearchActivity_ViewBinding(MallSearchActivity target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallSearchActivity_ViewBinding(MallSearchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or the view has another type, naming the
    // field in the message, so the layout must contain every one of these ids.
    target.ivBackBtn = Utils.findRequiredViewAsType(source, R.id.iv_back_btn, "field 'ivBackBtn'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.icCleanContent = Utils.findRequiredViewAsType(source, R.id.ic_clean_content, "field 'icCleanContent'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.llGoods = Utils.findRequiredViewAsType(source, R.id.ll_goods, "field 'llGoods'", LinearLayout.class);
    target.llSearchShopping = Utils.findRequiredViewAsType(source, R.id.ll_search_shopping, "field 'llSearchShopping'", LinearLayout.class);
    target.llSearchTbk = Utils.findRequiredViewAsType(source, R.id.ll_search_tbk, "field 'llSearchTbk'", LinearLayout.class);
    target.llSearched = Utils.findRequiredViewAsType(source, R.id.ll_searched, "field 'llSearched'", LinearLayout.class);
    target.recyclerViewTbk = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerViewTbk'", RecyclerView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallSearchActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackBtn = null;
    target.etSearch = null;
    target.icCleanContent = null;
    target.tvSearch = null;
    target.llGoods = null;
    target.llSearchShopping = null;
    target.llSearchTbk = null;
    target.llSearched = null;
    target.recyclerViewTbk = null;
    target.swipeToLoadLayout = null;
    target.tabLayout = null;
  }
}
