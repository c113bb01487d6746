// Stand-in for com.umeng.comm.core.nets.responses.NotificationResponse (umeng community SDK): a member's notices, newest first.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Notification;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class NotificationResponse extends Response {
    public List<Notification> result = new ArrayList<Notification>();
}
