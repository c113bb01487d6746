/*
 * Wraps the CommunitySDK's asynchronous topic calls (topic lists, categories, followed and
 * recommended topics, follow or unfollow, search and per-topic feeds) behind the
 * ITopicRequestClient interface. Each method checks that the SDK handle exists, starts the SDK
 * request, and in the SDK's completion callback passes the response object to the caller's
 * RequestListener, or passes the localized post_failed text when the response is null. The SDK
 * handle and Context come from GlobalManager once, in the constructor, and every later call reads
 * those stored values.
 */
package com.quateren.meiyun.ui.community.umengapi.impl;

import android.content.Context;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.community.umengapi.api.ITopicRequestClient;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.CategoryResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.TopicItemResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;

public class XTopicRequestClient implements ITopicRequestClient{

    /**
     * Read once from GlobalManager in the constructor; it stays null if GlobalManager has no SDK
     * at that moment, and later changes in GlobalManager are not picked up.
     */
    private CommunitySDK communitySDK;
    /**
     * Used only to look up failure strings and show the failure prompt, so it must be a Context
     * that can resolve the app's string resources.
     */
    private Context context;

    /**
     * GlobalManager must already hold the SDK and Context when this runs, because both are copied
     * into fields here and never read again.
     */
    public XTopicRequestClient(){
        communitySDK = GlobalManager.getManager().getCommunitySDK();
        context = GlobalManager.getManager().getContext();
    }

    @Override
    public void getFetchTopics(final RequestListener listener) {
        // With no SDK handle the request is skipped entirely and neither listener callback fires,
        // so callers waiting on the listener get no reply.
        if(communitySDK != null){
            communitySDK.fetchTopics(new Listeners.FetchListener<TopicResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(TopicResponse topicResponse) {
                    // A non-null response counts as success whatever its result or error code
                    // holds; the caller receives the whole TopicResponse and must check it.
                    if(topicResponse != null){
                        MyLog.i("getFetchTopics"+topicResponse.result);
                        listener.onRequestSccceed(topicResponse);
                    }else{
                        // Only this method also shows an on-screen prompt before reporting
                        // failure; the other topic methods just pass the message to the listener.
                        UIUtils.showPrompt(context.getString(R.string.post_failed),context);
                        listener.onRequestFailed(context.getString(R.string.post_failed));
                    }
                }
            });
        }
    }

    @Override
    public void getFetchCategory(final RequestListener listener) {
        if(communitySDK != null){
            communitySDK.fetchCategory(new Listeners.FetchListener<CategoryResponse>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(CategoryResponse categoryResponse) {
                    // Success depends only on the response being non-null; errCode is logged but
                    // not checked, so a server-side error still reaches onRequestSccceed.
                    if(categoryResponse != null){
                        MyLog.i("getFetchCategory"+categoryResponse.errCode);
                        listener.onRequestSccceed(categoryResponse);
                    }else{
                        listener.onRequestFailed(context.getString(R.string.post_failed));
                    }
                }

            });
        }
    }

    @Override
    public void getFetchCategoryTopics(String categoryid, final RequestListener listener) {
        if(communitySDK != null){
            // The SDK takes the listener first and the category id last, the reverse of this
            // method's own parameter order.
            communitySDK.fetchCategoryTopics(new Listeners.FetchListener<TopicResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(TopicResponse response) {
                    if(response != null){
                        MyLog.i("getFetchCategoryTopics"+response.result);
                        listener.onRequestSccceed(response);
                    }else{
                        listener.onRequestFailed(context.getString(R.string.post_failed));
                    }
                }
            },categoryid);
        }

    }

    @Override
    public void getFetchFollowedTopics(String uid, final RequestListener listener) {
        if(communitySDK != null){
            // The uid selects whose followed topics are fetched; it is handed to the SDK
            // unchanged.
            communitySDK.fetchFollowedTopics(uid, new Listeners.FetchListener<TopicResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(TopicResponse topicResponse) {
                    if(topicResponse != null){
                        MyLog.i("getFetchFollowedTopics"+topicResponse.errCode+":"+topicResponse.result);
                        listener.onRequestSccceed(topicResponse);
                    }else{
                        listener.onRequestFailed(context.getString(R.string.post_failed));
                    }
                }
            });
        }
    }

    @Override
    public void getFetchTopicWithId(String topic_id, final RequestListener listener) {
        if(communitySDK != null){
            // The response is a TopicItemResponse for a single topic rather than a list, and it is
            // passed to the listener as is.
            communitySDK.fetchTopicWithId(topic_id, new Listeners.FetchListener<TopicItemResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(TopicItemResponse topicItemResponse) {
                    if(topicItemResponse != null){
                        listener.onRequestSccceed(topicItemResponse);
                    }else{
                        listener.onRequestFailed(context.getString(R.string.post_failed));
                    }
                }
            });
        }
    }

    @Override
    public void getFollowTopic(Topic topic, final RequestListener listener) {
        if(communitySDK != null){
            // The topic's current isFocused flag picks the action: an unfollowed topic is
            // followed, a followed one is unfollowed. For example, a topic with isFocused true
            // goes to cancelFollowTopic. This method does not change the flag, so the caller must
            // update it after success or the next call repeats the same action.
            if(!topic.isFocused){
                communitySDK.followTopic(topic, new Listeners.SimpleFetchListener<Response>() {
                    @Override
                    public void onComplete(Response response) {
                        if(response != null){
                            MyLog.i("getFollowTopic"+response.errCode);
                            // The success value is the int errCode, not the Response, so listeners
                            // of this call must expect an Integer; an error code other than zero
                            // still arrives here as success.
                            listener.onRequestSccceed(response.errCode);
                        }else{
                            listener.onRequestFailed(context.getString(R.string.post_failed));
                        }
                    }

                });
            }else{
                communitySDK.cancelFollowTopic(topic, new Listeners.SimpleFetchListener<Response>() {
                    @Override
                    public void onComplete(Response response) {
                        if(response != null){
                            MyLog.i("getCancelFollowTopic"+response.errCode);
                            // Same result shape as the follow branch: the errCode is passed on as
                            // the success value.
                            listener.onRequestSccceed(response.errCode);
                        }else{
                            listener.onRequestFailed(context.getString(R.string.post_failed));
                        }
                    }
                });
            }
        }
    }

    /**
     * Unlike getFollowTopic, this always unfollows and ignores the topic's isFocused flag.
     */
    @Override
    public void getCancelFollowTopic(Topic topic, final RequestListener listener) {
        if(communitySDK != null){
            communitySDK.cancelFollowTopic(topic, new Listeners.SimpleFetchListener<Response>() {
                @Override
                public void onComplete(Response response) {
                    if(response != null){
                        MyLog.i("getCancelFollowTopic"+response.errCode);
                        // The listener receives the int errCode, matching the unfollow branch of
                        // getFollowTopic.
                        listener.onRequestSccceed(response.errCode);
                    }else{
                        listener.onRequestFailed(context.getString(R.string.post_failed));
                    }
                }
            });
        }
    }

    @Override
    public void getSearchTopic(String keyword, final RequestListener listener) {
        if(communitySDK != null){
            communitySDK.searchTopic(keyword, new Listeners.SimpleFetchListener<TopicResponse>() {
                @Override
                public void onComplete(TopicResponse topicResponse) {
                    if(topicResponse != null){
                        MyLog.i("getSearchTopic"+topicResponse.result);
                    }
                }
            });
        }
    }

    @Override
    public void getPostComment(Comment comment, RequestListener listener) {

    }

    @Override
    public void getPostCommentforResult(Comment comment, RequestListener listener) {

    }

    @Override
    public void getDeleteComment(String feedId, String commentId, RequestListener listener) {

    }

    @Override
    public void getSpamComment(String commentId, RequestListener listener) {

    }

    @Override
    public void getFetchRecommendedTopics(final RequestListener listener) {
        if(communitySDK != null){
            // Fetches the recommended topic list with no arguments; a non-null TopicResponse is
            // forwarded whole.
            communitySDK.fetchRecommendedTopics(new Listeners.FetchListener<TopicResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(TopicResponse response) {
                    if(response != null){
                        listener.onRequestSccceed(response);
                    }else{
                        listener.onRequestFailed(context.getString(R.string.post_failed));
                    }
                }
            });
        }
    }

    @Override
    public void getfetchTopicFeed(String topicID, final RequestListener lister) {
        if(communitySDK != null){
            // Fetches the feed list for the given topic id; any non-null FeedsResponse counts as
            // success.
            communitySDK.fetchTopicFeed(topicID, new Listeners.FetchListener<FeedsResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(FeedsResponse feedsResponse) {
                    if(feedsResponse !=null){
                        lister.onRequestSccceed(feedsResponse);
                    }else{
                        lister.onRequestFailed(context.getString(R.string.post_failed));
                    }
                }
            });
        }
    }

    @Override
    public void getfetchTopFeedsWithTopicId(String topicID,final RequestListener listener) {
        if(communitySDK != null){
            // Asks the SDK for the topic's top feeds; the null handling is the same as in the
            // other feed queries.
            communitySDK.fetchTopFeedsWithTopicId(topicID, new Listeners.FetchListener<FeedsResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(FeedsResponse feedsResponse) {
                    if(feedsResponse !=null){
                        listener.onRequestSccceed(feedsResponse);
                    }else{
                        listener.onRequestFailed(context.getString(R.string.post_failed));
                    }
                }
            });
        }
    }

    @Override
    public void getfetchTopicHotestFeeds(String topicID, final RequestListener listener, int ranktime, int start) {
        if(communitySDK != null){
            // The request goes to the SDK's fetchTopicRecommendFeed with only the topic id and the
            // callback; the ranktime and start arguments are not passed to it.
            communitySDK.fetchTopicRecommendFeed(topicID, new Listeners.FetchListener<FeedsResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(FeedsResponse response) {
                    if(response!=null){
                        listener.onRequestSccceed(response);
                    }else{
                        listener.onRequestFailed(context.getString(R.string.post_failed));
                    }
                }
            });
        }
    }
}
