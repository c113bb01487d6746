/*
 * Wires the fragment's @BindView fields: the constructor looks up each id in the inflated source
 * view and assigns the cast result to the matching field, and unbind clears them again.
 * ButterKnife.bind in the fragment creates it, so ids and field names here must stay in step with
 * the annotations.
 */
package com.quateren.meiyun.ui.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class MallRecommendFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private MallRecommendFragment target;

  @UiThread
  public MallRecommendFragment_ViewBinding(MallRecommendFragment target, View source) {
    this.target = target;

    // Fails with an error naming the quoted field if the id is absent from the layout or the view
    // has another type.
    target.llActivity = Utils.findRequiredViewAsType(source, R.id.ll_activity, "field 'llActivity'", LinearLayout.class);
    target.tvActivity = Utils.findRequiredViewAsType(source, R.id.tv_activity, "field 'tvActivity'", TextView.class);
    target.ivActivity = Utils.findRequiredViewAsType(source, R.id.iv_activity, "field 'ivActivity'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvSpe = Utils.findRequiredViewAsType(source, R.id.tv_spe, "field 'tvSpe'", TextView.class);
    target.ivSpe = Utils.findRequiredViewAsType(source, R.id.iv_spe, "field 'ivSpe'", ImageView.class);
    target.tvSpeTitle = Utils.findRequiredViewAsType(source, R.id.tv_spe_title, "field 'tvSpeTitle'", TextView.class);
    target.tvSpeContent = Utils.findRequiredViewAsType(source, R.id.tv_spe_content, "field 'tvSpeContent'", TextView.class);
    target.recyclerViewTbk = Utils.findRequiredViewAsType(source, R.id.recycler_view_tbk, "field 'recyclerViewTbk'", RecyclerView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    target.viewSubject = Utils.findRequiredViewAsType(source, R.id.view_subject, "field 'viewSubject'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallRecommendFragment target = this.target;
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer refers to the fragment.
    this.target = null;

    // After this, any use of these fields in the fragment throws NullPointerException until a new
    // binding assigns them.
    target.llActivity = null;
    target.tvActivity = null;
    target.ivActivity = null;
    target.recyclerView = null;
    target.tvSpe = null;
    target.ivSpe = null;
    target.tvSpeTitle = null;
    target.tvSpeContent = null;
    target.recyclerViewTbk = null;
    target.ivAvatar = null;
    target.tvNickname = null;
    target.llUserInfo = null;
    target.viewSubject = null;
  }
}
