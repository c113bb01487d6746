/*
 * Looks up five views of a CalendarRecordCommItem under a given root and stores them in the item's
 * fields: an icon, name and value texts, and two images. unbind reverses that. The binding holds
 * the item until unbind, which may be called only once.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class CalendarRecordCommItem_ViewBinding implements Unbinder {
  private CalendarRecordCommItem target;

  /**
   * source must contain all five ids with matching view classes. A missing id throws an exception
   * with the field name in the message.
   */
  @UiThread
  public CalendarRecordCommItem_ViewBinding(CalendarRecordCommItem target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
  }

  /**
   * A second call throws because target is already null. Subclasses that override this must call
   * super.
   */
  @Override
  @CallSuper
  public void unbind() {
    CalendarRecordCommItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvValue = null;
    target.ivRight = null;
    target.ivSwitch = null;
  }
}
