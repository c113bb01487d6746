// Stand-in for com.umeng.comm.core.beans.Like (umeng community SDK): one like given to a post.
package com.umeng.comm.core.beans;

public class Like {
    public CommUser creator;
    public FeedItem feedItem;
    // "yyyy-MM-dd HH:mm:ss"
    public String createTime;
}
