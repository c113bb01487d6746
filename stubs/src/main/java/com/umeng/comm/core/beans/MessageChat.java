// Stand-in for com.umeng.comm.core.beans.MessageChat (umeng community SDK): one private message.
package com.umeng.comm.core.beans;

public class MessageChat {
    public String content;
    // "yyyy-MM-dd HH:mm:ss"
    public String createTime;
    public CommUser creator;
}
