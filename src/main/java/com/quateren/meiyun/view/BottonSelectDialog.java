/*
 * Builds a dialog that sits at the bottom of the screen, with a content area, a confirm view and a
 * close image. builder() must run first. It inflates the layout, finds the views and creates the
 * Dialog that every later method uses, so calling them earlier fails with a null reference.
 * Callers then add content with setConentView, set the confirm button with setFinishListener, and
 * call show(). Both the close image and the confirm button dismiss the dialog.
 */
package com.quateren.meiyun.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.yuejing.R;

public class BottonSelectDialog {
	private Context context;
	private Display display;
	private Dialog dialog;

	private LinearLayout lLayout_content;
	private ImageView txt_cancel;
	private TextView txt_save;
	private String[] items;
	private boolean showTitle = false;

	/**
	 * Only reads the default display here; the display width is used later by builder().
	 */
	public BottonSelectDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * The inflated view's minimum width is set to the display width, so the sheet spans the full
	 * screen.
	 */
	public BottonSelectDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.toast_item_select, null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		// 获取自定义Dialog布局中的控件
		lLayout_content = (LinearLayout) view
				.findViewById(R.id.layout_content);
		
		txt_save = (TextView) view.findViewById(R.id.tv_ok_btn);
		txt_cancel = (ImageView) view.findViewById(R.id.tv_cancel_btn);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);

		 Window dialogWindow = dialog.getWindow();
		 // Bottom-left gravity with a zero x and y offset pins the window to the bottom-left
		 // corner. Together with the full-width minimum, the sheet fills the bottom edge.
		 dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		 WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		 lp.x = 0; // 新位置X坐标
		 lp.y = 0; // 新位置Y坐标
		 dialogWindow.setAttributes(lp);

		return this;
	}
	/**
	 * Shows the confirm view and uses it as a title text. A later setFinishListener with a String
	 * replaces that text.
	 */
	public BottonSelectDialog setTitle(String title) {
		showTitle = true;
		txt_save.setVisibility(View.VISIBLE);
		txt_save.setText(title);
		return this;
	}

	/**
	 * An Integer is used as a background drawable resource, and a non-empty String becomes the
	 * button text. Null, an empty String or any other type leaves the look unchanged.
	 */
	public void setFinishListener(Object actionString,
			final View.OnClickListener listener) {
		if (actionString instanceof Integer && actionString!=null) {
			txt_save.setBackgroundResource((Integer)actionString );
		}else if (actionString instanceof String && !TextUtils.isEmpty((String) actionString)) {
			txt_save.setText((String) actionString);
		}
		txt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the caller's listener runs, and a null listener
				// only dismisses.
				dialog.dismiss();
				if (null != listener) {
					listener.onClick(v);
				}
			}
		});
	}


	public BottonSelectDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public BottonSelectDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	/**
	 * Each call appends to the content container, so repeated calls stack views in call order.
	 */
	public void setConentView(View view){
		lLayout_content.addView(view);
	}
	public void show() {
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/**
	 * Holds one item's label, color and click callback.
	 */
	public class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		public SheetItem(String name, SheetItemColor color,
				OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/**
	 * Each constant carries a hex color string from getName. setName changes the constant itself,
	 * which is shared by every user of the enum.
	 */
	public enum SheetItemColor {
		Black("#000000"), Red("#ff5575");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

}
