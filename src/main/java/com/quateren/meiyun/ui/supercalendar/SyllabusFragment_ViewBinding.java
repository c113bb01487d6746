/*
 * Butter Knife view binding for SyllabusFragment. The constructor looks up each view by id in the
 * inflated source view, checks its type and assigns it to the fragment field of the same role.
 * unbind hands the views back by clearing every field and the target, so the fragment no longer
 * holds views of a layout that has gone.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;
import com.ldf.calendar.view.MonthPager;

public class SyllabusFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it becomes null in unbind, and that null is how a second unbind is
   * detected.
   */
  private SyllabusFragment target;

  @UiThread
  public SyllabusFragment_ViewBinding(SyllabusFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type, naming the field in
    // the quoted text, so the layout must contain all fifteen ids.
    target.ivCalendarDate = Utils.findRequiredViewAsType(source, R.id.iv_calendar_date, "field 'ivCalendarDate'", ImageView.class);
    target.tvDayTime = Utils.findRequiredViewAsType(source, R.id.tv_day_time, "field 'tvDayTime'", TextView.class);
    target.ivCalendarToday = Utils.findRequiredViewAsType(source, R.id.iv_calendar_today, "field 'ivCalendarToday'", ImageView.class);
    target.ivCalendarTips = Utils.findRequiredViewAsType(source, R.id.iv_calendar_tips, "field 'ivCalendarTips'", ImageView.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", MonthPager.class);
    target.llDataRecord = Utils.findRequiredViewAsType(source, R.id.ll_data_record, "field 'llDataRecord'", LinearLayout.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", CoordinatorLayout.class);
    target.nsvContent = Utils.findRequiredViewAsType(source, R.id.nsv_content, "field 'nsvContent'", NestedScrollView.class);
    target.tvStatusName = Utils.findRequiredViewAsType(source, R.id.tv_status_name, "field 'tvStatusName'", TextView.class);
    // The field name differs from its id rv_todo_list; field names come from the fragment and ids
    // from the layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_todo_list, "field 'recyclerView'", RecyclerView.class);
    target.llRecordMore = Utils.findRequiredViewAsType(source, R.id.ll_record_more, "field 'llRecordMore'", LinearLayout.class);
    target.llFutureTips = Utils.findRequiredViewAsType(source, R.id.ll_future_tips, "field 'llFutureTips'", LinearLayout.class);
    target.llSelectedMore = Utils.findRequiredViewAsType(source, R.id.ll_selected_more, "field 'llSelectedMore'", LinearLayout.class);
    target.llPlan = Utils.findRequiredViewAsType(source, R.id.ll_plan, "field 'llPlan'", LinearLayout.class);
    target.llMoreRemind = Utils.findRequiredViewAsType(source, R.id.ll_more_remind, "field 'llMoreRemind'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyllabusFragment target = this.target;
    // Unbinding twice fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Reset before the fields are cleared, so any later unbind hits the check above.
    this.target = null;

    // Dropping each view reference lets the destroyed layout be collected while the fragment
    // object lives on.
    target.ivCalendarDate = null;
    target.tvDayTime = null;
    target.ivCalendarToday = null;
    target.ivCalendarTips = null;
    target.calendarView = null;
    target.llDataRecord = null;
    target.clContent = null;
    target.nsvContent = null;
    target.tvStatusName = null;
    target.recyclerView = null;
    target.llRecordMore = null;
    target.llFutureTips = null;
    target.llSelectedMore = null;
    target.llPlan = null;
    target.llMoreRemind = null;
  }
}
