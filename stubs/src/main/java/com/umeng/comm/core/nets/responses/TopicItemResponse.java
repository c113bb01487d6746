// Stand-in for com.umeng.comm.core.nets.responses.TopicItemResponse (umeng community SDK): one topic.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.Response;

public class TopicItemResponse extends Response {
    public Topic result;
}
