/*
 * Fills the eight view fields of MainTemperatureDialogFragment from an inflated layout and clears
 * them again, so the fragment's wheels and buttons can be used only between bind and unbind.
 */
package com.quateren.meiyun.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

public class MainTemperatureDialogFragment_ViewBinding implements Unbinder {
    private MainTemperatureDialogFragment target;

    /**
     * source must be the inflated dialog layout. Each lookup throws IllegalStateException naming
     * the field if its id is missing or the view is not of the given class, so initData never runs
     * with an unset wheel.
     */
    @UiThread
    public MainTemperatureDialogFragment_ViewBinding(MainTemperatureDialogFragment target, View source) {
        this.target = target;

        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.ivComplete = Utils.findRequiredViewAsType(source, R.id.iv_complete, "field 'ivComplete'", ImageView.class);
        target.leftWv = Utils.findRequiredViewAsType(source, R.id.leftWv, "field 'leftWv'", WheelView.class);
        target.middleWv = Utils.findRequiredViewAsType(source, R.id.middleWv, "field 'middleWv'", WheelView.class);
        target.rightWv = Utils.findRequiredViewAsType(source, R.id.rightWv, "field 'rightWv'", WheelView.class);
        target.tvBasicTemp = Utils.findRequiredViewAsType(source, R.id.tv_basic_temp, "field 'tvBasicTemp'", TextView.class);
        target.tvHardwareRecord = Utils.findRequiredViewAsType(source, R.id.tv_hardware_record, "field 'tvHardwareRecord'", TextView.class);
        target.tvBatchRecord = Utils.findRequiredViewAsType(source, R.id.tv_batch_record, "field 'tvBatchRecord'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MainTemperatureDialogFragment target = this.target;
        // Clearing this.target first makes a second unbind throw rather than run again. The fields
        // are then nulled so the fragment drops its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.ivComplete = null;
        target.leftWv = null;
        target.middleWv = null;
        target.rightWv = null;
        target.tvBasicTemp = null;
        target.tvHardwareRecord = null;
        target.tvBatchRecord = null;
    }
}
