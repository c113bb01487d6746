/*
 * Builds a centred dialog from an inflated layout in the constructor, then lets callers fill it
 * through chained setters that each return the same object. Both buttons start hidden. Each button
 * setter flags its button as shown and calls setLayout, which derives the visibility of both
 * buttons and the divider line from those flags. show() only displays the dialog built in the
 * constructor, so the setters may be called in any order before it.
 */
package com.quateren.meiyun.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.yuejing.R;

/**
 * 居中的提示框：标题、文字、自定义 View，底部左边是 NegativeButton、右边是 PositiveButton。
 * 只有设置过的按钮才显示；点按钮先执行 listener（可为 null）再关闭对话框。
 * 视图在构造时就建好，builder() 返回自身，所以各个 set 方法在 builder() 前后都可以调用。
 */
public class MyAlertDialog {
    /**
     * Created once in the constructor and reused, so every setter changes this same dialog and one
     * instance shows all the content set so far.
     */
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private LinearLayout ll_content;
    private View line_btn;
    private Button btn_neg;
    private Button btn_pos;
    /**
     * Flags read by setLayout. They only ever go from false to true, so once a button has been set
     * it stays visible.
     */
    private boolean showNegBtn = false;
    private boolean showPosBtn = false;

    public MyAlertDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        // The message and the content area start hidden and appear only when setMsg or setView is
        // called.
        txt_msg.setVisibility(View.GONE);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_content.setVisibility(View.GONE);
        line_btn = view.findViewById(R.id.line_btn);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);

        // The display width sizes the dialog; for example, a screen 1080 pixels wide gives a
        // dialog 918 pixels wide.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // 宽度为屏幕宽度的 85%
        dialog.setContentView(view, new ViewGroup.LayoutParams((int) (display.getWidth() * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Called here so that both buttons and the divider stay hidden until a button setter runs.
        setLayout();
    }

    public MyAlertDialog builder() {
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        txt_msg.setVisibility(View.VISIBLE);
        txt_msg.setText(msg);
        return this;
    }

    /**
     * 每次调用追加一个子 View
     */
    public MyAlertDialog setView(View view) {
        ll_content.setVisibility(View.VISIBLE);
        // Views are appended rather than replaced, so calling setView twice shows both views
        // stacked in the content area.
        ll_content.addView(view);
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MyAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * A button press calls dismiss, not cancel, so this listener does not run when a button closes
     * the dialog.
     */
    public MyAlertDialog setCancelLintener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(text);
        // The caller's listener runs before dismiss, so its code still sees the dialog open. A
        // null listener makes the button simply close the dialog. Calling this setter again
        // replaces the earlier click handler.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        setLayout();
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        setLayout();
        return this;
    }

    private void setLayout() {
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        // The separating line is shown only when both buttons are shown; a dialog with a single
        // button has no divider.
        line_btn.setVisibility(showNegBtn && showPosBtn ? View.VISIBLE : View.GONE);
    }

    public void show() {
        dialog.show();
    }
}
