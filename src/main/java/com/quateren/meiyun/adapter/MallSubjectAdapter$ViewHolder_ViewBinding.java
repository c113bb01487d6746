/*
 * Binds the seven views of a subject row (the cover image and its label, the title, the summary,
 * and the author row with avatar and nickname) into MallSubjectAdapter.ViewHolder, and nulls them
 * again on unbind. Each lookup requires the view to exist under its ID with the given class.
 * Clearing target before the fields makes a second unbind throw IllegalStateException.
 */
package com.quateren.meiyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class MallSubjectAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind; a null value marks the bindings as
   * released.
   */
  private MallSubjectAdapter.ViewHolder target;

  @UiThread
  public MallSubjectAdapter$ViewHolder_ViewBinding(MallSubjectAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvSpe = Utils.findRequiredViewAsType(source, R.id.tv_spe, "field 'tvSpe'", TextView.class);
    target.ivSpe = Utils.findRequiredViewAsType(source, R.id.iv_spe, "field 'ivSpe'", ImageView.class);
    target.tvSpeTitle = Utils.findRequiredViewAsType(source, R.id.tv_spe_title, "field 'tvSpeTitle'", TextView.class);
    target.tvSpeContent = Utils.findRequiredViewAsType(source, R.id.tv_spe_content, "field 'tvSpeContent'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallSubjectAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSpe = null;
    target.ivSpe = null;
    target.tvSpeTitle = null;
    target.tvSpeContent = null;
    target.ivAvatar = null;
    target.tvNickname = null;
    target.llUserInfo = null;
  }
}
