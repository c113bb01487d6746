// Stand-in for the UMeng push SDK's in-app message close callback (com.umeng.message.inapp, not
// rebuilt). The method name is the SDK's own spelling.
package com.umeng.message.inapp;

public interface IUmengInAppMsgCloseCallback {

    void onColse();
}
