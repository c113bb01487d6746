package com.quateren.meiyun.ui.newmain;

/**
 * onMissionClicked gets the task alarm id; onItemClicked the row position.
 */
public interface MissonCallback {
    void onMissionClicked(int missionId);

    void onItemClicked(int position);
}
