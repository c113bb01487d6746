/*
 * Binds a CalendarRemarkActivity's title, right-hand text, time text and remark EditText, and
 * routes clicks: the back view calls target.back and tv_right calls target.save. tv_right is both
 * a field and a click source, found twice under the same root. unbind clears the four fields,
 * removes both listeners and forgets the two clicked views. It may run only once.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class CalendarRemarkActivity_ViewBinding implements Unbinder {
  private CalendarRemarkActivity target;

  private View viewback;
  /**
   * Same view as target.tvRight, kept separately because unbind nulls that field before it
   * detaches the listener.
   */
  private View viewtv_right;

  /**
   * Roots the lookups at the decor view, so call this after the content view is set.
   */
  @UiThread
  public CalendarRemarkActivity_ViewBinding(CalendarRemarkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarRemarkActivity_ViewBinding(final CalendarRemarkActivity target, View source) {
    this.target = target;

    target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tvTitleText'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    viewback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    // Second lookup of tv_right. It resolves to the same view as tvRight, so the save handler and
    // the field stay on one widget.
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'save'");
    viewtv_right = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarRemarkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleText = null;
    target.tvRight = null;
    target.tvTime = null;
    target.etRemark = null;

    // Both listeners are removed because each anonymous listener keeps target reachable from its
    // view.
    viewback.setOnClickListener(null);
    viewback = null;
    viewtv_right.setOnClickListener(null);
    viewtv_right = null;
  }
}
