/*
 * Butter Knife view binding for SymptomDialogFragment. The constructor resolves the close and
 * confirm images and 25 check boxes by id from the inflated view, checks each view's type and
 * assigns it to the fragment's package-visible fields that initData, getCheckList and the click
 * handlers read. unbind throws if it already ran, drops the target and nulls every field, so the
 * fragment no longer holds views of the destroyed layout.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class SymptomDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks bindings already cleared.
   */
  private SymptomDialogFragment target;

  /**
   * Runs inside ButterKnife.bind in onCreateView, before initData, so every box is set when
   * initData ticks them.
   */
  @UiThread
  public SymptomDialogFragment_ViewBinding(SymptomDialogFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type throws with the quoted field text, so the layout must
    // contain every listed id.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivComplete = Utils.findRequiredViewAsType(source, R.id.iv_complete, "field 'ivComplete'", ImageView.class);
    // Assignments follow the fragment's field order, not the code numbers; that order does not
    // affect the code string, since getCheckList fixes its own order.
    target.cb5 = Utils.findRequiredViewAsType(source, R.id.cb5, "field 'cb5'", CheckBox.class);
    target.cb6 = Utils.findRequiredViewAsType(source, R.id.cb6, "field 'cb6'", CheckBox.class);
    target.cb15 = Utils.findRequiredViewAsType(source, R.id.cb15, "field 'cb15'", CheckBox.class);
    target.cb4 = Utils.findRequiredViewAsType(source, R.id.cb4, "field 'cb4'", CheckBox.class);
    target.cb12 = Utils.findRequiredViewAsType(source, R.id.cb12, "field 'cb12'", CheckBox.class);
    target.cb3 = Utils.findRequiredViewAsType(source, R.id.cb3, "field 'cb3'", CheckBox.class);
    target.cb9 = Utils.findRequiredViewAsType(source, R.id.cb9, "field 'cb9'", CheckBox.class);
    target.cb10 = Utils.findRequiredViewAsType(source, R.id.cb10, "field 'cb10'", CheckBox.class);
    target.cb11 = Utils.findRequiredViewAsType(source, R.id.cb11, "field 'cb11'", CheckBox.class);
    target.cb16 = Utils.findRequiredViewAsType(source, R.id.cb16, "field 'cb16'", CheckBox.class);
    target.cb17 = Utils.findRequiredViewAsType(source, R.id.cb17, "field 'cb17'", CheckBox.class);
    target.cb13 = Utils.findRequiredViewAsType(source, R.id.cb13, "field 'cb13'", CheckBox.class);
    target.cb18 = Utils.findRequiredViewAsType(source, R.id.cb18, "field 'cb18'", CheckBox.class);
    target.cb19 = Utils.findRequiredViewAsType(source, R.id.cb19, "field 'cb19'", CheckBox.class);
    target.cb20 = Utils.findRequiredViewAsType(source, R.id.cb20, "field 'cb20'", CheckBox.class);
    target.cb21 = Utils.findRequiredViewAsType(source, R.id.cb21, "field 'cb21'", CheckBox.class);
    target.cb22 = Utils.findRequiredViewAsType(source, R.id.cb22, "field 'cb22'", CheckBox.class);
    target.cb23 = Utils.findRequiredViewAsType(source, R.id.cb23, "field 'cb23'", CheckBox.class);
    target.cb24 = Utils.findRequiredViewAsType(source, R.id.cb24, "field 'cb24'", CheckBox.class);
    target.cb25 = Utils.findRequiredViewAsType(source, R.id.cb25, "field 'cb25'", CheckBox.class);
    target.cb26 = Utils.findRequiredViewAsType(source, R.id.cb26, "field 'cb26'", CheckBox.class);
    target.cb7 = Utils.findRequiredViewAsType(source, R.id.cb7, "field 'cb7'", CheckBox.class);
    target.cb27 = Utils.findRequiredViewAsType(source, R.id.cb27, "field 'cb27'", CheckBox.class);
    target.cb28 = Utils.findRequiredViewAsType(source, R.id.cb28, "field 'cb28'", CheckBox.class);
    target.cb29 = Utils.findRequiredViewAsType(source, R.id.cb29, "field 'cb29'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SymptomDialogFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so initData, getCheckList and the button
    // handlers must not run on this binding again.
    target.ivClose = null;
    target.ivComplete = null;
    target.cb5 = null;
    target.cb6 = null;
    target.cb15 = null;
    target.cb4 = null;
    target.cb12 = null;
    target.cb3 = null;
    target.cb9 = null;
    target.cb10 = null;
    target.cb11 = null;
    target.cb16 = null;
    target.cb17 = null;
    target.cb13 = null;
    target.cb18 = null;
    target.cb19 = null;
    target.cb20 = null;
    target.cb21 = null;
    target.cb22 = null;
    target.cb23 = null;
    target.cb24 = null;
    target.cb25 = null;
    target.cb26 = null;
    target.cb7 = null;
    target.cb27 = null;
    target.cb28 = null;
    target.cb29 = null;
  }
}
