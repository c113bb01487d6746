/*
 * Plain holder for one private-message entry. Every field keeps its Java default (null strings,
 * false) until a setter runs, so an unset isComMeg reads as a message the user sent.
 */
package com.quateren.meiyun.engine.model;

/**
 * 与社区管理员私信界面里的一条消息。isComMeg 为 true 表示管理员发来的，false 表示自己发的。
 */
public class AdministratorBean {
    private String time;
    private String icon;
    private String content;
    private boolean isComMeg;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isComMeg() {
        return isComMeg;
    }

    public void setIsComMeg(boolean isComMeg) {
        this.isComMeg = isComMeg;
    }
}
