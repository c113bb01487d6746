// Stand-in for com.umeng.comm.core.CommunitySDK (umeng community SDK): the community API; every call answers through its listener on the main looper.
package com.umeng.comm.core;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.CategoryResponse;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.FeedCommentResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LikeMeResponse;
import com.umeng.comm.core.nets.responses.MessageChatListResponse;
import com.umeng.comm.core.nets.responses.MessageChatResponse;
import com.umeng.comm.core.nets.responses.MessageSessionResponse;
import com.umeng.comm.core.nets.responses.MsgCountResponse;
import com.umeng.comm.core.nets.responses.NotificationResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.PostCommentResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.responses.TopicItemResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;

public interface CommunitySDK {

    // 登录、资料
    void loginToUmengServerBySelfAccount(Context context, CommUser user, LoginListener listener);

    void logout(Context context, LoginListener listener);

    void fetchUserProfile(String uid, Listeners.FetchListener<ProfileResponse> listener);

    void updateUserProfile(CommUser user, Listeners.CommListener listener);

    void updateUserProtrait(String filePath, Listeners.FetchListener<PortraitUploadResponse> listener);

    // 帖子
    void postFeed(FeedItem feedItem, Listeners.FetchListener<FeedItemResponse> listener);

    void deleteFeed(String feedId, Listeners.CommListener listener);

    void fetchFeedWithId(String feedId, Listeners.FetchListener<FeedItemResponse> listener);

    void fetchRecommendedFeeds(Listeners.FetchListener<FeedsResponse> listener);

    void fetchFriendsFeed(Listeners.FetchListener<FeedsResponse> listener);

    void fetchFavoritesFeed(Listeners.FetchListener<FeedsResponse> listener);

    void fetchUserTimeLine(String uid, FeedItem.FEED_TYPE type, Listeners.FetchListener<FeedsResponse> listener);

    void searchFeed(String keyword, Listeners.FetchListener<FeedsResponse> listener);

    <T extends Response> void fetchNextPageData(String nextPageUrl, Class<T> responseClass, Listeners.FetchListener<T> listener);

    void postLike(String feedId, Listeners.FetchListener<SimpleResponse> listener);

    void postUnLike(String feedId, Listeners.FetchListener<SimpleResponse> listener);

    void favoriteFeed(String feedId, Listeners.FetchListener<SimpleResponse> listener);

    void cancelFavoriteFeed(String feedId, Listeners.FetchListener<SimpleResponse> listener);

    void spammerFeed(String feedId, Listeners.FetchListener<SimpleResponse> listener);

    // 评论
    void postCommentforResult(Comment comment, Listeners.FetchListener<PostCommentResponse> listener);

    void fetchFeedComments(String feedId, Comment.CommentOrder order, Listeners.FetchListener<CommentResponse> listener);

    void likeComment(Comment comment, Listeners.FetchListener<SimpleResponse> listener);

    void fetchReceivedComments(int page, Listeners.FetchListener<FeedCommentResponse> listener);

    void fetchPostedComments(int page, Listeners.FetchListener<FeedCommentResponse> listener);

    // 话题（圈子）
    void fetchTopics(Listeners.FetchListener<TopicResponse> listener);

    void fetchCategory(Listeners.FetchListener<CategoryResponse> listener);

    void fetchCategoryTopics(Listeners.FetchListener<TopicResponse> listener, String categoryId);

    void fetchFollowedTopics(String uid, Listeners.FetchListener<TopicResponse> listener);

    void fetchRecommendedTopics(Listeners.FetchListener<TopicResponse> listener);

    void fetchTopicWithId(String topicId, Listeners.FetchListener<TopicItemResponse> listener);

    void searchTopic(String keyword, Listeners.FetchListener<TopicResponse> listener);

    void followTopic(Topic topic, Listeners.FetchListener<Response> listener);

    void cancelFollowTopic(Topic topic, Listeners.FetchListener<Response> listener);

    void fetchTopicFeed(String topicId, Listeners.FetchListener<FeedsResponse> listener);

    void fetchTopicRecommendFeed(String topicId, Listeners.FetchListener<FeedsResponse> listener);

    void fetchTopFeedsWithTopicId(String topicId, Listeners.FetchListener<FeedsResponse> listener);

    // 用户关系
    void followUser(CommUser user, Listeners.FetchListener<Response> listener);

    void cancelFollowUser(CommUser user, Listeners.FetchListener<Response> listener);

    void fetchFollowedUser(String uid, Listeners.FetchListener<FansResponse> listener);

    void fetchFans(String uid, Listeners.FetchListener<FansResponse> listener);

    void spamUser(String uid, Listeners.FetchListener<SimpleResponse> listener);

    // 消息
    void fetchLikedRecords(String uid, Listeners.FetchListener<LikeMeResponse> listener);

    void fetchNotifications(Listeners.FetchListener<NotificationResponse> listener);

    void fetchUnReadMessageCount(Listeners.FetchListener<MsgCountResponse> listener);

    void fetchSessionList(Listeners.FetchListener<MessageSessionResponse> listener);

    void fetchChatList(String uid, Listeners.FetchListener<MessageChatListResponse> listener);

    void sendChatMessage(String uid, String content, Listeners.FetchListener<MessageChatResponse> listener);
}
