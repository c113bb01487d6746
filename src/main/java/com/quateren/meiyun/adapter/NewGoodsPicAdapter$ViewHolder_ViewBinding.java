/*
 * Binds and unbinds the single image view of a NewGoodsPicAdapter.ViewHolder. The constructor
 * looks up ic_detail in the item view and stores it on the holder. unbind drops both the holder
 * reference and that view, and is meant to run once per binding.
 */
package com.quateren.meiyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.yuejing.R;

public class NewGoodsPicAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NewGoodsPicAdapter.ViewHolder target;

    @UiThread
    public NewGoodsPicAdapter$ViewHolder_ViewBinding(NewGoodsPicAdapter.ViewHolder target, View source) {
        this.target = target;
        target.icDetail = Utils.findRequiredViewAsType(source, R.id.ic_detail, "field 'icDetail'", ImageView.class);
    }

    @CallSuper
    public void unbind() {
        NewGoodsPicAdapter.ViewHolder target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first means any later unbind call hits the exception above.
            this.target = null;
            target.icDetail = null;
        }
    }
}
