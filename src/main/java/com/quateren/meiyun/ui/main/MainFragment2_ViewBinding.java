/*
 * Connects the views of MainFragment2's layout to the fragment's fields, and disconnects them
 * again. The constructor looks up thirty-six ids under a given root view. It checks each against
 * an expected widget class and stores it in the matching fragment field, and unbind later sets
 * those same fields back to null. The binder holds its target only between these two calls, so the
 * order is construct once, then unbind once; a second unbind throws IllegalStateException.
 */
package com.quateren.meiyun.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.meiyun.view.ThreeWaveView;
import com.quateren.meiyun.view.banner.Banner;
import com.quateren.yuejing.R;

public class MainFragment2_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled in. It is non-null from construction until the first
     * unbind, and this null check is what stops a second unbind.
     */
    private MainFragment2 target;

    /**
     * Must run on the UI thread after the layout is inflated, with source as a root that contains
     * every id below. Each Utils.findRequiredViewAsType call searches that root, throws
     * IllegalStateException naming the field if the id is absent, and casts to the given class.
     * One missing or mistyped view therefore aborts the bind part way, leaving the fields set
     * before it in place.
     */
    @UiThread
    public MainFragment2_ViewBinding(MainFragment2 target, View source) {
        this.target = target;
        target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", ThreeWaveView.class);
        target.rvTools = Utils.findRequiredViewAsType(source, R.id.rv_tools, "field 'rvTools'", RecyclerView.class);
        // The slid_headView id is held as the app's Banner widget rather than a plain View, so its
        // layout element must be that class or a subclass of it.
        target.slidHeadView = Utils.findRequiredViewAsType(source, R.id.slid_headView, "field 'slidHeadView'", Banner.class);
        target.tvSpe = Utils.findRequiredViewAsType(source, R.id.tv_spe, "field 'tvSpe'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
        target.ivSpe = Utils.findRequiredViewAsType(source, R.id.iv_spe, "field 'ivSpe'", ImageView.class);
        target.tvSpeTitle = Utils.findRequiredViewAsType(source, R.id.tv_spe_title, "field 'tvSpeTitle'", TextView.class);
        target.ivTitleSpe = Utils.findRequiredViewAsType(source, R.id.iv_title_spe, "field 'ivTitleSpe'", ImageView.class);
        target.tvSpeContent = Utils.findRequiredViewAsType(source, R.id.tv_spe_content, "field 'tvSpeContent'", TextView.class);
        target.rvGoods = Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'rvGoods'", RecyclerView.class);
        target.llGoods = Utils.findRequiredViewAsType(source, R.id.ll_goods, "field 'llGoods'", LinearLayout.class);
        target.rvArticle = Utils.findRequiredViewAsType(source, R.id.rv_article, "field 'rvArticle'", RecyclerView.class);
        target.llArticle = Utils.findRequiredViewAsType(source, R.id.ll_article, "field 'llArticle'", LinearLayout.class);
        target.rvCircle = Utils.findRequiredViewAsType(source, R.id.rv_circle, "field 'rvCircle'", RecyclerView.class);
        target.llCircle = Utils.findRequiredViewAsType(source, R.id.ll_circle, "field 'llCircle'", LinearLayout.class);
        target.llBanner = Utils.findRequiredViewAsType(source, R.id.ll_banner, "field 'llBanner'", LinearLayout.class);
        // viewSubject is bound as a LinearLayout, and the type check is made against that class
        // whatever the field name suggests.
        target.viewSubject = Utils.findRequiredViewAsType(source, R.id.view_subject, "field 'viewSubject'", LinearLayout.class);
        target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
        target.tvDayTime = Utils.findRequiredViewAsType(source, R.id.tv_day_time, "field 'tvDayTime'", TextView.class);
        target.ivAlarmSet = Utils.findRequiredViewAsType(source, R.id.iv_alarm_set, "field 'ivAlarmSet'", ImageView.class);
        target.tvTopName = Utils.findRequiredViewAsType(source, R.id.tv_top_name, "field 'tvTopName'", TextView.class);
        target.tvTopDays = Utils.findRequiredViewAsType(source, R.id.tv_top_days, "field 'tvTopDays'", TextView.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
        target.llTopCenter = Utils.findRequiredViewAsType(source, R.id.ll_top_center, "field 'llTopCenter'", LinearLayout.class);
        target.tvTopNum1 = Utils.findRequiredViewAsType(source, R.id.tv_top_num1, "field 'tvTopNum1'", TextView.class);
        target.tvTopNum2 = Utils.findRequiredViewAsType(source, R.id.tv_top_num2, "field 'tvTopNum2'", TextView.class);
        target.tvTopNum3 = Utils.findRequiredViewAsType(source, R.id.tv_top_num3, "field 'tvTopNum3'", TextView.class);
        target.ivTitleGoods = Utils.findRequiredViewAsType(source, R.id.iv_title_goods, "field 'ivTitleGoods'", ImageView.class);
        target.ivTitleArticle = Utils.findRequiredViewAsType(source, R.id.iv_title_article, "field 'ivTitleArticle'", ImageView.class);
        target.ivTitleCircle = Utils.findRequiredViewAsType(source, R.id.iv_title_circle, "field 'ivTitleCircle'", ImageView.class);
        target.tvViewNum = Utils.findRequiredViewAsType(source, R.id.tv_view_num, "field 'tvViewNum'", TextView.class);
        target.llSpeView = Utils.findRequiredViewAsType(source, R.id.ll_spe_view, "field 'llSpeView'", LinearLayout.class);
        target.tvTopName2 = Utils.findRequiredViewAsType(source, R.id.tv_top_name2, "field 'tvTopName2'", TextView.class);
        target.tvTopName3 = Utils.findRequiredViewAsType(source, R.id.tv_top_name3, "field 'tvTopName3'", TextView.class);
    }

    /**
     * Marked CallSuper, so a subclass that overrides unbind must still call this version to clear
     * these fields.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Copies the target to a local and clears the binder's own reference before touching the
        // fields, so a second call finds null and throws instead of working on an already released
        // fragment.
        MainFragment2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set, in the same order, so the fragment no longer
        // holds the old views once its view hierarchy is gone. Any use of these fields before a
        // new bind gets a NullPointerException.
        target.waveView = null;
        target.rvTools = null;
        target.slidHeadView = null;
        target.tvSpe = null;
        target.ivAvatar = null;
        target.tvNickname = null;
        target.llUserInfo = null;
        target.ivSpe = null;
        target.tvSpeTitle = null;
        target.ivTitleSpe = null;
        target.tvSpeContent = null;
        target.rvGoods = null;
        target.llGoods = null;
        target.rvArticle = null;
        target.llArticle = null;
        target.rvCircle = null;
        target.llCircle = null;
        target.llBanner = null;
        target.viewSubject = null;
        target.tvSign = null;
        target.tvDayTime = null;
        target.ivAlarmSet = null;
        target.tvTopName = null;
        target.tvTopDays = null;
        target.llTop = null;
        target.llTopCenter = null;
        target.tvTopNum1 = null;
        target.tvTopNum2 = null;
        target.tvTopNum3 = null;
        target.ivTitleGoods = null;
        target.ivTitleArticle = null;
        target.ivTitleCircle = null;
        target.tvViewNum = null;
        target.llSpeView = null;
        target.tvTopName2 = null;
        target.tvTopName3 = null;
    }
}
