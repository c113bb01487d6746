package com.quateren.meiyun.ui.community.umengapi.api;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;

/**
 * 设置部分的SDK操作接口
 * 用于对友盟sdk的操作:包括用户登陆登出,各种设置方法
 */
public interface IUserRequestClient {
    /**
     * 互动后请求取回数据的回调
     */
    public interface RequestListener {
        /**
         * 请求成功时的回调
         *
         * @param responseObject 请求的返回值
         */
        public void onRequestSucceed(Object responseObject);

        /**
         * 请求失败的回调
         *
         * @param msg 失败信息
         */
        public void onRequestFailed(String msg);
    }

    /**
     * 登陆到友盟社区
     *
     * @param context 上下文
     * @param user    用户信息
     */
    public void loginToUmengCommunity(Context context, CommUser user);

    /**
     * 客户端登出友盟社区
     *
     * @param context 上下文
     */
    public void logoutToUmengCommunity(Context context);

    /**
     * 查询某一用户的相关属性，包括性别，所在地等
     *
     * @param uid      用户id
     * @param listener RequestListener
     */
    public void fetchUserProfile(String uid, RequestListener listener);

    /**
     * 取得已关注的用户
     *
     * @param uid     用户id
     * @param request RequestListener
     */
    void fetchFollowedUser(String uid, RequestListener request);

    /**
     * fetch相关用户的粉丝
     *
     * @param uid      用户id
     * @param request RequestListener
     */
    void fetchFans(String uid, RequestListener request);

    /**
     * fetch用户收到的评论
     *
     * @param page    页面
     * @param listener 监听器
     */
    void fetchReceivedComments(int page, RequestListener listener);

    /**
     * 获取用户相关的收藏信息
     *
     * @param request RequestListener
     */
    void fetchFavoritesFeed(RequestListener request);

    /**
     * 取得喜欢的用户相关信息记录
     *
     * @param uid      用户id
     * @param listener 用户监听器
     */
    void fetchLikedRecords(String uid, RequestListener listener);

    /**
     * 取得用户相关的session列表
     *
     * @param request RequestListener
     */
    void fetchSessionList(RequestListener request);

    /**
     * 取得用户相关的私聊消息
     *
     * @param remoteUid 用户id
     * @param request    RequestListener
     */
    void fetchChatList(String remoteUid, RequestListener request);

    /**
     * fetch用户相关的消息
     *
     * @param request RequestListener
     */
    void fetchNotifications(RequestListener request);

    /**
     * 关注用户
     *
     * @param user     要关注的用户相关信息
     * @param listener 用户监听器
     */
    void followUser(CommUser user, RequestListener listener);

    /**
     * 取消对相关用户的关注
     *
     * @param user    用户相关信息
     * @param request RequestListener
     */
    void cancelFollowUser(CommUser user, RequestListener request);

    /**
     * 上传用户信息
     *
     * @param user    用户实体
     * @param request RequestListener
     */
    void upLoadUserInfo(CommUser user, RequestListener request);

    /**
     * 上传用户头像
     *
     * @param avatarPath 用户头像本地路径
     * @param request     RequestListener
     */
    void upLoadUserAvatar(String avatarPath, RequestListener request);

    /**
     * 发送私聊信息
     *
     * @param remoteUid 用户ID
     * @param content   要发送的内容
     * @param request   RequestListener
     */
    void sendChatMessage(String remoteUid, String content, RequestListener request);

    /**
     * fetch用户未读信息数目元素
     *
     * @param context 上下文
     * @param request RequestListener
     */
    void fetchUnReadMessageCount(Context context,RequestListener request);

    /**
     * 举报用户
     *
     * @param fid     用户id
     * @param request RequestListener
     */
    void spamUser(String fid, RequestListener request);

    /**
     * fetch发出的评论
     *
     * @param page    页面
     * @param listener 监听器
     */
    void fetchPostedComments(int page, RequestListener listener);
}
