/*
 * Callback for a click on a RecyclerView item, passing its view and position.
 */
package com.quateren.meiyun.view;

import android.view.View;

/**
 * recyclerView 的listener
 */

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
