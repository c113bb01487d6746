/*
 * Draws a four-step amount selector. init inflates the layout into this view and caches four
 * indicator views plus four tap targets, giving each target a listener that holds its index.
 * change fills the indicators from index 0 up to a given index and empties the rest. A tap calls
 * change with its index and then reports a 1-based level through SelectCallback.
 */
package com.quateren.meiyun.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quateren.yuejing.R;

/**
 * 经量
 *
 */
public class MenstrualAmountItem extends RelativeLayout {
    /**
     * Must equal the size of the two id arrays in init, or the lookup loop would index past them.
     */
    private int length = 4;
    private View[] rateView = new View[length];
    private View[] clickView = new View[length];

    private SelectCallback callback;

    public MenstrualAmountItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MenstrualAmountItem(Context context) {
        this(context, null);
    }

    public MenstrualAmountItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    private void init(Context context) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_menstrual_amount_item, this);
        int[] resId = { R.id.ll_rate_0, R.id.ll_rate_1, R.id.ll_rate_2, R.id.ll_rate_3 };
        int[] rateId = { R.id.progress_0, R.id.progress_1, R.id.progress_2, R.id.progress_3 };
        for (int i = 0; i < length; i++) {
            rateView[i] = rootView.findViewById(rateId[i]);
            clickView[i] = rootView.findViewById(resId[i]);
            clickView[i].setOnClickListener(new RataClickListener(i));
        }
    }

    /**
     * 改变经用量UI
     *
     * @param i
     *            经量位置
     */
    public void change(final int i) {
        if (i < 0) {
            for (int j = 0; j < length; j++) {
                rateView[j].setBackgroundResource(R.drawable.less_blood);
            }
        } else {
            // Indexes above the last step are clamped: i = 5 becomes select = 3. With i = 1,
            // indicators 0 and 1 get more_blood and 2 and 3 get less_blood; any i < 0 empties all
            // four.
            int select = i >= length - 1 ? length - 1 : i;
            for (int j = 0; j <= select; j++) {
                rateView[j].setBackgroundResource(R.drawable.more_blood);
            }
            for (int j = select + 1; j < length; j++) {
                rateView[j].setBackgroundResource(R.drawable.less_blood);
            }
        }
    }

    private class RataClickListener implements OnClickListener {
        private int i;

        public RataClickListener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            change(i);
            // The callback is optional; without one, a tap only updates the indicators.
            if (callback != null) {
                // Reports levels 1 to 4 while change takes 0 to 3, so a reported level n is shown
                // again with change(n - 1).
                callback.onSelected(i + 1);
            }
        }
    }

    public interface SelectCallback {
        public void onSelected(int i);
    }
}
