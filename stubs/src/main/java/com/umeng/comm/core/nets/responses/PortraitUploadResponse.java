// Stand-in for com.umeng.comm.core.nets.responses.PortraitUploadResponse (umeng community SDK): the URL of a newly stored avatar.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

public class PortraitUploadResponse extends Response {
    public String mIconUrl;
}
