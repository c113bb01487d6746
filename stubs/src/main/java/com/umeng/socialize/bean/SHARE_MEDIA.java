// Stand-in for the UMeng social SDK's SHARE_MEDIA (com.umeng.socialize.bean, not rebuilt): the
// platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE
}
