// Stand-in for com.umeng.comm.core.nets.responses.PostCommentResponse (umeng community SDK): the comment just posted (null when it was refused).
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.nets.Response;

public class PostCommentResponse extends Response {
    private final Comment mComment;

    public PostCommentResponse(Comment comment) {
        mComment = comment;
    }

    public Comment getComment() {
        return mComment;
    }
}
