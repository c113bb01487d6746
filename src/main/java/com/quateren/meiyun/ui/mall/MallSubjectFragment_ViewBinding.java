/*
 * Binds MallSubjectFragment's two recycler views by id from the fragment's root view and nulls
 * them on unbind, which throws if called a second time.
 */
package com.quateren.meiyun.ui.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class MallSubjectFragment_ViewBinding implements Unbinder {
  private MallSubjectFragment target;

  @UiThread
  public MallSubjectFragment_ViewBinding(MallSubjectFragment target, View source) {
    this.target = target;

    // Either lookup throws if its id is missing from source or the view found is not a
    // RecyclerView.
    target.recyclerView1 = Utils.findRequiredViewAsType(source, R.id.recycler_view1, "field 'recyclerView1'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recycler_view2, "field 'recyclerView2'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallSubjectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes that second call fail at the check above.
    this.target = null;

    target.recyclerView1 = null;
    target.recyclerView2 = null;
  }
}
