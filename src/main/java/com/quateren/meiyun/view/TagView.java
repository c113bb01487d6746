/*
 * Builds a single-line, centered tag label from a Tag in the constructor. It applies the title,
 * 14sp gray text and dp-scaled padding, then either the tag's background resource or a rounded
 * light-gray fallback, then optional side icons and the selected state.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.Tag;

/**
 * TagListView 里的一个标签：显示 Tag 的标题；Tag 带背景或左右图标时用它们，没有背景时为灰色圆角底。
 */
public class TagView extends TextView {

    public TagView(Context context, Tag tag) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setText(tag.getTitle());
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.parseColor("#666666"));
        setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        // A background id of 0 means the tag supplies no background, so a 15dp-radius gray shape
        // is created instead.
        if (tag.getBackgroundResId() != 0) {
            setBackgroundResource(tag.getBackgroundResId());
        } else {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#f2f2f2"));
            background.setCornerRadius(15 * density);
            setBackgroundDrawable(background);
        }
        // A 0 id passes no drawable for that side, so icons show only when the tag provides them.
        setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
        // Selected state mirrors the tag's checked flag, so state-dependent backgrounds or icons
        // can react to it.
        setSelected(tag.isChecked());
    }
}
