/*
 * Turns on auto-measure, so the RecyclerView sizes itself to its items instead of to the height it
 * was given.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 按全部条目测量自身大小的 LinearLayoutManager，RecyclerView 放在 ScrollView 里时整块展开。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
