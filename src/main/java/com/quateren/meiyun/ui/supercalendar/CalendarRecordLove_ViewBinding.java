/*
 * Binds the view fields of CalendarRecordLove to views in an inflated tree and later releases
 * them, in the pattern ButterKnife uses for binding classes. The constructor looks up each bound
 * view by id and requires it to exist with the declared type. unbind sets all of those fields to
 * null and may be called only once.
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

public class CalendarRecordLove_ViewBinding implements Unbinder {
  private CalendarRecordLove target;

  /**
   * CalendarRecordLove is itself a View, so this constructor searches the target's own tree for
   * the views.
   */
  @UiThread
  public CalendarRecordLove_ViewBinding(CalendarRecordLove target) {
    this(target, target);
  }

  @UiThread
  public CalendarRecordLove_ViewBinding(CalendarRecordLove target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type. The quoted text names the field in that error message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.radioGroup3 = Utils.findRequiredViewAsType(source, R.id.radio_group3, "field 'radioGroup3'", RadioGroup.class);
    target.radioGroup5 = Utils.findRequiredViewAsType(source, R.id.radio_group5, "field 'radioGroup5'", RadioGroup.class);
    target.radioGroup6 = Utils.findRequiredViewAsType(source, R.id.radio_group6, "field 'radioGroup6'", RadioGroup.class);
    target.radioGroup9 = Utils.findRequiredViewAsType(source, R.id.radio_group9, "field 'radioGroup9'", RadioGroup.class);
    target.radioGroup11 = Utils.findRequiredViewAsType(source, R.id.radio_group11, "field 'radioGroup11'", RadioGroup.class);
    target.llSports = Utils.findRequiredViewAsType(source, R.id.ll_sports, "field 'llSports'", LinearLayout.class);
    target.llExtends = Utils.findRequiredViewAsType(source, R.id.ll_extends, "field 'llExtends'", LinearLayout.class);
    target.radioGroup101 = Utils.findRequiredViewAsType(source, R.id.radio_group101, "field 'radioGroup101'", RadioGroup.class);
    target.radioGroup102 = Utils.findRequiredViewAsType(source, R.id.radio_group102, "field 'radioGroup102'", RadioGroup.class);
    target.cb101 = Utils.findRequiredViewAsType(source, R.id.cb101, "field 'cb101'", CheckBox.class);
    target.cb102 = Utils.findRequiredViewAsType(source, R.id.cb102, "field 'cb102'", CheckBox.class);
    target.cb103 = Utils.findRequiredViewAsType(source, R.id.cb103, "field 'cb103'", CheckBox.class);
    target.cb104 = Utils.findRequiredViewAsType(source, R.id.cb104, "field 'cb104'", CheckBox.class);
    target.cb105 = Utils.findRequiredViewAsType(source, R.id.cb105, "field 'cb105'", CheckBox.class);
    target.cb106 = Utils.findRequiredViewAsType(source, R.id.cb106, "field 'cb106'", CheckBox.class);
    target.cb107 = Utils.findRequiredViewAsType(source, R.id.cb107, "field 'cb107'", CheckBox.class);
    target.cb108 = Utils.findRequiredViewAsType(source, R.id.cb108, "field 'cb108'", CheckBox.class);
  }

  /**
   * The target reference is cleared before the fields, so a second call finds null and throws
   * IllegalStateException instead of running the release again.
   */
  @Override
  @CallSuper
  public void unbind() {
    CalendarRecordLove target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops this row's references to its child views. Any listener or setData
    // call that reads these fields after this point fails.
    target.ivIcon = null;
    target.tvName = null;
    target.ivSwitch = null;
    target.tvValue = null;
    target.ivRight = null;
    target.llRoot = null;
    target.radioGroup3 = null;
    target.radioGroup5 = null;
    target.radioGroup6 = null;
    target.radioGroup9 = null;
    target.radioGroup11 = null;
    target.llSports = null;
    target.llExtends = null;
    target.radioGroup101 = null;
    target.radioGroup102 = null;
    target.cb101 = null;
    target.cb102 = null;
    target.cb103 = null;
    target.cb104 = null;
    target.cb105 = null;
    target.cb106 = null;
    target.cb107 = null;
    target.cb108 = null;
  }
}
