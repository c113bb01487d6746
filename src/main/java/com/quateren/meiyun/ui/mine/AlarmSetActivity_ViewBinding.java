/*
 * Generated ButterKnife binder that fills AlarmSetActivity's three @BindView fields from views
 * looked up by id, and nulls them on unbind. findRequiredView fails at bind time if a view with
 * that id is missing.
 */
package com.quateren.meiyun.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class AlarmSetActivity_ViewBinding implements Unbinder {
  private AlarmSetActivity target;

  @UiThread
  public AlarmSetActivity_ViewBinding(AlarmSetActivity target) {
    // Binding from the activity uses its window's decor view as the root of the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmSetActivity_ViewBinding(AlarmSetActivity target, View source) {
    this.target = target;

    target.leftBtn = Utils.findRequiredView(source, R.id.iv_back_btn, "field 'leftBtn'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'titleView'", TextView.class);
    target.timerListView = Utils.findRequiredViewAsType(source, R.id.lv_common_list, "field 'timerListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmSetActivity target = this.target;
    // A second unbind throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftBtn = null;
    target.titleView = null;
    target.timerListView = null;
  }
}
