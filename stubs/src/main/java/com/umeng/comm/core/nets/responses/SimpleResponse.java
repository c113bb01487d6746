// Stand-in for com.umeng.comm.core.nets.responses.SimpleResponse (umeng community SDK): answer that carries only errCode.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

public class SimpleResponse extends Response {
}
