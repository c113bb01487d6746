// Stand-in for com.umeng.comm.core.nets.Response (umeng community SDK): base of every community answer; errCode 0 is success.
package com.umeng.comm.core.nets;

public class Response {
    public int errCode;
}
