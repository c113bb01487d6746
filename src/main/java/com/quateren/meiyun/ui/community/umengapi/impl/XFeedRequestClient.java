/*
 * Adapts the community SDK's asynchronous feed operations to the two-method RequestListener of
 * IFeedRequestClient. Each method starts one SDK request, and the SDK's completion callback
 * decides the outcome. A non-null response object is passed on unchanged to onRequestSucceed. A
 * null response sends a string resource or a fixed Chinese message to onRequestFailed. The SDK
 * instance and Context come from GlobalManager when the client is built and are shared by every
 * call. No error code is interpreted here, so callers must check the response's errCode
 * themselves.
 */
package com.quateren.meiyun.ui.community.umengapi.impl;

import android.content.Context;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.PostCommentResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;

/**
 * Holds no per-request state. Both fields are read once per instance, so a client built before
 * GlobalManager has its SDK and context set keeps whatever GlobalManager returned at that moment.
 */
public class XFeedRequestClient implements IFeedRequestClient {
    /**
     * Shared by every method; each call passes its own anonymous callback, so concurrent requests
     * never share a listener.
     */
    private CommunitySDK communitySDK = GlobalManager.getManager().getCommunitySDK();
    /**
     * Used only to resolve failure-message string resources inside the completion callbacks.
     */
    private Context context = GlobalManager.getManager().getContext();

    /**
     * Neither rankTime nor rankType reaches the SDK: the request is always fetchRecommendedFeeds,
     * so any pair of arguments yields the same recommended list wrapped in a FeedsResponse.
     */
    @Override
    public void fetchHotestFeeds(int rankTime, int rankType,
                                 final RequestListener listener) {
        communitySDK.fetchRecommendedFeeds(new Listeners.FetchListener<FeedsResponse>() {
            // Nothing is done when the request starts; only completion is forwarded to the
            // listener.
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(FeedsResponse feedsWrapper) {
                // A null wrapper is the only failure this code recognizes; a non-null response
                // carrying an error code still goes to onRequestSucceed.
                if (feedsWrapper != null) {
                    listener.onRequestSucceed(feedsWrapper);
                } else {
                    listener.onRequestFailed(context.getString(R.string.post_failed));
                }
            }
        });
    }

    /**
     * Delivers the FeedItemResponse for one feed id, logging its errCode first so codes that reach
     * the listener as success can still be traced.
     */
    @Override
    public void fetchFeedDetailWithId(String feedId,
                                      final RequestListener listener) {
        communitySDK.fetchFeedWithId(feedId, new Listeners.FetchListener<FeedItemResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(FeedItemResponse feedItemResponse) {
                if (feedItemResponse != null) {
                    MyLog.i("feedItemResponse:" + feedItemResponse.errCode);
                }
                if (feedItemResponse != null) {
                    listener.onRequestSucceed(feedItemResponse);
                } else {
                    listener.onRequestFailed(context.getString(R.string.post_failed));
                }
            }
        });
    }

    /**
     * The listener must be non-null, since both branches of the callback call it without a check.
     */
    @Override
    public void postLiked(String feedId, final RequestListener listener) {
        communitySDK.postLike(feedId, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse simpleResponse) {
                if (simpleResponse != null) {
                    listener.onRequestSucceed(simpleResponse);
                } else {
                    listener.onRequestFailed(context.getString(R.string.post_liked_failed));
                }
            }
        });
    }

    /**
     * Counterpart of postLiked; failure is reported with the post_unliked_failed text, so callers
     * can tell the two requests apart.
     */
    @Override
    public void postUnLiked(String feedId, final RequestListener listener) {
        communitySDK.postUnLike(feedId, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse simpleResponse) {
                if (simpleResponse != null) {
                    listener.onRequestSucceed(simpleResponse);
                } else {
                    listener.onRequestFailed(context.getString(R.string.post_unliked_failed));
                }
            }
        });
    }

    /**
     * Always favorites the feed; the boolean overload below chooses between this request and
     * cancellation.
     */
    @Override
    public void favoriteFeed(String feedId, final RequestListener listener) {
        communitySDK.favoriteFeed(feedId, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse simpleResponse) {
                if (simpleResponse != null) {
                    listener.onRequestSucceed(simpleResponse);
                } else {
                    listener.onRequestFailed(context.getString(R.string.favorited_failed));
                }
            }
        });
    }

    /**
     * Removes feedId from favorites through cancelFavoriteFeed; the method name must stay as
     * declared in IFeedRequestClient for the override to hold.
     */
    @Override
    public void cancleFavoritedFeed(String feedId, final RequestListener listener) {
        communitySDK.cancelFavoriteFeed(feedId, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse simpleResponse) {
                if (simpleResponse != null) {
                    listener.onRequestSucceed(simpleResponse);
                } else {
                    listener.onRequestFailed(context.getString(R.string.cancel_favorited_failed));
                }
            }
        });
    }

    /**
     * Reports feedId through the SDK; the callback parameter named feedItemObject is a
     * SimpleResponse, not a feed.
     */
    @Override
    public void spammerFeed(String feedId, final RequestListener listener) {
        communitySDK.spammerFeed(feedId, new Listeners.FetchListener<SimpleResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SimpleResponse feedItemObject) {
                if (feedItemObject != null) {
                    listener.onRequestSucceed(feedItemObject);
                } else {
                    listener.onRequestFailed(context.getString(R.string.spammer_failed));
                }
            }
        });
    }

    /**
     * Publishes the FeedItem; inside the callback the FeedItemResponse parameter shadows the
     * feedItem argument, so the listener receives the response, not the posted item.
     */
    @Override
    public void postFeed(FeedItem feedItem, final RequestListener listener) {
        communitySDK.postFeed(feedItem, new Listeners.SimpleFetchListener<FeedItemResponse>() {
            @Override
            public void onComplete(FeedItemResponse feedItem) {
                if (feedItem != null) {
                    listener.onRequestSucceed(feedItem);
                } else {
                    listener.onRequestFailed(context.getString(R.string.post_failed));
                }

            }
        });
    }

    /**
     * Posts the comment and returns the PostCommentResponse after logging its errCode; a null
     * response reports a fixed message rather than a string resource.
     */
    @Override
    public void commentFeedForResult(Comment comment, final RequestListener listener) {
        communitySDK.postCommentforResult(comment, new Listeners.FetchListener<PostCommentResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(PostCommentResponse response) {
                if (response != null) {
                    MyLog.i("response errorCode:" + response.errCode);
                }
                if (response != null) {
                    listener.onRequestSucceed(response);
                } else {
                    listener.onRequestFailed("获取评论失败");
                }
            }
        });
    }

    @Override
    public void fetchFeedComments(final String feedId,
                                  final RequestListener listener) {
        // Comments are requested with CommentOrder.ASC; changing this changes the order of
        // comments inside the CommentResponse the listener gets.
        communitySDK.fetchFeedComments(feedId, Comment.CommentOrder.ASC,
                new Listeners.SimpleFetchListener<CommentResponse>() {
                    @Override
                    public void onComplete(CommentResponse commentResponse) {
                        if (commentResponse != null) {
                            listener.onRequestSucceed(commentResponse);
                        } else {
                            listener.onRequestFailed(context.getString(R.string.get_fail));
                        }
                    }
                });
    }

    /**
     * Switches the like state based on the caller's current state: favorited=false sends postLike,
     * favorited=true sends postUnLike. Nothing here records the new state, so the caller must flip
     * its own flag after success.
     */
    @Override
    public void postLikeFeed(boolean favorited, final String feedId, final RequestListener listener) {
        if (!favorited) {
            communitySDK.postLike(feedId, new Listeners.SimpleFetchListener<SimpleResponse>() {
                @Override
                public void onComplete(SimpleResponse response) {
                    if (response != null) {
                        listener.onRequestSucceed(response);
                    } else {
                        listener.onRequestFailed(context.getString(R.string.post_liked_failed));
                    }
                }
            });
        } else {
            communitySDK.postUnLike(feedId, new Listeners.SimpleFetchListener<SimpleResponse>() {
                @Override
                public void onComplete(SimpleResponse response) {
                    if (response != null) {
                        listener.onRequestSucceed(response);
                    } else {
                        listener.onRequestFailed(context.getString(R.string.post_unliked_failed));
                    }
                }
            });
        }
    }

    /**
     * The same switch for favorites, keyed on collected. For example, collected=true sends
     * cancelFavoriteFeed, and a null response then reports the generic get_fail text.
     */
    @Override
    public void favoriteFeed(boolean collected, final String feedId, final RequestListener listener) {
        if (!collected) {
            //收藏贴子
            communitySDK.favoriteFeed(feedId, new Listeners.SimpleFetchListener<SimpleResponse>() {
                @Override
                public void onComplete(SimpleResponse response) {
                    if (response != null) {
                        listener.onRequestSucceed(response);
                    } else {
                        listener.onRequestFailed(context.getString(R.string.favorited_failed));
                    }
                }
            });
        } else {
            //取消收藏贴子
            communitySDK.cancelFavoriteFeed(feedId, new Listeners.SimpleFetchListener<SimpleResponse>() {
                @Override
                public void onComplete(SimpleResponse response) {
                    if (response != null) {
                        listener.onRequestSucceed(response);
                    } else {
                        listener.onRequestFailed(context.getString(R.string.get_fail));
                    }
                }
            });
        }
    }

    /**
     * Likes the Comment object that is passed in, not an id; failure uses the generic get_fail
     * text.
     */
    @Override
    public void postLikeComment(final Comment comment, final RequestListener listener) {
        communitySDK.likeComment(comment, new Listeners.FetchListener<SimpleResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SimpleResponse response) {
                if (response != null) {
                    listener.onRequestSucceed(response);
                } else {
                    listener.onRequestFailed(context.getString(R.string.get_fail));
                }
            }
        });
    }

    /**
     * Fetches the timeline of user fid with feed type MULT and delivers it as a FeedsResponse.
     */
    @Override
    public void fetchUserFeeds(String fid, final RequestListener listener) {
        communitySDK.fetchUserTimeLine(fid, FeedItem.FEED_TYPE.MULT,
                new Listeners.FetchListener<FeedsResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(FeedsResponse response) {
                        // Logged before the null check, so in debug builds a null response is
                        // printed as null before the failure is reported.
                        LogHandler.Log(response);
                        if (response != null) {
                            MyLog.i("response feeditem:" + response.errCode);
                        }
                        if (response != null) {
                            listener.onRequestSucceed(response);
                        } else {
                            listener.onRequestFailed("获取帖子列表失败");
                        }
                    }
                });
    }

    /**
     * Uses the SDK's plain CommListener, so the listener receives the base Response type and must
     * not cast it to a feed response.
     */
    @Override
    public void deleteFeed(final String fid, final RequestListener listener) {
        communitySDK.deleteFeed(fid, new Listeners.CommListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Response response) {
                if (response != null) {
                    listener.onRequestSucceed(response);
                } else {
                    listener.onRequestFailed("删除失败");
                }
            }
        });
    }

    /**
     * Only a null response counts as no results; a search that comes back with an empty response
     * is still delivered as success.
     */
    @Override
    public void searchFeed(String keyword, final RequestListener listener) {
        communitySDK.searchFeed(keyword, new Listeners.SimpleFetchListener<FeedsResponse>() {
            @Override
            public void onComplete(FeedsResponse response) {
                if (response != null) {
                    listener.onRequestSucceed(response);
                } else {
                    listener.onRequestFailed("沒有相关帖子");
                }
            }
        });
    }

    /**
     * Requests the feeds of followed users through fetchFriendsFeed, using the same null-only
     * failure rule as the other list fetches.
     */
    @Override
    public void fetchMyFollowedFeeds(final RequestListener listener) {
        communitySDK.fetchFriendsFeed(new Listeners.FetchListener<FeedsResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(FeedsResponse response) {
                if (response != null) {
                    listener.onRequestSucceed(response);
                } else {
                    listener.onRequestFailed("沒有相关帖子");
                }
            }
        });
    }

    /**
     * Passing FeedsResponse.class makes the SDK parse the page at mNextPageUrl into the same type
     * the list fetches above return, so callers can handle every page alike.
     */
    @Override
    public void fetchNextPageData(String mNextPageUrl, final RequestListener listener) {
        communitySDK.fetchNextPageData(mNextPageUrl, FeedsResponse.class, new Listeners.FetchListener<FeedsResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(FeedsResponse response) {
                if (response != null) {
                    listener.onRequestSucceed(response);
                } else {
                    listener.onRequestFailed("沒有相关帖子");
                }
            }
        });
    }


    /**
     * Debug-only logger: each message is prefixed with this class's simple name and dropped unless
     * MyLog.isDebuging() is true, so otherwise the string concatenation is skipped.
     */
    private static final class LogHandler {
        public static void Log(Object object) {
            if (MyLog.isDebuging()) {
                MyLog.i(XFeedRequestClient.class.getSimpleName() + ":" + object);
            }
        }
    }
}
