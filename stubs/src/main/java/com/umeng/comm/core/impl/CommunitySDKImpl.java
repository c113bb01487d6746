// Stand-in for the umeng community SDK's CommunitySDK implementation: runs each call on the in-memory community and answers on the main looper.
package com.umeng.comm.core.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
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

/**
 * 每个调用当场在社区里执行，结果经主线程 Looper 交给 listener（先 onStart，再 onComplete）。
 */
final class CommunitySDKImpl implements CommunitySDK {
    private final CommunityStore mStore = CommunityStore.get();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Both callbacks run back to back in one task posted to the main looper, after the store has
     * already computed the result on the caller's thread, so no request is ever in flight between
     * them; the real SDK calls onStart when the network request begins and onComplete once the
     * umeng server answers.
     */
    private <T> void deliver(final Listeners.FetchListener<T> listener, final T response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(response);
            }
        });
    }

    private void deliverLogin(final LoginListener listener, final int stCode, final CommUser user) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(stCode, user);
            }
        });
    }

    // ---------------------------------------------------------------- 登录、资料

    @Override
    public void loginToUmengServerBySelfAccount(Context context, CommUser user, LoginListener listener) {
        CommUser logined = mStore.login(user);
        if (logined != null) {
            CommConfig.getConfig().loginedUser = logined;
        }
        deliverLogin(listener, logined != null ? 0 : CommunityStore.ERR_BAD_REQUEST, logined);
    }

    @Override
    public void logout(Context context, LoginListener listener) {
        CommUser user = mStore.logout();
        CommConfig.getConfig().loginedUser = new CommUser();
        deliverLogin(listener, 0, user);
    }

    @Override
    public void fetchUserProfile(String uid, Listeners.FetchListener<ProfileResponse> listener) {
        deliver(listener, mStore.profile(uid));
    }

    @Override
    public void updateUserProfile(CommUser user, Listeners.CommListener listener) {
        deliver(listener, mStore.updateProfile(user));
    }

    @Override
    public void updateUserProtrait(String filePath, Listeners.FetchListener<PortraitUploadResponse> listener) {
        deliver(listener, mStore.updatePortrait(filePath));
    }

    // ---------------------------------------------------------------- 帖子

    @Override
    public void postFeed(FeedItem feedItem, Listeners.FetchListener<FeedItemResponse> listener) {
        deliver(listener, mStore.postFeed(feedItem));
    }

    @Override
    public void deleteFeed(String feedId, Listeners.CommListener listener) {
        deliver(listener, mStore.deleteFeed(feedId));
    }

    @Override
    public void fetchFeedWithId(String feedId, Listeners.FetchListener<FeedItemResponse> listener) {
        deliver(listener, mStore.feed(feedId));
    }

    @Override
    public void fetchRecommendedFeeds(Listeners.FetchListener<FeedsResponse> listener) {
        deliver(listener, mStore.feedsPage(CommunityStore.FEEDS_HOT, null, 0));
    }

    @Override
    public void fetchFriendsFeed(Listeners.FetchListener<FeedsResponse> listener) {
        deliver(listener, mStore.myFeeds(CommunityStore.FEEDS_FRIENDS));
    }

    @Override
    public void fetchFavoritesFeed(Listeners.FetchListener<FeedsResponse> listener) {
        deliver(listener, mStore.myFeeds(CommunityStore.FEEDS_FAVORITES));
    }

    @Override
    public void fetchUserTimeLine(String uid, FeedItem.FEED_TYPE type, Listeners.FetchListener<FeedsResponse> listener) {
        deliver(listener, mStore.feedsPage(CommunityStore.FEEDS_USER, uid, 0));
    }

    @Override
    public void searchFeed(String keyword, Listeners.FetchListener<FeedsResponse> listener) {
        deliver(listener, mStore.feedsPage(CommunityStore.FEEDS_SEARCH, keyword, 0));
    }

    /**
     * nextPageUrl 来自之前一页的 FeedsResponse 或 CommentResponse；类型对不上或地址不认识时 errCode 非 0、列表为空。
     */
    @Override
    public <T extends Response> void fetchNextPageData(String nextPageUrl, Class<T> responseClass, Listeners.FetchListener<T> listener) {
        String[] page = CommunityStore.parsePageUrl(nextPageUrl);
        Response response;
        boolean comments = page != null && CommunityStore.COMMENTS.equals(page[0]);
        if (page != null && comments && responseClass == CommentResponse.class) {
            response = mStore.commentsPage(page[2], Integer.parseInt(page[1]));
        } else if (page != null && !comments && responseClass == FeedsResponse.class) {
            response = mStore.feedsPage(page[0], page[2], Integer.parseInt(page[1]));
        } else {
            // In this stub an address that parsePageUrl does not recognise gives an empty response
            // whose errCode is ERR_BAD_REQUEST, and nothing is fetched; the real SDK requests
            // nextPageUrl from the umeng server.
            try {
                response = responseClass.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalArgumentException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
            response.errCode = CommunityStore.ERR_BAD_REQUEST;
        }
        deliver(listener, responseClass.cast(response));
    }

    @Override
    public void postLike(String feedId, Listeners.FetchListener<SimpleResponse> listener) {
        deliver(listener, mStore.likeFeed(feedId, true));
    }

    @Override
    public void postUnLike(String feedId, Listeners.FetchListener<SimpleResponse> listener) {
        deliver(listener, mStore.likeFeed(feedId, false));
    }

    @Override
    public void favoriteFeed(String feedId, Listeners.FetchListener<SimpleResponse> listener) {
        deliver(listener, mStore.favoriteFeed(feedId, true));
    }

    @Override
    public void cancelFavoriteFeed(String feedId, Listeners.FetchListener<SimpleResponse> listener) {
        deliver(listener, mStore.favoriteFeed(feedId, false));
    }

    @Override
    public void spammerFeed(String feedId, Listeners.FetchListener<SimpleResponse> listener) {
        deliver(listener, mStore.spamFeed(feedId));
    }

    // ---------------------------------------------------------------- 评论

    @Override
    public void postCommentforResult(Comment comment, Listeners.FetchListener<PostCommentResponse> listener) {
        deliver(listener, mStore.postComment(comment));
    }

    @Override
    public void fetchFeedComments(String feedId, Comment.CommentOrder order, Listeners.FetchListener<CommentResponse> listener) {
        // order is ignored here: comments always come oldest first, one PAGE_SIZE page at a time,
        // whereas the real SDK sends the requested CommentOrder to the server.
        deliver(listener, mStore.commentsPage(feedId, 0));
    }

    @Override
    public void likeComment(Comment comment, Listeners.FetchListener<SimpleResponse> listener) {
        deliver(listener, mStore.likeComment(comment.id));
    }

    @Override
    public void fetchReceivedComments(int page, Listeners.FetchListener<FeedCommentResponse> listener) {
        deliver(listener, mStore.myComments(true, page));
    }

    @Override
    public void fetchPostedComments(int page, Listeners.FetchListener<FeedCommentResponse> listener) {
        deliver(listener, mStore.myComments(false, page));
    }

    // ---------------------------------------------------------------- 话题

    @Override
    public void fetchTopics(Listeners.FetchListener<TopicResponse> listener) {
        deliver(listener, mStore.allTopics());
    }

    @Override
    public void fetchCategory(Listeners.FetchListener<CategoryResponse> listener) {
        deliver(listener, mStore.categories());
    }

    @Override
    public void fetchCategoryTopics(Listeners.FetchListener<TopicResponse> listener, String categoryId) {
        deliver(listener, mStore.categoryTopics(categoryId));
    }

    @Override
    public void fetchFollowedTopics(String uid, Listeners.FetchListener<TopicResponse> listener) {
        deliver(listener, mStore.followedTopics(uid));
    }

    @Override
    public void fetchRecommendedTopics(Listeners.FetchListener<TopicResponse> listener) {
        deliver(listener, mStore.recommendedTopics());
    }

    @Override
    public void fetchTopicWithId(String topicId, Listeners.FetchListener<TopicItemResponse> listener) {
        deliver(listener, mStore.topic(topicId));
    }

    @Override
    public void searchTopic(String keyword, Listeners.FetchListener<TopicResponse> listener) {
        deliver(listener, mStore.searchTopic(keyword));
    }

    @Override
    public void followTopic(Topic topic, Listeners.FetchListener<Response> listener) {
        deliver(listener, mStore.followTopic(topic.id, true));
    }

    @Override
    public void cancelFollowTopic(Topic topic, Listeners.FetchListener<Response> listener) {
        deliver(listener, mStore.followTopic(topic.id, false));
    }

    @Override
    public void fetchTopicFeed(String topicId, Listeners.FetchListener<FeedsResponse> listener) {
        deliver(listener, mStore.feedsPage(CommunityStore.FEEDS_TOPIC, topicId, 0));
    }

    @Override
    public void fetchTopicRecommendFeed(String topicId, Listeners.FetchListener<FeedsResponse> listener) {
        deliver(listener, mStore.feedsPage(CommunityStore.FEEDS_TOPIC_HOT, topicId, 0));
    }

    @Override
    public void fetchTopFeedsWithTopicId(String topicId, Listeners.FetchListener<FeedsResponse> listener) {
        // Always answers an empty list in this stub, because feedQuery returns no pinned feeds;
        // the real SDK returns the feeds pinned in the topic on the server.
        deliver(listener, mStore.feedsPage(CommunityStore.FEEDS_TOPIC_TOP, topicId, 0));
    }

    // ---------------------------------------------------------------- 用户关系

    @Override
    public void followUser(CommUser user, Listeners.FetchListener<Response> listener) {
        deliver(listener, mStore.followUser(user.id, true));
    }

    @Override
    public void cancelFollowUser(CommUser user, Listeners.FetchListener<Response> listener) {
        deliver(listener, mStore.followUser(user.id, false));
    }

    @Override
    public void fetchFollowedUser(String uid, Listeners.FetchListener<FansResponse> listener) {
        deliver(listener, mStore.followedUsers(uid));
    }

    @Override
    public void fetchFans(String uid, Listeners.FetchListener<FansResponse> listener) {
        deliver(listener, mStore.fans(uid));
    }

    @Override
    public void spamUser(String uid, Listeners.FetchListener<SimpleResponse> listener) {
        deliver(listener, mStore.spamUser(uid));
    }

    // ---------------------------------------------------------------- 消息

    @Override
    public void fetchLikedRecords(String uid, Listeners.FetchListener<LikeMeResponse> listener) {
        deliver(listener, mStore.likedRecords(uid));
    }

    @Override
    public void fetchNotifications(Listeners.FetchListener<NotificationResponse> listener) {
        deliver(listener, mStore.notifications());
    }

    @Override
    public void fetchUnReadMessageCount(Listeners.FetchListener<MsgCountResponse> listener) {
        deliver(listener, mStore.unreadCount());
    }

    @Override
    public void fetchSessionList(Listeners.FetchListener<MessageSessionResponse> listener) {
        deliver(listener, mStore.sessions());
    }

    @Override
    public void fetchChatList(String uid, Listeners.FetchListener<MessageChatListResponse> listener) {
        deliver(listener, mStore.chatList(uid));
    }

    @Override
    public void sendChatMessage(String uid, String content, Listeners.FetchListener<MessageChatResponse> listener) {
        deliver(listener, mStore.sendChat(uid, content));
    }
}
