package com.quateren.meiyun.ui.community.umengapi.api;

import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;

/**
 * 用于对友盟sdk的操作:比如:post feeds,favorites,liked
 */
public interface IFeedRequestClient {
    /**
     * 互动后请求取回数据的回调
     */
    public interface RequestListener {
        /**
         * 请求成功时的回调
         *
         * @param feedsList 请求的返回值
         */
        public void onRequestSucceed(Object feedsList);

        /**
         * 请求失败的回调
         *
         * @param msg 失败信息
         */
        public void onRequestFailed(String msg);
    }

    /**
     * 获取指定条件下最热的Feeds
     *
     * @param rankTime 时间范围
     * @param start    起始偏移量
     * @param listener RequestListener
     */
    public void fetchHotestFeeds(int rankTime, int start,
                                 RequestListener listener);

    /**
     * 获取feed的详细信息
     *
     * @param feedId   帖子id
     * @param listener RequestListener
     */
    public void fetchFeedDetailWithId(String feedId,
                                      RequestListener listener);

    /**
     * 给帖子点赞
     *
     * @param feedId   帖子id
     * @param listener RequestListener
     */
    public void postLiked(String feedId,
                          RequestListener listener);

    /**
     * 取消给帖子点赞
     *
     * @param feedId   帖子id
     * @param listener RequestListener
     */
    public void postUnLiked(String feedId,
                            RequestListener listener);

    /**
     * 收藏帖子
     *
     * @param feedId   帖子id
     * @param listener RequestListener
     */
    public void favoriteFeed(String feedId,
                             RequestListener listener);

    /**
     * 取消收藏帖子
     *
     * @param feedId   帖子id
     * @param listener RequestListener
     */
    public void cancleFavoritedFeed(String feedId,
                                    RequestListener listener);

    /**
     * 举报帖子
     *
     * @param feedId   帖子id
     * @param listener RequestListener
     */
    public void spammerFeed(String feedId,
                            RequestListener listener);

    /**
     * 发表帖子
     *
     * @param feedItem 帖子内容封装
     * @param listener RequestListener
     */
    public void postFeed(final FeedItem feedItem,
                         final RequestListener listener);

    /**
     * 发表评论
     *
     * @param comment  评论内容封装
     * @param listener RequestListener
     */
    public void commentFeedForResult(Comment comment, RequestListener listener);

    /**
     * 获取帖子评论
     *
     * @param feedId   帖子id
     * @param listener RequestListener
     */
    public void fetchFeedComments(final String feedId,
                                  RequestListener listener);

    /**
     * 喜欢此帖子
     *
     * @param favorited 是否已被赞
     * @param feedId    帖子id
     * @param listener  RequestListener
     */
    void postLikeFeed(boolean favorited, final String feedId, final RequestListener listener);

    /**
     * 收藏或取消收藏帖子
     *
     * @param favorited 是否已被收藏
     * @param feedId    帖子id
     * @param listener  RequestListener
     */
    void favoriteFeed(boolean favorited, final String feedId, final RequestListener listener);

    /**
     * 喜欢评论
     *
     * @param comment  评论封装
     * @param listener RequestListener
     */
    void postLikeComment(final Comment comment, final RequestListener listener);

    /**
     * 取得用户相关帖子
     *
     * @param fid      用户id
     * @param listener RequestListener
     */
    void fetchUserFeeds(String fid, RequestListener listener);

    /**
     * 删除帖子
     *
     * @param fid      帖子id
     * @param listener RequestListener
     */
    void deleteFeed(final String fid, RequestListener listener);

    /**
     * 根据关键字搜索帖子
     *
     * @param keyword  关键词
     * @param listener RequestListener
     */
    void searchFeed(String keyword, RequestListener listener);

    /**
     * data流中添加我关注的人的帖子
     *
     * @param listener RequestListener
     */
    void fetchMyFollowedFeeds(RequestListener listener);

    /**
     * 取下一页帖子
     *
     * @param mNextPageUrl mNextPageUrl
     * @param listener     RequestListener
     */
    void fetchNextPageData(String mNextPageUrl, RequestListener listener);
}
