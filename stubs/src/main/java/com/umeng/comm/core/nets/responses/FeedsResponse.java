// Stand-in for com.umeng.comm.core.nets.responses.FeedsResponse (umeng community SDK): one page of posts; nextPageUrl names the next page (null on the last).
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class FeedsResponse extends Response {
    public List<FeedItem> result = new ArrayList<FeedItem>();
    public String nextPageUrl;
}
