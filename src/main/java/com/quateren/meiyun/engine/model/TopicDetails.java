/*
 * Builds one question-and-answer topic from a server JSON object in a single constructor pass,
 * copying the scalar fields and turning each object in the comments array into a TopicComment.
 * Only the like and collect flags have setters, so those two are the values meant to change after
 * parsing. Every other field is read-only, except the comment list, which the getter hands out
 * directly.
 */
package com.quateren.meiyun.engine.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答话题详情和它的评论。
 */
public class TopicDetails {
    private String topicId;
    private String title;
    private String content;
    private String addTime;
    private String iconUrl;
    private int commentCount;
    private int likesCount;
    private boolean isLike;
    private boolean isCollect;
    private List<TopicComment> comments;

    /**
     * 键名：topic_id, title, content, addtime, icon(图片地址), comment_count(评论总数), likes,
     * islike / iscollect(为 1 时为 true)，comments 是评论对象数组（见 TopicComment）。
     * 评论列表总是非 null，界面会直接往里加新评论。
     */
    public TopicDetails(JSONObject json) {
        this.topicId = json.optString("topic_id");
        this.title = json.optString("title");
        this.content = json.optString("content");
        this.addTime = json.optString("addtime");
        this.iconUrl = json.optString("icon");
        this.commentCount = json.optInt("comment_count");
        this.likesCount = json.optInt("likes");
        // Only an exact 1 counts as true; 0, 2 or a missing key all give false.
        this.isLike = json.optInt("islike") == 1;
        this.isCollect = json.optInt("iscollect") == 1;
        this.comments = new ArrayList<TopicComment>();
        // optJSONArray yields null when the key is absent or holds something other than an array,
        // which leaves the list empty rather than null.
        JSONArray array = json.optJSONArray("comments");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array and need not equal commentCount.
                if (object != null) {
                    comments.add(new TopicComment(object));
                }
            }
        }
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * Returns the same list the object holds, so items a caller adds show up in later reads and in
     * toString.
     */
    public List<TopicComment> getComments() {
        return comments;
    }

    @Override
    public String toString() {
        return "TopicDetails{" +
                "topicId='" + topicId + '\'' +
                ", title='" + title + '\'' +
                ", addTime='" + addTime + '\'' +
                ", commentCount=" + commentCount +
                ", likesCount=" + likesCount +
                ", isLike=" + isLike +
                ", isCollect=" + isCollect +
                ", comments=" + comments +
                '}';
    }
}
