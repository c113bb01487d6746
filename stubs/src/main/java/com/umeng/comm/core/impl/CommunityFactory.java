// Stand-in for com.umeng.comm.core.impl.CommunityFactory (umeng community SDK): hands out the process-wide CommunitySDK.
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;

import java.io.File;

public class CommunityFactory {
    private static CommunitySDK sSDK;

    /**
     * 同一进程里总是同一个社区；上传的图片存在应用的 files/umeng_comm 下。
     */
    public static synchronized CommunitySDK getCommSDK(Context context) {
        if (sSDK == null) {
            CommunityStore.get().setImageDir(new File(context.getApplicationContext().getFilesDir(), "umeng_comm"));
            sSDK = new CommunitySDKImpl();
        }
        return sSDK;
    }
}
