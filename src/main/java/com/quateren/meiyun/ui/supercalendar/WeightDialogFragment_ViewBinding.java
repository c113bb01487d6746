/*
 * Gives a WeightDialogFragment its close and complete images, name text and three WheelView
 * columns, looked up in a root view, and clears those six fields in unbind. The lookups happen
 * once, at construction, and unbind may run only once per binding.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

public class WeightDialogFragment_ViewBinding implements Unbinder {
  private WeightDialogFragment target;

  /**
   * source is the fragment's inflated view. All six ids are required and type-checked, so a layout
   * change to any of them surfaces here as an IllegalStateException.
   */
  @UiThread
  public WeightDialogFragment_ViewBinding(WeightDialogFragment target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivComplete = Utils.findRequiredViewAsType(source, R.id.iv_complete, "field 'ivComplete'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.leftWv = Utils.findRequiredViewAsType(source, R.id.leftWv, "field 'leftWv'", WheelView.class);
    target.middleWv = Utils.findRequiredViewAsType(source, R.id.middleWv, "field 'middleWv'", WheelView.class);
    target.rightWv = Utils.findRequiredViewAsType(source, R.id.rightWv, "field 'rightWv'", WheelView.class);
  }

  /**
   * target doubles as the bound flag: null means the bindings are cleared, and a second call
   * throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    WeightDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivComplete = null;
    target.tvName = null;
    target.leftWv = null;
    target.middleWv = null;
    target.rightWv = null;
  }
}
