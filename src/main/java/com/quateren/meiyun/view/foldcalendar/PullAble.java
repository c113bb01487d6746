package com.quateren.meiyun.view.foldcalendar;

/**
 * pull-to-refresh
 */
public interface PullAble {
    /**
     * return if can pull down
     */
    public boolean canPullDown();

    /**
     * return if can pull-up
     */
    public boolean canPullUp();
}
