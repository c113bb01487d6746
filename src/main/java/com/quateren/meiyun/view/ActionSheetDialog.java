/*
 * Builds a bottom sheet of text rows above a cancel row, in steps that must run in order. The
 * constructor reads the default display. builder() inflates the layout, finds the row container
 * and creates a Dialog pinned to the bottom-left. addSheetItem then appends rows into that
 * container. Calling addSheetItem or show() before builder() fails, because the dialog and
 * container are still null. The shared itemCount both numbers the rows and decides their top
 * margin.
 */
package com.quateren.meiyun.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.yuejing.R;

/**
 * 底部弹出的选项列表，最下面是“取消”。与 BottonSelectDialog 一样先调用 builder()，
 * 再用 addSheetItem 逐条添加，最后 show()。点选项先关闭对话框，再回调 onClick(which)，
 * which 是该项的添加顺序，从 1 开始。
 */
public class ActionSheetDialog {
    private Context context;
    private Display display;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    /**
     * Counts the rows added so far. It only grows, so which values run 1, 2, 3 in adding order.
     */
    private int itemCount = 0;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display width is read later by builder() as the sheet's minimum width.
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        // 最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; no listener is told.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Left and bottom gravity with zero x and y offsets puts the window flush with the
        // screen's bottom-left corner, and the minimum width makes it span the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public void addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The number is captured in a final local so each row's click handler reports its own
        // number: the first row gets 1, the second 2.
        final int which = ++itemCount;
        TextView textView = new TextView(context);
        textView.setText(strItem);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        // A null color falls back to Blue, whose name is a hex string that parseColor accepts.
        textView.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).getName()));
        textView.setBackgroundColor(Color.WHITE);
        // Converts 48 dp to pixels; at density 2.0 this gives 96 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        // 条目之间留 1 像素，透出容器的分隔线颜色
        params.topMargin = itemCount == 1 ? 0 : 1;
        textView.setLayoutParams(params);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, and it still closes when the
                // listener is null.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        lLayout_content.addView(textView);
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Each constant carries a hex color string for Color.parseColor; Blue is the only one.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
