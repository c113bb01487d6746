/*
 * Fills a PlanDialogFragment's nine view fields from a root view: the name and time texts, the
 * title EditText, the close and complete images, three WheelView columns and an extra
 * LinearLayout. No listeners are attached here. The binding keeps the fragment until unbind, which
 * nulls all nine fields once; a second call throws.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

public class PlanDialogFragment_ViewBinding implements Unbinder {
  private PlanDialogFragment target;

  /**
   * source is passed in, and there is no window-based constructor, so the fragment supplies its
   * own inflated view. Each id must exist and match the field's class, including WheelView for the
   * three wheels.
   */
  @UiThread
  public PlanDialogFragment_ViewBinding(PlanDialogFragment target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivComplete = Utils.findRequiredViewAsType(source, R.id.iv_complete, "field 'ivComplete'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.leftWv = Utils.findRequiredViewAsType(source, R.id.leftWv, "field 'leftWv'", WheelView.class);
    target.middleWv = Utils.findRequiredViewAsType(source, R.id.middleWv, "field 'middleWv'", WheelView.class);
    target.rightWv = Utils.findRequiredViewAsType(source, R.id.rightWv, "field 'rightWv'", WheelView.class);
    target.llExtends = Utils.findRequiredViewAsType(source, R.id.ll_extends, "field 'llExtends'", LinearLayout.class);
  }

  /**
   * Clearing target first makes a repeated call fail the null check. Subclasses must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    PlanDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.etTitle = null;
    target.ivClose = null;
    target.ivComplete = null;
    target.tvTime = null;
    target.leftWv = null;
    target.middleWv = null;
    target.rightWv = null;
    target.llExtends = null;
  }
}
