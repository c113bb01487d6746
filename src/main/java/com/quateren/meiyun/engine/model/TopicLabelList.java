/*
 * Builds lists of TopicLabel entries for display. Topic labels come from names loaded by
 * setTopicLabelList. Each one is paired with one of nine drawable resource ids by position. State
 * labels come from four fixed month ranges. The loaded names are static, so any instance's setter
 * replaces them for all instances.
 */
package com.quateren.meiyun.engine.model;

import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

public class TopicLabelList {
    /**
     * Stays null until setTopicLabelList runs, and getTopicLabelList reads it without a null
     * check, so the setter must be called first.
     */
    private static String[] labels;
    /**
     * There are nine drawables, so getTopicLabelList can pair at most nine loaded names. A tenth
     * name would index past the end.
     */
    private static int[] labelResIds = {R.drawable.label_shape_1, R.drawable.label_shape_2, R.drawable.label_shape_3, R.drawable.label_shape_4, R.drawable.label_shape_5,
            R.drawable.label_shape_6, R.drawable.label_shape_7, R.drawable.label_shape_8, R.drawable.label_shape_9};
    private static String[] stateLabels = {"0-3个月", "3-6个月", "6-12个月", "12个月以上"};

    /**
     * Copies only the label names from the LabelItem list, keeping their order. Each name's index
     * later becomes its position and its drawable slot.
     */
    public void setTopicLabelList(List<LabelItem> labelItems) {
        labels = new String[labelItems.size()];
        for (int i = 0; i < labelItems.size(); i++) {
            String labelName = labelItems.get(i).getLabel_name();
            labels[i] = labelName;
        }
    }

    public static class TopicLabel {
        public String name;
        public int position;
        /**
         * For topic labels this holds the drawable resource id matching the label's position. For
         * state labels it is 0.
         */
        public int selectColor;
        public boolean isSelected;

        public TopicLabel(String name, int position, int selectColor) {
            this.name = name;
            this.position = position;
            this.selectColor = selectColor;
        }
    }

    public List<TopicLabel> getTopicLabelList() {
        List<TopicLabel> list = new ArrayList<TopicLabel>();
        for (int i = 0; i < labels.length; i++) {
            TopicLabel topicLabel = new TopicLabel(labels[i], i, labelResIds[i]);
            list.add(topicLabel);
        }
        return list;
    }

    /**
     * Always returns four labels, for 0-3, 3-6, 6-12 and over 12 months, with positions 0 to 3 and
     * selectColor 0.
     */
    public List<TopicLabel> getStateLabelList() {
        List<TopicLabel> list = new ArrayList<TopicLabel>();
        for (int i = 0; i < stateLabels.length; i++) {
            TopicLabel topicLabel = new TopicLabel(stateLabels[i], i, 0);
            list.add(topicLabel);
        }
        return list;
    }
}
