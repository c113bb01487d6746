/*
 * Toggles one sign item on the temperature-curve page between a selected look and an unselected
 * look. It records the choice as 1 or 0 in the static NewDataLineActivity.selects[index], which is
 * the state shared across items. Each instance keeps its own isClick flag. index picks a drawable
 * from two parallel icon arrays and a marker image from img. Item 0 keeps black text and a hidden
 * marker in both states.
 */
package com.quateren.meiyun.ui.recorder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.yuejing.R;

import java.util.ArrayList;

/**
 * 体温曲线页面，选择体征项的点击事件处理<br>
 * 
 */
public class TemperatureItemClick implements View.OnClickListener{
    /**
     * When true, the item is currently shown as unselected and the next click selects it.
     */
    public boolean isClick;
    public LinearLayout icon_iv;
    public TextView name_tv;
    /**
     * Must lie in 0..7 so that it fits both icon arrays, and it must also be a valid index into
     * img and selects.
     */
    public int index;
    public ArrayList<ImageView> img;
    /*未选中时的图片*/
    public int [] icon_unclick ={
            R.drawable.layout_circle,
            R.drawable.layout_circle_yellow_unclick,
            R.drawable.layout_circle_pink_unclick,
            R.drawable.layout_circle_green_unclick,
            R.drawable.layout_circle_blue_unclick,
            R.drawable.layout_circle_dark_blue_unclick,
            R.drawable.layout_circle_dark_dark_yellow_unclick,
            R.drawable.layout_circle_dark_purple_unclick};
    /*选中时的图片*/
    private int [] icon_isclick ={
            R.drawable.layout_circle,
            R.drawable.layout_circle_yellow,
            R.drawable.layout_circle_pink,
            R.drawable.layout_circle_green,
            R.drawable.layout_circle_blue,
            R.drawable.layout_circle_dark_blue,
            R.drawable.layout_circle_dark_dark_yellow,
            R.drawable.layout_circle_dark_purple};
    public TemperatureItemClick(int index, boolean isclick, LinearLayout icon_iv, TextView name_tv, ArrayList<ImageView> img) {
        this.index =index;
        isClick= isclick;
        this.icon_iv = icon_iv;
        this.name_tv =name_tv;
        this.img=img;
    }
    @Override
    public void onClick(View v) {
        // Trace for index 3: the green drawable is shown, the text turns fully black, marker 3
        // becomes visible, selects[3] is set to 1, and isClick becomes false.
        if (isClick){
            // 点击为未选中状态 则改变为选中状态
            icon_iv.setBackgroundResource(icon_isclick[index]);
            name_tv.setTextColor(Color.argb(255, 0, 0, 0));
            if (index ==0){
                img.get(index).setVisibility(View.INVISIBLE);
            }else{
                img.get(index).setVisibility(View.VISIBLE);
            }
            isClick = !isClick;
            NewDataLineActivity.selects[index] = 1;
        }else{
            // When unselected, the text fades to alpha 60 and the marker is hidden. Item 0 is the
            // exception and keeps full black text.
            NewDataLineActivity.selects[index] = 0;
            icon_iv.setBackgroundResource(icon_unclick[index]);
            img.get(index).setVisibility(View.INVISIBLE);
            if (index == 0){
                name_tv.setTextColor(Color.argb(255, 0, 0, 0));
            }else{
                name_tv.setTextColor(Color.argb(60, 0, 0, 0));
            }

            isClick = !isClick;
        }
    }
}
