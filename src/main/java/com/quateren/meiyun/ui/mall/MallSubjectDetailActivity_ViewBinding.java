/*
 * Binds MallSubjectDetailActivity's web view, progress bar, right icon and title text by id, and
 * sends clicks on the title bar container to back. unbind, allowed once, nulls those fields and
 * detaches that click listener.
 */
package com.quateren.meiyun.ui.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class MallSubjectDetailActivity_ViewBinding implements Unbinder {
  private MallSubjectDetailActivity target;

  private View viewrltitle_parent;

  @UiThread
  public MallSubjectDetailActivity_ViewBinding(MallSubjectDetailActivity target) {
    // The one-argument form searches from the window's decor view, so the content view must be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallSubjectDetailActivity_ViewBinding(final MallSubjectDetailActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tvTitleText'", TextView.class);
    View view;
    // Throws, naming the back method, if the layout has no rltitle_parent view.
    view = Utils.findRequiredView(source, R.id.rltitle_parent, "method 'back'");
    viewrltitle_parent = view;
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
    MallSubjectDetailActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progress = null;
    target.ivRight = null;
    target.tvTitleText = null;

    // Detaching here lets go of the listener's captured target reference held by the view.
    viewrltitle_parent.setOnClickListener(null);
    viewrltitle_parent = null;
  }
}
