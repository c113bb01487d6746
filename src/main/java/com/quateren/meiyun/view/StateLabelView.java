/*
 * Shows topic labels as a four-column grid in which a tap leaves only the tapped label selected,
 * then reports that position through SelectFinishCallBack. The constructors add no children, so
 * nothing appears until initView builds the GridView. initView also stores the label list in a
 * field that LabelAdapter reads for counts and items, and installs the click handler. Selection
 * lives in each TopicLabel's isSelected flag, so the caller's label objects are changed in place
 * and the adapter redraws from them.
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
import com.quateren.yuejing.R;

import java.util.List;

public class StateLabelView extends LinearLayout {

    /**
     * This is the caller's own list, not a copy, so changes to isSelected are visible to the
     * caller.
     */
    List<TopicLabelList.TopicLabel> topicLabelList;

    public StateLabelView(Context context) {
        this(context, null);
    }

    public StateLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSelectFinishCallback(SelectFinishCallBack selectFinishCallback) {
        this.selectFinishCallback = selectFinishCallback;
    }

    /**
     * Each call adds another GridView to this layout, so it is meant to be called once per view.
     */
    public void initView(Context context,List<TopicLabelList.TopicLabel> topicLabels){
        GridView gridView = new GridView(context);
        // 5 dp converted to pixels, used as the vertical gap between grid rows.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;
        gridView.setGravity(Gravity.CENTER);
        addView(gridView, params);

        topicLabelList = topicLabels;
        LabelAdapter adapter = new LabelAdapter();
        gridView.setAdapter(adapter);

        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(padding);

        gridView.setDrawSelectorOnTop(true);
        gridView.dispatchSetSelected(true);
        // A transparent selector hides the grid's default press highlight, so selection is shown
        // only through the label backgrounds set in getView.
        Drawable colordrawble =new ColorDrawable();
        colordrawble.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.DST_ATOP);
        gridView.setSelector(colordrawble);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag before setting the tapped one, which keeps the selection
                // single even if several labels started out selected.
                for (TopicLabelList.TopicLabel label : topicLabelList) {
                    if (label.isSelected) {
                        label.isSelected = false;
                    }
                }
                topicLabelList.get(position).isSelected = true;
                // Without this refresh the old and new labels would keep their previous colours
                // until they were redrawn.
                adapter.notifyDataSetChanged();//刷新GridView

                if (selectFinishCallback != null) {
                    selectFinishCallback.onSelectedFinish(position);
                }
            }
        });
    }

    //选择完标签后的回调
    public interface SelectFinishCallBack{
        public void onSelectedFinish(int position);
    }

    private SelectFinishCallBack selectFinishCallback;

    private class LabelAdapter extends BaseAdapter{

        int labelWidth = 0, labelHeight = 0, radius = 0, padding = 0;

        public LabelAdapter() {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            labelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
            radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
            padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
            // Example: at density 2, padding is 10 px and radius is 40 px, so on a 1080 px screen
            // labelWidth is (1080 - 30 - 80) / 4 = 242 px.
            labelWidth = (App.screenWidth - padding * 3 - radius * 2) / 4;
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
            // Each cell is built once as a LinearLayout holding a single centred TextView of
            // labelWidth by labelHeight. Recycled cells skip this step.
            if (convertView == null) {
                convertView = new LinearLayout(getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(labelWidth, labelHeight));

                LinearLayout.LayoutParams params = new LayoutParams(labelWidth, labelHeight);
                params.gravity = Gravity.CENTER;

                TextView labelView = new TextView(getContext());
                labelView.setGravity(Gravity.CENTER);

                ((LinearLayout) convertView).addView(labelView, params);
            }

            // Child 0 is always the TextView added when the cell was created, so both the new and
            // the recycled paths reach the same view here.
            TextView labelView = (TextView) ((LinearLayout) convertView).getChildAt(0);
            TopicLabelList.TopicLabel label = topicLabelList.get(position);
            labelView.setText(label.name);
            // Selected labels get white text on label_shape_8, and all others get dark gray text
            // on label_shape_0.
            if (label.isSelected) {
                labelView.setTextColor(Color.WHITE);
                labelView.setBackgroundResource(R.drawable.label_shape_8);
            } else {
                labelView.setTextColor(Color.DKGRAY);
                labelView.setBackgroundResource(R.drawable.label_shape_0);
            }

            return convertView;
        }
    }
}
