/*
 * Holds the content and selection state of one status row. setItemType records an index and sets
 * the row name from MyConstants.itemTexts, while the other setters write names, icons and a
 * sub-label into child views. setChecked and isChosen keep a selected flag that this class never
 * draws. The child view fields must be assigned before any setter runs.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.utils.MyConstants;

public class StatusItemView extends RelativeLayout {

    TextView nameView, subView;
    TextView otherView;
    ImageView statusView;
    ImageView checkView;

    private int index;

    private boolean isSelected;

    public StatusItemView(Context context) {
        super(context);
        initView(context);

    }

    public StatusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StatusItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context);
    }

    /**
     * index must be a valid position in MyConstants.itemTexts, and the value stored here is the
     * one getIndex returns.
     */
    public void setItemType(int index) {
        this.index = index;
        setItemName(MyConstants.itemTexts[index]);
    }

    public void setItemName(String name) {
        nameView.setText(name);
    }

    /**
     * A resId of 0 makes the icon INVISIBLE, so it keeps its space in the layout. Any other value
     * just sets the image.
     */
    public void setIcon(int resId) {
        if(resId != 0) {
            statusView.setImageResource(resId);
        }else {
            statusView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOtherView(String name) {
        otherView.setVisibility(View.VISIBLE);
        otherView.setText(name);
    }

    /**
     * For type 1 the sub-label is always shown and checkView is hidden. For any other type, the
     * literal 无 hides the sub-label entirely with GONE, and name must not be null because equals
     * is called on it.
     */
    public void setSubName(String name, int type) {
        if (type == 1) {
            subView.setText(name);
            subView.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.INVISIBLE);
        }else {
            if(name.equals("无")) {
                subView.setVisibility(View.GONE);
            }else {
                subView.setText(name);
                subView.setVisibility(View.VISIBLE);
            }
        }
    }

    public int getIndex() {
        return index;
    }

    public boolean isChosen() {
        return isSelected;
    }

    public void setChecked(boolean isSelect){
        this.isSelected = isSelect;
    }
}
