/*
 * The two callbacks share one position argument, so a single implementer can tell an ordinary tap
 * from a delete tap on the same cell.
 */
package com.quateren.meiyun.ui.community;

import android.view.View;

/**
 * 发帖图片网格的点击：点图片(或添加格)和点删除角标，都带上该格的位置。
 */
public interface OnCompatItemClickListener {

    void onItemClick(View v, int position);

    void onItemDelClick(View v, int position);
}
