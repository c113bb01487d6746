// Stand-in for com.umeng.comm.core.nets.responses.MessageChatListResponse (umeng community SDK): the private messages with one member, oldest first.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.MessageChat;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class MessageChatListResponse extends Response {
    public List<MessageChat> result = new ArrayList<MessageChat>();
}
