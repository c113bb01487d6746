package com.quateren.meiyun.ui.community.umengapi.api;

import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.Topic;

/**
 * Topic, category and comment operations on the community SDK. Each call returns at once and
 * delivers its result later through this interface's own RequestListener. That listener is a
 * separate type from the one in IFeedRequestClient, even though the shapes match, so one object
 * cannot serve both without implementing each. Its success method is spelled onRequestSccceed and
 * implementors must match that spelling exactly. getfetchTopicHotestFeeds is the only method that
 * takes ranking parameters besides the topic id.
 */
public interface ITopicRequestClient {
    /**
     * 异步请求结果的接口，成功或者失败
     */
    public interface RequestListener {
        /**
         * 异步请求成功
         *
         * @param object 请求的返回值
         */
        public void onRequestSccceed(Object object);


        /**
         * 异步请求失败
         *
         * @param msg 失败信息
         */
        public void onRequestFailed(String msg);
    }

    /**
     * 获取所有分类
     *
     * @param listener
     */
    void getFetchCategory(RequestListener listener);

    /**
     * 获取分类下的所有话题
     *
     * @param categoryID
     * @param listener
     */
    void getFetchCategoryTopics(String categoryID, final RequestListener listener);

    /**
     * 获取用户关注的话题
     *
     * @param uid
     * @param listener
     */
    void getFetchFollowedTopics(String uid, RequestListener listener);

    /**
     * 评论帖子
     *
     * @param comment
     * @param listener
     */
    void getPostCommentforResult(Comment comment, RequestListener listener);

    /**
     * 搜索topic
     *
     * @param keyword
     * @param listener
     */
    void getSearchTopic(String keyword, final RequestListener listener);

    /**
     * 获取单个话题
     *
     * @param topicID
     * @param listener
     */
    void getFetchTopicWithId(String topicID, RequestListener listener);

    /**
     * 获取话题下的帖子
     *
     * @param topicId
     * @param listener
     */
    void getfetchTopicFeed(String topicId, RequestListener listener);

    /**
     * 获取推荐的话题
     *
     * @param listener
     */
    void getFetchRecommendedTopics(final RequestListener listener);

    /**
     * 关注话题
     *
     * @param topic
     * @param listener
     */
    void getFollowTopic(Topic topic, RequestListener listener);

    /**
     * 取消关注话题
     *
     * @param topic
     * @param listener
     */
    void getCancelFollowTopic(Topic topic, RequestListener listener);

    /**
     * 获取所有话题
     *
     * @param listener
     */
    void getFetchTopics(final RequestListener listener);

    /**
     * 获取话题下的热点帖子
     *
     * @param topicId
     * @param listener
     */
    void getfetchTopicHotestFeeds(String topicId, RequestListener listener, int RANK_TIME, int RANK_TYPE_WARM);

    /**
     * 获取话题下的最热的帖子
     *
     * @param topicId
     * @param listener
     */
    void getfetchTopFeedsWithTopicId(String topicId, RequestListener listener);

    /**
     * 删除评论
     *
     * @param feedId
     * @param commentId
     * @param listener
     */
    void getDeleteComment(String feedId, String commentId, RequestListener listener);

    /**
     * 发表评论
     *
     * @param content
     * @param listener
     */
    void getPostComment(Comment content, RequestListener listener);

    /**
     * 举报评论
     *
     * @param comments
     * @param listener
     */
    void getSpamComment(String comments, RequestListener listener);

}
