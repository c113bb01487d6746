// Stand-in for the umeng community server behind the community SDK: one in-memory community shared by the process.
package com.umeng.comm.core.impl;

import com.umeng.comm.core.beans.Category;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.beans.MessageChat;
import com.umeng.comm.core.beans.Notification;
import com.umeng.comm.core.beans.Topic;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 社区的全部数据与规则。每个方法在锁内算出一个完整的应答，应答里的对象都是副本：
 * 调用方改动它们不会改动社区；isLiked / isCollected / isFollowed / isFocused / liked
 * 都是相对当前登录用户的。errCode 0 为成功。
 */
final class CommunityStore {
    static final int PAGE_SIZE = 20;

    static final int ERR_NOT_LOGIN = 20001;
    static final int ERR_NOT_FOUND = 20002;
    static final int ERR_DUPLICATE = 20003;
    static final int ERR_FORBIDDEN = 20004;
    static final int ERR_BAD_REQUEST = 20005;

    private static final String PAGE_PREFIX = "umengcomm://page/";

    private static final CommunityStore sInstance = new CommunityStore();

    static CommunityStore get() {
        return sInstance;
    }

    private File imageDir;
    private long seq;
    private String currentUid;

    /**
     * All community data lives only in these in-memory collections and is lost when the process
     * ends, whereas the real community keeps it on the umeng server across processes and devices.
     */
    private final Map<String, CommUser> users = new LinkedHashMap<String, CommUser>();
    // uid -> 他关注的 uid
    private final Map<String, LinkedHashSet<String>> followings = new HashMap<String, LinkedHashSet<String>>();
    private final List<Category> categories = new ArrayList<Category>();
    // categoryId -> topicIds
    private final Map<String, List<String>> categoryTopics = new HashMap<String, List<String>>();
    private final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
    // uid -> 关注的 topicIds
    private final Map<String, LinkedHashSet<String>> followedTopics = new HashMap<String, LinkedHashSet<String>>();
    // 按发布先后
    private final Map<String, FeedItem> feeds = new LinkedHashMap<String, FeedItem>();
    // feedId -> (uid -> 赞)
    private final Map<String, LinkedHashMap<String, Like>> feedLikes = new HashMap<String, LinkedHashMap<String, Like>>();
    // 全部的赞，按先后
    private final List<Like> likeLog = new ArrayList<Like>();
    // uid -> 收藏的 feedIds，按收藏先后
    private final Map<String, LinkedHashSet<String>> favorites = new HashMap<String, LinkedHashSet<String>>();
    // 按发表先后
    private final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
    // commentId -> 赞过的 uid
    private final Map<String, Set<String>> commentLikes = new HashMap<String, Set<String>>();
    // uid -> 收到的通知，按先后
    private final Map<String, List<Notification>> notifications = new HashMap<String, List<Notification>>();
    private final List<Chat> chats = new ArrayList<Chat>();
    // uid -> {未读评论, 未读赞, 未读通知}
    private final Map<String, int[]> unread = new HashMap<String, int[]>();

    private static final class Chat {
        String from;
        String to;
        String content;
        String createTime;
        boolean read;
    }

    private CommunityStore() {
        loadSeed();
    }

    /**
     * 社区后台事先建好的圈子分类、话题和管理员账号，来自 stubs/src/main/resources/umeng_comm_seed.json
     */
    private void loadSeed() {
        java.io.InputStream in = CommunityStore.class.getResourceAsStream("/umeng_comm_seed.json");
        if (in == null) {
            return;
        }
        try {
            java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            JSONObject seed = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            JSONArray cats = seed.optJSONArray("categories");
            for (int i = 0; cats != null && i < cats.length(); i++) {
                JSONObject c = cats.getJSONObject(i);
                Category category = new Category();
                category.id = c.getString("id");
                category.name = c.optString("name");
                categories.add(category);
                List<String> ids = new ArrayList<String>();
                JSONArray ts = c.optJSONArray("topics");
                for (int j = 0; ts != null && j < ts.length(); j++) {
                    JSONObject t = ts.getJSONObject(j);
                    Topic topic = new Topic();
                    topic.id = t.getString("id");
                    topic.name = t.optString("name");
                    topic.desc = t.optString("desc");
                    topic.icon = t.optString("icon");
                    topics.put(topic.id, topic);
                    ids.add(topic.id);
                }
                categoryTopics.put(category.id, ids);
            }
            JSONArray us = seed.optJSONArray("users");
            for (int i = 0; us != null && i < us.length(); i++) {
                JSONObject u = us.getJSONObject(i);
                CommUser user = new CommUser();
                user.id = u.getString("id");
                user.name = u.optString("name");
                user.iconUrl = u.optString("iconUrl");
                users.put(user.id, user);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("bad umeng_comm_seed.json", e);
        }
    }

    synchronized void setImageDir(File dir) {
        imageDir = dir;
    }

    // ---------------------------------------------------------------- 登录、资料

    /**
     * 以应用自己的账号登录：社区用户 id 就是应用的 uid，昵称、头像随登录更新。
     */
    synchronized CommUser login(CommUser account) {
        if (account == null || isEmpty(account.id)) {
            return null;
        }
        CommUser user = users.get(account.id);
        if (user == null) {
            user = new CommUser();
            user.id = account.id;
            users.put(user.id, user);
        }
        if (account.name != null) {
            user.name = account.name;
        }
        if (account.iconUrl != null) {
            user.iconUrl = account.iconUrl;
        }
        currentUid = user.id;
        return userView(user);
    }

    synchronized CommUser logout() {
        CommUser me = me();
        currentUid = null;
        return me == null ? null : userView(me);
    }

    synchronized ProfileResponse profile(String uid) {
        ProfileResponse r = new ProfileResponse();
        CommUser user = users.get(uid);
        if (user == null) {
            r.errCode = ERR_NOT_FOUND;
        } else {
            r.result = userView(user);
        }
        return r;
    }

    synchronized Response updateProfile(CommUser user) {
        Response r = new Response();
        CommUser me = me();
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
        } else if (user.id != null && !user.id.equals(me.id)) {
            r.errCode = ERR_FORBIDDEN;
        } else {
            if (user.name != null) {
                me.name = user.name;
            }
            if (user.iconUrl != null) {
                me.iconUrl = user.iconUrl;
            }
        }
        return r;
    }

    PortraitUploadResponse updatePortrait(String filePath) {
        PortraitUploadResponse r = new PortraitUploadResponse();
        synchronized (this) {
            if (me() == null) {
                r.errCode = ERR_NOT_LOGIN;
                return r;
            }
        }
        String url = saveImage(filePath);
        synchronized (this) {
            CommUser me = me();
            if (me == null) {
                r.errCode = ERR_NOT_LOGIN;
            } else if (url == null) {
                r.errCode = ERR_BAD_REQUEST;
            } else {
                me.iconUrl = url;
                r.mIconUrl = url;
            }
        }
        return r;
    }

    /**
     * 把本地图片存进社区的图片目录，返回它的 file:// 地址；文件读不到时为 null。
     */
    String saveImage(String path) {
        File src = new File(path);
        if (!src.isFile()) {
            return null;
        }
        File dir;
        String name;
        synchronized (this) {
            dir = imageDir != null ? imageDir : new File(System.getProperty("java.io.tmpdir"), "umeng_comm");
            name = newId();
        }
        String fileName = src.getName();
        int dot = fileName.lastIndexOf('.');
        File dst = new File(dir, name + (dot >= 0 ? fileName.substring(dot) : ""));
        dir.mkdirs();
        byte[] buffer = new byte[8192];
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
            close(out);
        }
        return "file://" + dst.getAbsolutePath();
    }

    // ---------------------------------------------------------------- 帖子

    synchronized FeedItemResponse postFeed(FeedItem in) {
        FeedItemResponse r = new FeedItemResponse();
        CommUser me = me();
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
            return r;
        }
        List<Topic> feedTopics = new ArrayList<Topic>();
        if (in.topics != null) {
            for (Topic t : in.topics) {
                Topic topic = topics.get(t.id);
                if (topic == null) {
                    r.errCode = ERR_NOT_FOUND;
                    return r;
                }
                feedTopics.add(topic);
            }
        }
        FeedItem feed = new FeedItem();
        feed.id = newId();
        feed.title = in.title;
        feed.text = in.text;
        feed.type = in.type;
        feed.creator = me;
        feed.topics = feedTopics;
        if (in.imageUrls != null) {
            for (ImageItem image : in.imageUrls) {
                feed.imageUrls.add(new ImageItem(image.thumbnail, null, image.originImageUrl));
            }
        }
        feed.publishTime = String.valueOf(System.currentTimeMillis());
        feeds.put(feed.id, feed);
        r.result = feedView(feed);
        return r;
    }

    /**
     * 只有作者能删；帖子的赞、收藏、评论一并删去。
     */
    synchronized Response deleteFeed(String feedId) {
        Response r = new Response();
        CommUser me = me();
        FeedItem feed = feeds.get(feedId);
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
        } else if (feed == null) {
            r.errCode = ERR_NOT_FOUND;
        } else if (feed.creator != me) {
            r.errCode = ERR_FORBIDDEN;
        } else {
            feeds.remove(feedId);
            LinkedHashMap<String, Like> likes = feedLikes.remove(feedId);
            if (likes != null) {
                likeLog.removeAll(likes.values());
            }
            for (LinkedHashSet<String> ids : favorites.values()) {
                ids.remove(feedId);
            }
            List<String> gone = new ArrayList<String>();
            for (Comment c : comments.values()) {
                if (feedId.equals(c.feedId)) {
                    gone.add(c.id);
                }
            }
            for (String id : gone) {
                comments.remove(id);
                commentLikes.remove(id);
            }
        }
        return r;
    }

    synchronized FeedItemResponse feed(String feedId) {
        FeedItemResponse r = new FeedItemResponse();
        FeedItem feed = feeds.get(feedId);
        if (feed == null) {
            r.errCode = ERR_NOT_FOUND;
        } else {
            r.result = feedView(feed);
        }
        return r;
    }

    // 各种帖子列表：kind 与 arg 一起也写进 nextPageUrl，翻页时据此重算
    static final String FEEDS_HOT = "hot";
    static final String FEEDS_FRIENDS = "friends";
    static final String FEEDS_FAVORITES = "favorites";
    static final String FEEDS_USER = "user";
    static final String FEEDS_SEARCH = "search";
    static final String FEEDS_TOPIC = "topic";
    static final String FEEDS_TOPIC_HOT = "topichot";
    static final String FEEDS_TOPIC_TOP = "topictop";
    static final String COMMENTS = "comments";

    /**
     * 好友动态和收藏是当前登录用户的，arg 取他的 uid。
     */
    synchronized FeedsResponse myFeeds(String kind) {
        if (currentUid == null) {
            FeedsResponse r = new FeedsResponse();
            r.errCode = ERR_NOT_LOGIN;
            return r;
        }
        return feedsPage(kind, currentUid, 0);
    }

    synchronized FeedsResponse feedsPage(String kind, String arg, int page) {
        FeedsResponse r = new FeedsResponse();
        List<FeedItem> all = feedQuery(kind, arg == null ? "" : arg);
        int from = Math.min(all.size(), page * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        String next = to < all.size() ? pageUrl(kind, arg, page + 1) : null;
        for (int i = from; i < to; i++) {
            FeedItem item = feedView(all.get(i));
            item.nextPageUrl = next;
            r.result.add(item);
        }
        r.nextPageUrl = next;
        return r;
    }

    private List<FeedItem> feedQuery(String kind, String arg) {
        // 最新的在前
        List<FeedItem> newest = new ArrayList<FeedItem>(feeds.values());
        Collections.reverse(newest);
        List<FeedItem> out = new ArrayList<FeedItem>();
        if (FEEDS_HOT.equals(kind)) {
            out.addAll(newest);
            sortHot(out);
        } else if (FEEDS_TOPIC.equals(kind) || FEEDS_TOPIC_HOT.equals(kind)) {
            for (FeedItem feed : newest) {
                for (Topic t : feed.topics) {
                    if (t.id.equals(arg)) {
                        out.add(feed);
                        break;
                    }
                }
            }
            if (FEEDS_TOPIC_HOT.equals(kind)) {
                sortHot(out);
            }
        } else if (FEEDS_USER.equals(kind)) {
            for (FeedItem feed : newest) {
                if (feed.creator.id.equals(arg)) {
                    out.add(feed);
                }
            }
        } else if (FEEDS_FRIENDS.equals(kind)) {
            // 自己和自己关注的人发的
            Set<String> followed = followingsOf(arg);
            for (FeedItem feed : newest) {
                if (feed.creator.id.equals(arg) || followed.contains(feed.creator.id)) {
                    out.add(feed);
                }
            }
        } else if (FEEDS_FAVORITES.equals(kind)) {
            // 最近收藏的在前
            List<String> ids = new ArrayList<String>(favoritesOf(arg));
            Collections.reverse(ids);
            for (String id : ids) {
                FeedItem feed = feeds.get(id);
                if (feed != null) {
                    out.add(feed);
                }
            }
        } else if (FEEDS_SEARCH.equals(kind)) {
            String key = arg.toLowerCase(Locale.getDefault());
            for (FeedItem feed : newest) {
                if (contains(feed.title, key) || contains(feed.text, key)) {
                    out.add(feed);
                }
            }
        }
        // FEEDS_TOPIC_TOP：置顶帖，社区里没有置顶的帖子
        return out;
    }

    /**
     * 热门：赞数加评论数多的在前，一样多时新的在前（排序是稳定的）。
     */
    private static void sortHot(List<FeedItem> list) {
        Collections.sort(list, new Comparator<FeedItem>() {
            @Override
            public int compare(FeedItem a, FeedItem b) {
                int sa = a.likeCount + a.commentCount;
                int sb = b.likeCount + b.commentCount;
                return sa == sb ? 0 : (sa > sb ? -1 : 1);
            }
        });
    }

    synchronized SimpleResponse likeFeed(String feedId, boolean like) {
        SimpleResponse r = new SimpleResponse();
        CommUser me = me();
        FeedItem feed = feeds.get(feedId);
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
            return r;
        }
        if (feed == null) {
            r.errCode = ERR_NOT_FOUND;
            return r;
        }
        LinkedHashMap<String, Like> likes = feedLikes.get(feedId);
        if (likes == null) {
            likes = new LinkedHashMap<String, Like>();
            feedLikes.put(feedId, likes);
        }
        if (like) {
            if (likes.containsKey(me.id)) {
                r.errCode = ERR_DUPLICATE;
                return r;
            }
            Like record = new Like();
            record.creator = me;
            record.feedItem = feed;
            record.createTime = now();
            likes.put(me.id, record);
            likeLog.add(record);
            feed.likeCount++;
            if (feed.creator != me) {
                unreadOf(feed.creator.id)[1]++;
            }
        } else {
            Like record = likes.remove(me.id);
            if (record == null) {
                r.errCode = ERR_NOT_FOUND;
                return r;
            }
            likeLog.remove(record);
            feed.likeCount--;
        }
        return r;
    }

    synchronized SimpleResponse favoriteFeed(String feedId, boolean favorite) {
        SimpleResponse r = new SimpleResponse();
        CommUser me = me();
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
        } else if (!feeds.containsKey(feedId)) {
            r.errCode = ERR_NOT_FOUND;
        } else if (favorite) {
            LinkedHashSet<String> ids = favorites.get(me.id);
            if (ids == null) {
                ids = new LinkedHashSet<String>();
                favorites.put(me.id, ids);
            }
            if (!ids.add(feedId)) {
                r.errCode = ERR_DUPLICATE;
            }
        } else if (!favoritesOf(me.id).remove(feedId)) {
            r.errCode = ERR_NOT_FOUND;
        }
        return r;
    }

    private SimpleResponse report(boolean exists) {
        SimpleResponse r = new SimpleResponse();
        if (me() == null) {
            r.errCode = ERR_NOT_LOGIN;
        } else if (!exists) {
            r.errCode = ERR_NOT_FOUND;
        }
        return r;
    }

    /**
     * The report is only checked: the caller must be logged in and the feed must exist. Nothing is
     * recorded, and the feed stays in every list, whereas the real server records the report.
     */
    synchronized SimpleResponse spamFeed(String feedId) {
        return report(feeds.containsKey(feedId));
    }

    synchronized SimpleResponse spamUser(String uid) {
        return report(users.containsKey(uid));
    }

    // ---------------------------------------------------------------- 评论

    /**
     * 评论帖子（feedId 或 feedItem.id）；带 replyCommentId 时是回复那条评论。
     * 帖子作者、被回复的人各记一条未读评论（自己的不算）。
     */
    synchronized PostCommentResponse postComment(Comment in) {
        CommUser me = me();
        String feedId = in.feedId != null ? in.feedId : (in.feedItem != null ? in.feedItem.id : null);
        FeedItem feed = feedId == null ? null : feeds.get(feedId);
        Comment replied = in.replyCommentId == null ? null : comments.get(in.replyCommentId);
        PostCommentResponse r;
        if (me == null) {
            r = new PostCommentResponse(null);
            r.errCode = ERR_NOT_LOGIN;
            return r;
        }
        if (feed == null || (in.replyCommentId != null && replied == null)) {
            r = new PostCommentResponse(null);
            r.errCode = ERR_NOT_FOUND;
            return r;
        }
        Comment c = new Comment();
        c.id = newId();
        c.text = in.text;
        c.creator = me;
        c.feedId = feed.id;
        c.createTime = now();
        c.replyCommentId = in.replyCommentId;
        c.childComment = replied;
        if (in.replyUser != null) {
            CommUser known = users.get(in.replyUser.id);
            c.replyUser = known != null ? known : copyUser(in.replyUser);
        }
        feed.commentCount++;
        c.floor = feed.commentCount + 1;
        comments.put(c.id, c);
        Set<String> receivers = new HashSet<String>();
        receivers.add(feed.creator.id);
        if (c.replyUser != null && users.containsKey(c.replyUser.id)) {
            receivers.add(c.replyUser.id);
        }
        if (replied != null) {
            receivers.add(replied.creator.id);
        }
        receivers.remove(me.id);
        for (String uid : receivers) {
            unreadOf(uid)[0]++;
        }
        return new PostCommentResponse(commentView(c, true));
    }

    /**
     * 帖子的评论，先发的在前。
     */
    synchronized CommentResponse commentsPage(String feedId, int page) {
        CommentResponse r = new CommentResponse();
        if (!feeds.containsKey(feedId)) {
            r.errCode = ERR_NOT_FOUND;
            return r;
        }
        List<Comment> all = new ArrayList<Comment>();
        for (Comment c : comments.values()) {
            if (feedId.equals(c.feedId)) {
                all.add(c);
            }
        }
        int from = Math.min(all.size(), page * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        for (int i = from; i < to; i++) {
            r.result.add(commentView(all.get(i), true));
        }
        r.nextPageUrl = to < all.size() ? pageUrl(COMMENTS, feedId, page + 1) : null;
        return r;
    }

    /**
     * 赞一条评论；已赞过则取消。
     */
    synchronized SimpleResponse likeComment(String commentId) {
        SimpleResponse r = new SimpleResponse();
        CommUser me = me();
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
        } else if (!comments.containsKey(commentId)) {
            r.errCode = ERR_NOT_FOUND;
        } else {
            Set<String> likers = commentLikes.get(commentId);
            if (likers == null) {
                likers = new HashSet<String>();
                commentLikes.put(commentId, likers);
            }
            if (!likers.add(me.id)) {
                likers.remove(me.id);
            }
        }
        return r;
    }

    /**
     * received 为 true：别人评论我的帖子或回复我的；否则：我发出的。新的在前，page 从 0 起。
     */
    synchronized FeedCommentResponse myComments(boolean received, int page) {
        FeedCommentResponse r = new FeedCommentResponse();
        CommUser me = me();
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
            return r;
        }
        List<Comment> all = new ArrayList<Comment>();
        for (Comment c : comments.values()) {
            boolean mine = c.creator == me;
            if (received ? !mine && isToMe(c, me) : mine) {
                all.add(c);
            }
        }
        Collections.reverse(all);
        int from = Math.min(all.size(), Math.max(page, 0) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        for (int i = from; i < to; i++) {
            r.commentArrayList.add(commentView(all.get(i), true));
        }
        if (received) {
            unreadOf(me.id)[0] = 0;
        }
        return r;
    }

    private boolean isToMe(Comment c, CommUser me) {
        FeedItem feed = feeds.get(c.feedId);
        return (feed != null && feed.creator == me)
                || (c.replyUser != null && me.id.equals(c.replyUser.id))
                || (c.childComment != null && c.childComment.creator == me);
    }

    // ---------------------------------------------------------------- 话题

    synchronized TopicResponse allTopics() {
        TopicResponse r = new TopicResponse();
        for (Topic t : topics.values()) {
            r.result.add(topicView(t));
        }
        return r;
    }

    synchronized CategoryResponse categories() {
        CategoryResponse r = new CategoryResponse();
        for (Category c : categories) {
            Category copy = new Category();
            copy.id = c.id;
            copy.name = c.name;
            r.result.add(copy);
        }
        return r;
    }

    synchronized TopicResponse categoryTopics(String categoryId) {
        TopicResponse r = new TopicResponse();
        List<String> ids = categoryTopics.get(categoryId);
        if (ids != null) {
            for (String id : ids) {
                r.result.add(topicView(topics.get(id)));
            }
        }
        return r;
    }

    synchronized TopicResponse followedTopics(String uid) {
        TopicResponse r = new TopicResponse();
        LinkedHashSet<String> ids = followedTopics.get(uid);
        if (ids != null) {
            for (String id : ids) {
                r.result.add(topicView(topics.get(id)));
            }
        }
        return r;
    }

    /**
     * 推荐话题：帖子多的在前。
     */
    synchronized TopicResponse recommendedTopics() {
        final Map<String, Integer> counts = new HashMap<String, Integer>();
        for (Topic t : topics.values()) {
            counts.put(t.id, 0);
        }
        for (FeedItem feed : feeds.values()) {
            for (Topic t : feed.topics) {
                counts.put(t.id, counts.get(t.id) + 1);
            }
        }
        List<Topic> list = new ArrayList<Topic>(topics.values());
        Collections.sort(list, new Comparator<Topic>() {
            @Override
            public int compare(Topic a, Topic b) {
                return counts.get(b.id) - counts.get(a.id);
            }
        });
        TopicResponse r = new TopicResponse();
        for (Topic t : list) {
            r.result.add(topicView(t));
        }
        return r;
    }

    synchronized TopicItemResponse topic(String topicId) {
        TopicItemResponse r = new TopicItemResponse();
        Topic topic = topics.get(topicId);
        if (topic == null) {
            r.errCode = ERR_NOT_FOUND;
        } else {
            r.result = topicView(topic);
        }
        return r;
    }

    synchronized TopicResponse searchTopic(String keyword) {
        TopicResponse r = new TopicResponse();
        String key = keyword.toLowerCase(Locale.getDefault());
        for (Topic t : topics.values()) {
            if (contains(t.name, key)) {
                r.result.add(topicView(t));
            }
        }
        return r;
    }

    synchronized Response followTopic(String topicId, boolean follow) {
        Response r = new Response();
        CommUser me = me();
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
        } else if (!topics.containsKey(topicId)) {
            r.errCode = ERR_NOT_FOUND;
        } else if (follow) {
            LinkedHashSet<String> ids = followedTopics.get(me.id);
            if (ids == null) {
                ids = new LinkedHashSet<String>();
                followedTopics.put(me.id, ids);
            }
            if (!ids.add(topicId)) {
                r.errCode = ERR_DUPLICATE;
            }
        } else {
            LinkedHashSet<String> ids = followedTopics.get(me.id);
            if (ids == null || !ids.remove(topicId)) {
                r.errCode = ERR_NOT_FOUND;
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- 用户关系

    /**
     * 关注一个人；被关注的人收到一条通知。
     */
    synchronized Response followUser(String uid, boolean follow) {
        Response r = new Response();
        CommUser me = me();
        CommUser target = users.get(uid);
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
        } else if (target == null) {
            r.errCode = ERR_NOT_FOUND;
        } else if (target == me) {
            r.errCode = ERR_FORBIDDEN;
        } else if (follow) {
            LinkedHashSet<String> ids = followings.get(me.id);
            if (ids == null) {
                ids = new LinkedHashSet<String>();
                followings.put(me.id, ids);
            }
            if (!ids.add(uid)) {
                r.errCode = ERR_DUPLICATE;
            } else {
                Notification n = new Notification();
                n.from = me;
                n.msg = (me.name == null ? "" : me.name) + "关注了你";
                n.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                List<Notification> list = notifications.get(uid);
                if (list == null) {
                    list = new ArrayList<Notification>();
                    notifications.put(uid, list);
                }
                list.add(n);
                unreadOf(uid)[2]++;
            }
        } else if (!followingsOf(me.id).remove(uid)) {
            r.errCode = ERR_NOT_FOUND;
        }
        return r;
    }

    synchronized FansResponse followedUsers(String uid) {
        FansResponse r = new FansResponse();
        for (String id : followingsOf(uid)) {
            r.result.add(userView(users.get(id)));
        }
        return r;
    }

    synchronized FansResponse fans(String uid) {
        FansResponse r = new FansResponse();
        for (CommUser user : users.values()) {
            if (followingsOf(user.id).contains(uid)) {
                r.result.add(userView(user));
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- 消息

    /**
     * 别人给 uid 的帖子点的赞，新的在前；看自己的时清掉未读赞。
     */
    synchronized LikeMeResponse likedRecords(String uid) {
        LikeMeResponse r = new LikeMeResponse();
        for (int i = likeLog.size() - 1; i >= 0; i--) {
            Like like = likeLog.get(i);
            if (!like.feedItem.creator.id.equals(uid) || like.creator.id.equals(uid)) {
                continue;
            }
            Like copy = new Like();
            copy.creator = userView(like.creator);
            copy.feedItem = feedView(like.feedItem);
            copy.createTime = like.createTime;
            r.likeArrayList.add(copy);
        }
        if (uid != null && uid.equals(currentUid)) {
            unreadOf(uid)[1] = 0;
        }
        return r;
    }

    synchronized NotificationResponse notifications() {
        NotificationResponse r = new NotificationResponse();
        CommUser me = me();
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
            return r;
        }
        List<Notification> list = notifications.get(me.id);
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Notification n = list.get(i);
                Notification copy = new Notification();
                copy.from = userView(n.from);
                copy.msg = n.msg;
                copy.timeStamp = n.timeStamp;
                r.result.add(copy);
            }
        }
        unreadOf(me.id)[2] = 0;
        return r;
    }

    synchronized MsgCountResponse unreadCount() {
        MsgCountResponse r = new MsgCountResponse();
        CommUser me = me();
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
            return r;
        }
        int privateMsg = 0;
        for (Chat chat : chats) {
            if (chat.to.equals(me.id) && !chat.read) {
                privateMsg++;
            }
        }
        int[] counts = unreadOf(me.id);
        try {
            JSONObject json = new JSONObject();
            json.put("comment", counts[0]);
            json.put("like", counts[1]);
            json.put("notice", counts[2]);
            json.put("private_msg", privateMsg);
            r.mJsonObject = json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    /**
     * 和我有私信往来的人，最近来往的在前。
     */
    synchronized MessageSessionResponse sessions() {
        MessageSessionResponse r = new MessageSessionResponse();
        CommUser me = me();
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
            return r;
        }
        LinkedHashSet<String> partners = new LinkedHashSet<String>();
        for (int i = chats.size() - 1; i >= 0; i--) {
            Chat chat = chats.get(i);
            if (chat.from.equals(me.id)) {
                partners.add(chat.to);
            } else if (chat.to.equals(me.id)) {
                partners.add(chat.from);
            }
        }
        for (String uid : partners) {
            r.result.add(userView(users.get(uid)));
        }
        return r;
    }

    /**
     * 和 uid 的私信，先发的在前；他发给我的随之标为已读。
     */
    synchronized MessageChatListResponse chatList(String uid) {
        MessageChatListResponse r = new MessageChatListResponse();
        CommUser me = me();
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
            return r;
        }
        if (!users.containsKey(uid)) {
            r.errCode = ERR_NOT_FOUND;
            return r;
        }
        for (Chat chat : chats) {
            boolean mineOut = chat.from.equals(me.id) && chat.to.equals(uid);
            boolean mineIn = chat.from.equals(uid) && chat.to.equals(me.id);
            if (mineOut || mineIn) {
                r.result.add(chatView(chat));
                if (mineIn) {
                    chat.read = true;
                }
            }
        }
        return r;
    }

    synchronized MessageChatResponse sendChat(String uid, String content) {
        MessageChatResponse r = new MessageChatResponse();
        CommUser me = me();
        if (me == null) {
            r.errCode = ERR_NOT_LOGIN;
        } else if (!users.containsKey(uid)) {
            r.errCode = ERR_NOT_FOUND;
        } else if (uid.equals(me.id)) {
            r.errCode = ERR_FORBIDDEN;
        } else {
            Chat chat = new Chat();
            chat.from = me.id;
            chat.to = uid;
            chat.content = content;
            chat.createTime = now();
            chats.add(chat);
            r.result = chatView(chat);
        }
        return r;
    }

    // ---------------------------------------------------------------- 翻页

    static String pageUrl(String kind, String arg, int page) {
        return PAGE_PREFIX + kind + "/" + page + "/" + encode(arg == null ? "" : arg);
    }

    /**
     * 读 nextPageUrl：{kind, page, arg}；不是本社区给出的地址时为 null。
     */
    static String[] parsePageUrl(String url) {
        if (url == null || !url.startsWith(PAGE_PREFIX)) {
            return null;
        }
        String[] parts = url.substring(PAGE_PREFIX.length()).split("/", 3);
        if (parts.length != 3 || !parts[1].matches("\\d+")) {
            return null;
        }
        parts[2] = decode(parts[2]);
        return parts;
    }

    // ---------------------------------------------------------------- 副本

    private CommUser userView(CommUser user) {
        CommUser copy = copyUser(user);
        copy.followCount = followingsOf(user.id).size();
        int fans = 0;
        for (LinkedHashSet<String> ids : followings.values()) {
            if (ids.contains(user.id)) {
                fans++;
            }
        }
        copy.fansCount = fans;
        int count = 0;
        for (FeedItem feed : feeds.values()) {
            if (feed.creator == user) {
                count++;
            }
        }
        copy.feedCount = count;
        copy.isFollowed = currentUid != null && followingsOf(currentUid).contains(user.id);
        return copy;
    }

    private static CommUser copyUser(CommUser user) {
        CommUser copy = new CommUser();
        copy.id = user.id;
        copy.name = user.name;
        copy.iconUrl = user.iconUrl;
        return copy;
    }

    private Topic topicView(Topic topic) {
        Topic copy = new Topic();
        copy.id = topic.id;
        copy.name = topic.name;
        copy.desc = topic.desc;
        copy.icon = topic.icon;
        copy.isFocused = currentUid != null && followedTopics.containsKey(currentUid)
                && followedTopics.get(currentUid).contains(topic.id);
        return copy;
    }

    private FeedItem feedView(FeedItem feed) {
        FeedItem copy = new FeedItem();
        copy.id = feed.id;
        copy.title = feed.title;
        copy.text = feed.text;
        copy.publishTime = feed.publishTime;
        copy.type = feed.type;
        copy.creator = userView(feed.creator);
        for (ImageItem image : feed.imageUrls) {
            copy.imageUrls.add(new ImageItem(image.thumbnail, null, image.originImageUrl));
        }
        for (Topic t : feed.topics) {
            copy.topics.add(topicView(t));
        }
        copy.likeCount = feed.likeCount;
        copy.commentCount = feed.commentCount;
        LinkedHashMap<String, Like> likes = feedLikes.get(feed.id);
        copy.isLiked = currentUid != null && likes != null && likes.containsKey(currentUid);
        copy.isCollected = currentUid != null && favoritesOf(currentUid).contains(feed.id);
        return copy;
    }

    private Comment commentView(Comment c, boolean withChild) {
        Comment copy = new Comment();
        copy.id = c.id;
        copy.text = c.text;
        copy.createTime = c.createTime;
        copy.creator = userView(c.creator);
        copy.feedId = c.feedId;
        FeedItem feed = feeds.get(c.feedId);
        copy.feedItem = feed == null ? null : feedView(feed);
        copy.floor = c.floor;
        Set<String> likers = commentLikes.get(c.id);
        copy.likeCount = likers == null ? 0 : likers.size();
        copy.liked = currentUid != null && likers != null && likers.contains(currentUid);
        copy.replyCommentId = c.replyCommentId;
        if (c.replyUser != null) {
            copy.replyUser = users.get(c.replyUser.id) == c.replyUser ? userView(c.replyUser) : copyUser(c.replyUser);
        }
        if (withChild && c.childComment != null) {
            copy.childComment = commentView(c.childComment, false);
        }
        return copy;
    }

    private MessageChat chatView(Chat chat) {
        MessageChat copy = new MessageChat();
        copy.content = chat.content;
        copy.createTime = chat.createTime;
        copy.creator = userView(users.get(chat.from));
        return copy;
    }

    // ---------------------------------------------------------------- 小工具

    private CommUser me() {
        return currentUid == null ? null : users.get(currentUid);
    }

    private Set<String> followingsOf(String uid) {
        LinkedHashSet<String> ids = followings.get(uid);
        return ids != null ? ids : new LinkedHashSet<String>();
    }

    private Set<String> favoritesOf(String uid) {
        LinkedHashSet<String> ids = favorites.get(uid);
        return ids != null ? ids : new LinkedHashSet<String>();
    }

    private int[] unreadOf(String uid) {
        int[] counts = unread.get(uid);
        if (counts == null) {
            counts = new int[3];
            unread.put(uid, counts);
        }
        return counts;
    }

    private String newId() {
        seq++;
        return String.format(Locale.US, "%08x%016x", System.currentTimeMillis() / 1000, seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static boolean contains(String text, String lowerKey) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(lowerKey);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
