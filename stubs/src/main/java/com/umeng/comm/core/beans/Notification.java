// Stand-in for com.umeng.comm.core.beans.Notification (umeng community SDK): one notice to a member.
package com.umeng.comm.core.beans;

public class Notification {
    public CommUser from;
    public String msg;
    // "yyyy-MM-dd HH:mm"
    public String timeStamp;
}
