/*
 * A Dialog whose whole content is a view the caller supplies. Builder.createDialog applies the
 * AlertDialogStyle theme and the view, and leaves showing the dialog to the caller.
 */
package com.quateren.meiyun.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quateren.yuejing.R;

/**
 * 以调用方给的 View 作为全部内容的对话框（AlertDialogStyle：无标题、透明窗口背景）。
 * 按钮和关闭都由调用方在那个 View 上处理。
 */
public class CustomViewDialog extends Dialog {

    public CustomViewDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new dialog; a view that already has a parent cannot be set as content
         * again.
         */
        public CustomViewDialog createDialog(View view) {
            CustomViewDialog dialog = new CustomViewDialog(context, R.style.AlertDialogStyle);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
