/*
 * Binds MainUtilsBoxActivity's title text to its field and routes clicks on seven views to the
 * activity's matching methods: the back button to back, and six tiles to their handlers. Each
 * clicked view is kept in its own field so unbind can detach its listener later. Binding happens
 * once per activity instance, and unbind may run only once.
 */
package com.quateren.meiyun.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class MainUtilsBoxActivity_ViewBinding implements Unbinder {
  private MainUtilsBoxActivity target;

  /**
   * Held only so unbind can remove the listener. Each of these fields pairs with one lookup in the
   * constructor.
   */
  private View view2131755280;
  private View view2131755246;
  private View view2131755247;
  private View view2131755251;
  private View view2131755250;
  private View view2131755248;
  private View view2131755249;

  /**
   * With no root given, the activity's window decor view is searched, so this must be called after
   * setContentView has added the layout.
   */
  @UiThread
  public MainUtilsBoxActivity_ViewBinding(MainUtilsBoxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainUtilsBoxActivity_ViewBinding(MainUtilsBoxActivity target, View source) {
    this.target = target;

    target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tvTitleText'", TextView.class);
    View view;
    // findRequiredView is enough here because the view is used only to attach a listener and is
    // not stored in a typed activity field.
    view = Utils.findRequiredView(source, R.id.iv_back_btn, "method 'back'");
    view2131755280 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any bound
    // view is still being handled, so a fast double tap does not start two jumps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pregnant_test, "method 'll_pregnant_test'");
    view2131755246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_pregnant_test(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_physical_test, "method 'll_physical_test'");
    view2131755247 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_physical_test(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_knowledge, "method 'll_knowledge'");
    view2131755251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_knowledge(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_test_page, "method 'll_test_page'");
    view2131755250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_test_page(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_subject, "method 'll_subject'");
    view2131755248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_subject(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_weight, "method 'll_weight'");
    view2131755249 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_weight(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainUtilsBoxActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleText = null;

    // Each listener is removed before its field is nulled, so the views no longer keep the
    // anonymous listeners, and through them the activity, alive.
    view2131755280.setOnClickListener(null);
    view2131755280 = null;
    view2131755246.setOnClickListener(null);
    view2131755246 = null;
    view2131755247.setOnClickListener(null);
    view2131755247 = null;
    view2131755251.setOnClickListener(null);
    view2131755251 = null;
    view2131755250.setOnClickListener(null);
    view2131755250 = null;
    view2131755248.setOnClickListener(null);
    view2131755248 = null;
    view2131755249.setOnClickListener(null);
    view2131755249 = null;
  }
}
