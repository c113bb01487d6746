/*
 * Binds a CalendarRecordMoreActivity: four fields for its title, two LinearLayout sections and the
 * RecyclerView, plus a click handler on the back view that calls target.back. The one-argument
 * constructor searches the activity's whole decor view, so it works only after the content view is
 * set. unbind nulls the fields, detaches the click listener and forgets the back view. It may run
 * only once.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class CalendarRecordMoreActivity_ViewBinding implements Unbinder {
  private CalendarRecordMoreActivity target;

  /**
   * Kept so that unbind can remove the listener, since no field of the target holds the back view.
   */
  private View viewback;

  /**
   * Uses the window decor view as the root, so the content view must already be set.
   */
  @UiThread
  public CalendarRecordMoreActivity_ViewBinding(CalendarRecordMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarRecordMoreActivity_ViewBinding(final CalendarRecordMoreActivity target, View source) {
    this.target = target;

    target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tvTitleText'", TextView.class);
    target.llDataRecord = Utils.findRequiredViewAsType(source, R.id.ll_data_record, "field 'llDataRecord'", LinearLayout.class);
    target.llPlan = Utils.findRequiredViewAsType(source, R.id.ll_plan, "field 'llPlan'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_todo_list, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    viewback = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending in the same frame, so a double tap calls back only once.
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
    CalendarRecordMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleText = null;
    target.llDataRecord = null;
    target.llPlan = null;
    target.recyclerView = null;

    // Detached so the view no longer references the listener, which captures target.
    viewback.setOnClickListener(null);
    viewback = null;
  }
}
