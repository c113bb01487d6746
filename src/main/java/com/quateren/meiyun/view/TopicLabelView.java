/*
 * Shows topic labels in a three-column grid and lets the user toggle up to three of them. initView
 * builds the grid and its adapter and installs the click handler. The selection is kept in two
 * places, selectLabels and each label's isSelected flag, and LabelAdapter styles each cell from
 * that flag. After each change made below the limit, the callback receives the live selectLabels
 * list.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.TopicLabelList;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

public class TopicLabelView extends LinearLayout {

    List<TopicLabelList.TopicLabel> topicLabelList;
    private List<TopicLabelList.TopicLabel> selectLabels;
    private SelectFinishCallBack selectFinishCallback;

    public void setSelectFinishCallback(SelectFinishCallBack selectFinishCallback) {
        this.selectFinishCallback = selectFinishCallback;
    }

    public TopicLabelView(Context context) {
        this(context, null);
    }

    public TopicLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Nothing shows until this is called. Each call adds another GridView and starts a new empty
     * selection, while labels already flagged isSelected keep their flag.
     */
    public void initView(Context context, List<TopicLabelList.TopicLabel> labels) {


        GridView gridView = new GridView(context);
        int verticalSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        gridView.setGravity(Gravity.CENTER);
        addView(gridView, params);
        // The caller's list is kept as given, and clicks change its labels' isSelected flags in
        // place.
        this.topicLabelList = labels;

        final LabelAdapter adapter = new LabelAdapter();

        gridView.setAdapter(adapter);
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(verticalSpace);
        gridView.setDrawSelectorOnTop(true);
        gridView.dispatchSetSelected(true);
        // A transparent selector, so a pressed cell shows no highlight over the label.
        Drawable colordrawble = new ColorDrawable();
        colordrawble.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.DST_ATOP);
        gridView.setSelector(colordrawble);

        selectLabels = new ArrayList<TopicLabelList.TopicLabel>();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // At the limit, tapping a chosen label still removes it, but no callback follows
                // that removal; tapping a new label only shows a prompt about the three-label
                // maximum.
                if (selectLabels.size() >= 3) {
                    if (selectLabels.contains(topicLabelList.get(position))) {
                        selectLabels.remove(topicLabelList.get(position));
                        topicLabelList.get(position).isSelected = false;
                        adapter.notifyDataSetChanged();
                    } else {
                        UIUtils.showPrompt("最多只能选择三个label", getContext());
                    }
                } else {
                    // Below the limit, a tap toggles the label, keeping the list and the flag in
                    // step, then redraws and notifies.
                    if (selectLabels.contains(topicLabelList.get(position))) {
                        selectLabels.remove(topicLabelList.get(position));
                        topicLabelList.get(position).isSelected = false;
                    } else {
                        selectLabels.add(topicLabelList.get(position));
                        topicLabelList.get(position).isSelected = true;
                    }
                    adapter.notifyDataSetChanged();
                    if (selectFinishCallback != null) {
                        // The same list instance is passed each time, so the receiver sees later
                        // changes unless it copies it.
                        selectFinishCallback.onSelectedFinish(selectLabels);
                    }
                }
            }
        });
    }

    /**
     * Fits three fixed-size cells across the screen and styles each one from its label's selection
     * flag.
     */
    private class LabelAdapter extends BaseAdapter {

        int labelWidth = 0;
        int labelHeight = 0;
        int radius = 0;
        int padding = 0;

        public LabelAdapter() {
            DisplayMetrics dm = TopicLabelView.this.getResources().getDisplayMetrics();
            labelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm);
            radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
            padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm);
            // E.g. a 1080 px screen at density 3: padding 75 and radius 45 give (1080 - 150 - 90)
            // / 3 = 280 px per cell.
            labelWidth = (App.screenWidth - padding * 2 - radius * 2) / 3;
        }

        @Override
        public int getCount() {
            return topicLabelList.size();
        }

        @Override
        public Object getItem(int position) {
            return topicLabelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is a LinearLayout holding one centred TextView; a reused cell already has
            // it at child 0.
            if (convertView == null) {
                convertView = new LinearLayout(getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(labelWidth, labelHeight));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(labelWidth, labelHeight);
                params.gravity = Gravity.CENTER;
                TextView labelView = new TextView(getContext());
                labelView.setGravity(Gravity.CENTER);
                ((LinearLayout) convertView).addView(labelView, params);
            }
            TextView tv = (TextView) ((LinearLayout) convertView).getChildAt(0);
            TopicLabelList.TopicLabel label = topicLabelList.get(position);
            tv.setText(label.name);
            // Both branches set text colour and background, so a recycled cell never keeps the
            // style of the label it showed before.
            if (label.isSelected) {
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundResource(label.selectColor);
            } else {
                tv.setTextColor(Color.DKGRAY);
                tv.setBackgroundResource(R.drawable.label_shape_0);
            }
            return convertView;
        }

    }

    /**
     * Receives the current selection after each add or remove made below the three-label limit.
     */
    public interface SelectFinishCallBack {
        public void onSelectedFinish(List<TopicLabelList.TopicLabel> labels);
    }


}
