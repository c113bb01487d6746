/*
 * Binds the seven child views of a feed-list row, looked up by resource ID in the row view, into
 * the fields of MainCircleRecyclerAdapter.ViewHolder, and clears them again on unbind. The
 * constructor runs on the UI thread with the inflated row, and findRequiredViewAsType fails if an
 * ID is missing or its view is not of the given class. unbind nulls target before the fields, so a
 * second call throws.
 */
package com.quateren.meiyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.yuejing.R;

public class MainCircleRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it becomes null after unbind, which is how a repeated unbind is detected.
   */
  private MainCircleRecyclerAdapter.ViewHolder target;

  @UiThread
  public MainCircleRecyclerAdapter$ViewHolder_ViewBinding(MainCircleRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivFeedAuthor = Utils.findRequiredViewAsType(source, R.id.iv_feed_author, "field 'ivFeedAuthor'", SelectableRoundedImageView.class);
    target.tvFeedAuthor = Utils.findRequiredViewAsType(source, R.id.tv_feed_author, "field 'tvFeedAuthor'", TextView.class);
    target.tvMessageNum = Utils.findRequiredViewAsType(source, R.id.tv_message_num, "field 'tvMessageNum'", TextView.class);
    target.tvLikeNum = Utils.findRequiredViewAsType(source, R.id.tv_like_num, "field 'tvLikeNum'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainCircleRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.tvName = null;
    target.ivFeedAuthor = null;
    target.tvFeedAuthor = null;
    target.tvMessageNum = null;
    target.tvLikeNum = null;
    target.rootView = null;
  }
}
