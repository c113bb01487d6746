// Stand-in for com.umeng.comm.core.nets.responses.CommentResponse (umeng community SDK): one page of a post's comments; nextPageUrl names the next page (null on the last).
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class CommentResponse extends Response {
    public List<Comment> result = new ArrayList<Comment>();
    public String nextPageUrl;
}
