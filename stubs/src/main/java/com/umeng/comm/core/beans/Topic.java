// Stand-in for com.umeng.comm.core.beans.Topic (umeng community SDK): a topic (circle) posts are filed under.
package com.umeng.comm.core.beans;

public class Topic {
    public String id;
    public String name;
    public String desc;
    public String icon;
    // 当前登录用户是否已关注该话题
    public boolean isFocused;

    public Topic() {
    }
}
