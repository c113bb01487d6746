/*
 * Binds a CalendarSelectMoreActivity's two RecyclerViews, two images and title text, and makes
 * image_back call target.back when clicked. image_back is bound both to the field imageBack and to
 * the listener, so one view has two holders. unbind nulls the fields, clears the listener and the
 * stored view, and throws if called again.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class CalendarSelectMoreActivity_ViewBinding implements Unbinder {
  private CalendarSelectMoreActivity target;

  /**
   * Holds the clicked view for unbind, separately from target.imageBack, which unbind nulls first.
   */
  private View viewimage_back;

  /**
   * The root is the activity's decor view. If this runs before the content view is set, every
   * required lookup fails.
   */
  @UiThread
  public CalendarSelectMoreActivity_ViewBinding(CalendarSelectMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarSelectMoreActivity_ViewBinding(final CalendarSelectMoreActivity target, View source) {
    this.target = target;

    target.recyclerView1 = Utils.findRequiredViewAsType(source, R.id.recyclerView1, "field 'recyclerView1'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'recyclerView2'", RecyclerView.class);
    target.icSmallPrompt = Utils.findRequiredViewAsType(source, R.id.ic_small_prompt, "field 'icSmallPrompt'", ImageView.class);
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // Looked up again rather than reusing target.imageBack; both resolve to the first view with
    // this id under source.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'back'");
    viewimage_back = view;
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
    CalendarSelectMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView1 = null;
    target.recyclerView2 = null;
    target.icSmallPrompt = null;
    target.imageBack = null;
    target.tvTitle = null;

    // Removing the listener breaks the path from the still-living view back to target.
    viewimage_back.setOnClickListener(null);
    viewimage_back = null;
  }
}
