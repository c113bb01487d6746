// Stand-in for com.umeng.comm.core.beans.CommConfig (umeng community SDK): process-wide config holding the member logged in to the community.
package com.umeng.comm.core.beans;

public class CommConfig {
    private static final CommConfig sConfig = new CommConfig();

    // 未登录时为一个空用户（id 为 null）
    public CommUser loginedUser = new CommUser();

    public static CommConfig getConfig() {
        return sConfig;
    }
}
