/*
 * Fills the title TextView and RecyclerView fields of MallSubjectListActivity from its view tree
 * and routes clicks on the back button to its back method. The single-argument constructor uses
 * the window's decor view as the source. unbind clears those fields and the click listener, and a
 * second unbind throws IllegalStateException because target is already null.
 */
package com.quateren.meiyun.ui.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class MallSubjectListActivity_ViewBinding implements Unbinder {

    private MallSubjectListActivity target;
    /**
     * Kept so that unbind can detach the click listener it set.
     */
    private View ivBackBtn;

    @UiThread
    public MallSubjectListActivity_ViewBinding(MallSubjectListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MallSubjectListActivity_ViewBinding(final MallSubjectListActivity target, View source) {
        this.target = target;

        target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tvTitleText'", TextView.class);
        target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recycler_view2, "field 'recyclerView2'", RecyclerView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back_btn, "method 'back'");
        ivBackBtn = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a rapid double tap calls back only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MallSubjectListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleText = null;
        target.recyclerView2 = null;

        ivBackBtn.setOnClickListener(null);
        ivBackBtn = null;
    }
}
