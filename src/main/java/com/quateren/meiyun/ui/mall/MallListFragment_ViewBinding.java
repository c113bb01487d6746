/*
 * Wires MallListFragment's annotated view fields to the views of its inflated layout, then clears
 * them again. The constructor looks each view up by id and casts it. unbind nulls the fields and
 * can run only once.
 */
package com.quateren.meiyun.ui.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.quateren.yuejing.R;

public class MallListFragment_ViewBinding implements Unbinder {
  private MallListFragment target;

  @UiThread
  public MallListFragment_ViewBinding(MallListFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted field name is used in
    // that error message.
    target.recyclerViewTbk = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerViewTbk'", RecyclerView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallListFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewTbk = null;
    target.swipeToLoadLayout = null;
  }
}
