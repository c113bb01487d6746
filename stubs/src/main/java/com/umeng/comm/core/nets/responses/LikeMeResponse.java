// Stand-in for com.umeng.comm.core.nets.responses.LikeMeResponse (umeng community SDK): likes given to a member's posts.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class LikeMeResponse extends Response {
    public List<Like> likeArrayList = new ArrayList<Like>();
}
