package com.quateren.meiyun.ui.newmain;

/**
 * Both callbacks get the adapter position of the clicked row.
 */
public interface MissonCallback {
    void onMissionClicked(int position);

    void onItemClicked(int position);
}
