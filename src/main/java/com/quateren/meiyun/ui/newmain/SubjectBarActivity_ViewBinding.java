/*
 * Binds SubjectBarActivity's header controls, list, profile views, no-network layout, scroll view
 * and root layout by id, from the window's decor view by default or from a given root. Only field
 * references are set and no listeners are attached. unbind nulls the same fields and may run once,
 * throwing on any later call.
 */
package com.quateren.meiyun.ui.newmain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class SubjectBarActivity_ViewBinding implements Unbinder {
  private SubjectBarActivity target;

  @UiThread
  public SubjectBarActivity_ViewBinding(SubjectBarActivity target) {
    // The decor view is searched, so the activity's content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubjectBarActivity_ViewBinding(SubjectBarActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivShared = Utils.findRequiredViewAsType(source, R.id.iv_shared, "field 'ivShared'", ImageView.class);
    // The field name differs from the id: the rv_list view fills recyclerView, so renaming either
    // one means changing this line.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.llNoNet = Utils.findRequiredViewAsType(source, R.id.ll_no_net, "field 'llNoNet'", LinearLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectBarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the null check above catches a repeated unbind.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivShared = null;
    target.recyclerView = null;
    target.ivHead = null;
    target.tvName = null;
    target.llNoNet = null;
    target.scrollview = null;
    target.rootView = null;
  }
}
