/*
 * Binds the single hotsearch_text TextView of a search-history row into
 * MallSearchHistoryAdapter.ViewHolder and clears it on unbind. A missing or mistyped view makes
 * the lookup fail, and unbind nulls target first, so calling it twice throws
 * IllegalStateException.
 */
package com.quateren.meiyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class MallSearchHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MallSearchHistoryAdapter.ViewHolder target;

  @UiThread
  public MallSearchHistoryAdapter$ViewHolder_ViewBinding(MallSearchHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.hotsearchText = Utils.findRequiredViewAsType(source, R.id.hotsearch_text, "field 'hotsearchText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallSearchHistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hotsearchText = null;
  }
}
