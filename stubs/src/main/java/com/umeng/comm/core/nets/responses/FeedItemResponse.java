// Stand-in for com.umeng.comm.core.nets.responses.FeedItemResponse (umeng community SDK): one post.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.Response;

public class FeedItemResponse extends Response {
    public FeedItem result;
}
