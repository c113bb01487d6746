/*
 * Wraps the CommunitySDK's asynchronous user calls (follow and unfollow, profiles, fans, login and
 * logout, reporting, comments, likes, notifications, favorites, private chat, unread counts and
 * profile updates) behind the IUserRequestClient interface. Most methods start one SDK request
 * and, in its completion callback, either pass the response or part of it to the caller's
 * RequestListener or report a failure message. Login and logout only log or ignore their outcome.
 * The SDK handle and Context are copied from GlobalManager in the constructor and shared by every
 * method.
 */
package com.quateren.meiyun.ui.community.umengapi.impl;

import android.content.Context;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.FeedCommentResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LikeMeResponse;
import com.umeng.comm.core.nets.responses.MessageChatListResponse;
import com.umeng.comm.core.nets.responses.MessageChatResponse;
import com.umeng.comm.core.nets.responses.MessageSessionResponse;
import com.umeng.comm.core.nets.responses.MsgCountResponse;
import com.umeng.comm.core.nets.responses.NotificationResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;

public class XUserRequestClient implements IUserRequestClient{

    /**
     * Copied once from GlobalManager; no method here checks it for null, so a non-null SDK must
     * already be in GlobalManager before this client is built.
     */
    private CommunitySDK communitySDK;
    /**
     * Used to resolve failure strings. fetchUnReadMessageCount uses its own Context parameter
     * instead of this field.
     */
    private Context context;

    /**
     * Both fields are fixed at construction, so later changes to GlobalManager's SDK or Context do
     * not reach this instance.
     */
    public XUserRequestClient(){
        communitySDK = GlobalManager.getManager().getCommunitySDK();
        context = GlobalManager.getManager().getContext();
    }


    @Override
    public void followUser(CommUser commUser, final RequestListener listener) {
        communitySDK.followUser(commUser, new Listeners.SimpleFetchListener<Response>() {
            @Override
            public void onComplete(Response response) {
                // Following counts as done only with a response whose errCode is 0; a null
                // response or any other code, for example 10007, reports the hard-coded failure
                // text instead.
                if(response == null || response.errCode != 0){
                    listener.onRequestFailed("操作失败!");
                }else{
                    listener.onRequestSucceed(response);
                }
            }
        });
    }

    @Override
    public void cancelFollowUser(CommUser commUser, final RequestListener listener) {
        communitySDK.cancelFollowUser(commUser, new Listeners.SimpleFetchListener<Response>() {
            @Override
            public void onComplete(Response response) {
                // Same rule as followUser: a null response or a non-zero errCode is a failure.
                if(response == null || response.errCode != 0){
                    listener.onRequestFailed("操作失败!");
                }else{
                    listener.onRequestSucceed(response);
                }
            }
        });
    }

    @Override
    public void fetchUserProfile(String uid, final RequestListener listener) {
        communitySDK.fetchUserProfile(uid, new Listeners.FetchListener<ProfileResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(ProfileResponse response) {
                // A response with a null result also counts as failure, and on success the
                // listener gets the result object instead of the ProfileResponse wrapper.
                if(response == null || response.result == null){
                    listener.onRequestFailed("操作失败!");
                }else{
                    listener.onRequestSucceed(response.result);
                }
            }
        });
    }

    @Override
    public void fetchFollowedUser(String uid, final RequestListener listener) {
        communitySDK.fetchFollowedUser(uid, new Listeners.FetchListener<FansResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(FansResponse response) {
                // Success hands over only response.result; a null response or a null result both
                // report the localized post_failed text.
                if(response == null || response.result == null){
                    listener.onRequestFailed(context.getString(R.string.post_failed));
                }else{
                    listener.onRequestSucceed(response.result);
                }
            }
        });
    }

    @Override
    public void fetchFans(String uid, final RequestListener listener) {
        communitySDK.fetchFans(uid, new Listeners.FetchListener<FansResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(FansResponse response) {
                // Same unwrapping as fetchFollowedUser, applied to the fan list of the given uid.
                if(response == null || response.result == null){
                    listener.onRequestFailed(context.getString(R.string.post_failed));
                }else{
                    listener.onRequestSucceed(response.result);
                }
            }
        });
    }

    @Override
    public void loginToUmengCommunity(Context context,CommUser u) {
        MyLog.i("user = "+u);
        // The null check only protects the log line; a null user is still passed to the SDK login
        // below.
        if(u != null){
            MyLog.i("user.id = "+u.id + ",user.name="+u.name);
        }
        communitySDK.loginToUmengServerBySelfAccount(context,u, new LoginListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onComplete(int stCode, CommUser person) {
                // The login outcome is only logged; there is no listener, so callers cannot learn
                // the status code or the returned user.
                MyLog.i("errorCode:"+stCode);
            }
        });
    }

    @Override
    public void logoutToUmengCommunity(Context context) {
        // Both logout callbacks are empty, so the result of the logout is not reported anywhere.
        communitySDK.logout(context, new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int stCode, CommUser commUser) {
            }
        });
    }

    @Override
    public void spamUser(String userID, final RequestListener listener) {
        communitySDK.spamUser(userID, new Listeners.FetchListener<SimpleResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SimpleResponse simpleResponse) {
                // Failure here uses the spammer_failed string rather than post_failed; a non-null
                // SimpleResponse is forwarded whatever it contains.
                if(simpleResponse != null) {
                    listener.onRequestSucceed(simpleResponse);
                } else {
                    listener.onRequestFailed(context.getString(R.string.spammer_failed));
                }
            }
        });
    }

    @Override
    public void fetchReceivedComments(int page, final RequestListener listener) {
        // The page number goes straight to the SDK; any non-null FeedCommentResponse counts as
        // success.
        communitySDK.fetchReceivedComments(page, new Listeners.SimpleFetchListener<FeedCommentResponse>() {
            @Override
            public void onComplete(FeedCommentResponse feedCommentResponse) {
                if(feedCommentResponse!=null){
                    listener.onRequestSucceed(feedCommentResponse);
                }else{
                    listener.onRequestFailed(context.getString(R.string.post_failed));
                }
            }
        });
    }

    @Override
    public void fetchPostedComments(int page, final RequestListener listener) {
        // Same shape as fetchReceivedComments, for comments this user has posted.
        communitySDK.fetchPostedComments(page, new Listeners.SimpleFetchListener<FeedCommentResponse>() {
            @Override
            public void onComplete(FeedCommentResponse feedCommentResponse) {
                if(feedCommentResponse != null){
                    listener.onRequestSucceed(feedCommentResponse);
                }else{
                    listener.onRequestFailed(context.getString(R.string.post_failed));
                }
            }
        });
    }

    @Override
    public void fetchLikedRecords(String uId, final RequestListener listener) {
        communitySDK.fetchLikedRecords(uId, new Listeners.FetchListener<LikeMeResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(LikeMeResponse likeMeResponse) {
                // Success passes likeMeResponse.likeArrayList, not the response, and that list is
                // not checked for null before it is handed on.
                if(likeMeResponse != null)
                    listener.onRequestSucceed(likeMeResponse.likeArrayList);
                else{
                    listener.onRequestFailed(context.getString(R.string.post_failed));
                }
            }
        });
    }


    @Override
    public void fetchNotifications(final RequestListener listener) {
        communitySDK.fetchNotifications(new Listeners.FetchListener<NotificationResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(NotificationResponse response) {
                // The whole NotificationResponse is forwarded; only a null response counts as
                // failure.
                if(response != null){
                    listener.onRequestSucceed(response);
                }else{
                    listener.onRequestFailed(context.getString(R.string.post_failed));
                }
            }
        });
    }

    @Override
    public void fetchFavoritesFeed(final RequestListener listener) {
        communitySDK.fetchFavoritesFeed(new Listeners.FetchListener<FeedsResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(FeedsResponse response) {
                if(response != null){
                    listener.onRequestSucceed(response);
                }else{
                    // The failure text is a hard-coded literal rather than a string resource, and
                    // the chat and session methods below use the same literal.
                    listener.onRequestFailed("没有数据");
                }
            }
        });
    }

    @Override
    public void fetchSessionList(final RequestListener listener) {
        communitySDK.fetchSessionList(new Listeners.SimpleFetchListener<MessageSessionResponse>() {
            @Override
            public void onComplete(MessageSessionResponse response) {
                if(response != null){
                    // Only response.result is handed over for session lists, while fetchChatList
                    // and sendChatMessage pass the full response.
                    listener.onRequestSucceed(response.result);
                }else{
                    listener.onRequestFailed("没有数据");
                }
            }
        });
    }

    @Override
    public void fetchChatList(String id, final RequestListener listener) {
        communitySDK.fetchChatList(id, new Listeners.SimpleFetchListener<MessageChatListResponse>() {
            @Override
            public void onComplete(MessageChatListResponse response) {
                if(response != null){
                    // The full MessageChatListResponse for the conversation id is forwarded on
                    // success.
                    listener.onRequestSucceed(response);
                }else{
                    listener.onRequestFailed("没有数据");
                }
            }

        });
    }

    @Override
    public void sendChatMessage(String id, String message, final RequestListener listener) {
        communitySDK.sendChatMessage(id, message, new Listeners.SimpleFetchListener<MessageChatResponse>() {
            @Override
            public void onComplete(MessageChatResponse response) {
                if(response != null){
                    // A non-null MessageChatResponse is treated as a sent message; its error code
                    // is not checked.
                    listener.onRequestSucceed(response);
                }else{
                    listener.onRequestFailed("没有数据");
                }
            }

        });
    }

    @Override
    public void fetchUnReadMessageCount(final Context context, final RequestListener listener) {
        communitySDK.fetchUnReadMessageCount(new Listeners.FetchListener<MsgCountResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(MsgCountResponse msgCountResponse) {
                if(msgCountResponse != null){
                    listener.onRequestSucceed(msgCountResponse);
                }else{
                    listener.onRequestFailed(context.getString(R.string.post_failed));
                }
            }
        });
    }

    @Override
    public void upLoadUserAvatar(String filePath, final RequestListener listener) {
        // The file path goes to the SDK's updateUserProtrait; on a null response the failure is
        // reported with a null message, so listeners must handle a null String.
        communitySDK.updateUserProtrait(filePath, new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
            @Override
            public void onComplete(PortraitUploadResponse portraitUploadResponse) {
                if(portraitUploadResponse != null){
                    listener.onRequestSucceed(portraitUploadResponse);
                }else{
                    listener.onRequestFailed(null);
                }
            }

        });
    }

    @Override
    public void upLoadUserInfo(CommUser commUser, final RequestListener listener) {
        // This SDK call takes a CommListener rather than a FetchListener, but the callback shape
        // is the same: a non-null Response is success.
        communitySDK.updateUserProfile(commUser, new Listeners.CommListener(){
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Response response) {
                if(response != null){
                    listener.onRequestSucceed(response);
                }else{
                    // As with the avatar upload, failure carries a null message.
                    listener.onRequestFailed(null);
                }
            }
        });
    }


}
