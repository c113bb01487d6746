// Stand-in for com.umeng.comm.core.nets.responses.FeedCommentResponse (umeng community SDK): comments a member received or wrote.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class FeedCommentResponse extends Response {
    public List<Comment> commentArrayList = new ArrayList<Comment>();
}
