/*
 * Pairs a feed item with a punishTime value and also serves as a Comparator over such pairs.
 */
package com.quateren.meiyun.engine.model;

import com.umeng.comm.core.beans.FeedItem;

import java.util.Comparator;

public class FeedItemSort implements Comparator<FeedItemSort> {

    private FeedItem feedItem;
    private long punishTime;

    public long getPunishTime() {
        return punishTime;
    }

    public void setPunishTime(long punishTime) {
        this.punishTime = punishTime;
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    public void setFeedItem(FeedItem feedItem) {
        this.feedItem = feedItem;
    }

    @Override
    public int compare(FeedItemSort feedItemSort, FeedItemSort t1) {
        return Long.compare(t1.punishTime, feedItemSort.punishTime);
    }
}
