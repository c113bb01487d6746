// Stand-in for com.umeng.comm.core.nets.responses.MessageChatResponse (umeng community SDK): one private message just sent.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.MessageChat;
import com.umeng.comm.core.nets.Response;

public class MessageChatResponse extends Response {
    public MessageChat result;
}
