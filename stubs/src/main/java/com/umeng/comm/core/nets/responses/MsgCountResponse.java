// Stand-in for com.umeng.comm.core.nets.responses.MsgCountResponse (umeng community SDK): unread counts, keys comment, like, notice, private_msg.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class MsgCountResponse extends Response {
    public JSONObject mJsonObject;
}
