// Stand-in for com.umeng.comm.core.nets.responses.ProfileResponse (umeng community SDK): a member's profile.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

public class ProfileResponse extends Response {
    public CommUser result;
}
