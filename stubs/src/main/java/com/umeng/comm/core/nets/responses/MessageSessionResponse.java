// Stand-in for com.umeng.comm.core.nets.responses.MessageSessionResponse (umeng community SDK): the members one has private messages with, latest conversation first.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class MessageSessionResponse extends Response {
    public List<CommUser> result = new ArrayList<CommUser>();
}
