/*
 * Shows a label with a yes/no icon, driven by two independent flags. showCome chooses the label
 * text, and showYes chooses the icon. Each setter updates its view at once. init runs before
 * either setter, so the row starts with the "no" icon.
 */
package com.quateren.meiyun.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.yuejing.R;

/**
 * 经期设置右侧选择
 */
public class MenstrualChangeItem extends RelativeLayout {
    private TextView itemName;
    /**
     * Public, so other code can change the icon directly without updating showYes.
     */
    public ImageView yesBtn;
    private boolean showCome = false;
    private boolean showYes = false;

    public MenstrualChangeItem(Context context) {
        this(context, null);
    }

    public MenstrualChangeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenstrualChangeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_set_menstrual_item, this);
        itemName = (TextView) view.findViewById(R.id.tv_item_other);
        yesBtn = (ImageView) view.findViewById(R.id.iv_set_yes);
        // showCome is still false here, so this always sets the "no" icon; after construction the
        // icon follows only setShowYes.
        yesBtn.setImageResource(isShowCome() ? R.drawable.ic_mentrual_coming_yes : R.drawable.ic_mentrual_coming_no);
    }

    public boolean isShowCome() {
        return showCome;
    }

    public void setShowCome(boolean showCome) {
        this.showCome = showCome;
        // Changes only the label and leaves the icon as it was.
        itemName.setText(showCome ? R.string.status_yuejing : R.string.mentrual_day_go);
    }

    public boolean isShowYes() {
        return showYes;
    }

    public void setShowYes(boolean isSelect) {
        this.showYes = isSelect;
        // Sets the icon only; the label from setShowCome is not touched.
        yesBtn.setImageResource(isSelect ? R.drawable.ic_mentrual_coming_yes : R.drawable.ic_mentrual_coming_no);
    }
}
