/*
 * Binds the thirteen views of a CalendarMentrualDetail from a given root view into its fields, and
 * clears them again on unbind. The constructor looks up each id under source and casts it to the
 * field's type. unbind nulls the same fields and drops the target reference, so it can run only
 * once per binding object. No click listeners are set here, so the target wires up its own events.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class CalendarMentrualDetail_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the binding as spent.
   */
  private CalendarMentrualDetail target;

  /**
   * Must run on the main thread with source already inflated. Every lookup is required, so a
   * layout that lacks any of these ids, or holds one as another view class, makes the constructor
   * throw an IllegalStateException naming the field. Fields bound before the failing one stay set.
   */
  @UiThread
  public CalendarMentrualDetail_ViewBinding(CalendarMentrualDetail target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.llExtends = Utils.findRequiredViewAsType(source, R.id.ll_extends, "field 'llExtends'", LinearLayout.class);
    target.radioGroup0 = Utils.findRequiredViewAsType(source, R.id.radio_group0, "field 'radioGroup0'", RadioGroup.class);
    target.radioGroup1 = Utils.findRequiredViewAsType(source, R.id.radio_group1, "field 'radioGroup1'", RadioGroup.class);
    target.radioGroup2 = Utils.findRequiredViewAsType(source, R.id.radio_group2, "field 'radioGroup2'", RadioGroup.class);
    // rbt31 to rbt33 are looked up as CheckBox, so the layout must use CheckBox or a subclass for
    // these ids.
    target.rbt31 = Utils.findRequiredViewAsType(source, R.id.rbt31, "field 'rbt31'", CheckBox.class);
    target.rbt32 = Utils.findRequiredViewAsType(source, R.id.rbt32, "field 'rbt32'", CheckBox.class);
    target.rbt33 = Utils.findRequiredViewAsType(source, R.id.rbt33, "field 'rbt33'", CheckBox.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarMentrualDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the guard above catches any repeat call.
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvValue = null;
    target.ivRight = null;
    target.llRoot = null;
    target.llExtends = null;
    target.radioGroup0 = null;
    target.radioGroup1 = null;
    target.radioGroup2 = null;
    target.rbt31 = null;
    target.rbt32 = null;
    target.rbt33 = null;
    target.ivSwitch = null;
  }
}
