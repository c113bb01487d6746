/*
 * Model of one comment on a topic. It holds the author, the text, an avatar, the reply time, like
 * state and a picture. It is built either from explicit values or from a JSON object. A separate
 * localpic field is kept only through its own setter.
 */
package com.quateren.meiyun.engine.model;

import org.json.JSONObject;

public class TopicComment {
    private String topicId; // 评论id
    private String uid;     // 用户id
    private String content; // 内容
    private String iconUrl; // 头像
    private String replyTime; // 回复时间
    /**
     * isLike and likeCount are independent, so changing one through its setter does not adjust the
     * other.
     */
    private boolean isLike; // 是否点击赞
    private String nickname; // 用户昵称
    private boolean isSelf; // 是否是自己点击的赞
    private int likeCount; // 点击赞的数量
    private String pic; // 图片地址

    public TopicComment(String topicId, String uid, String content, String iconUrl, String replyTime, boolean isLike, String nickname, boolean isSelf, int likes, String pic) {
        this.topicId = topicId;
        this.uid = uid;
        this.content = content;
        this.iconUrl = iconUrl;
        this.replyTime = replyTime;
        this.isLike = isLike;
        this.nickname = nickname;
        this.isSelf = isSelf;
        this.likeCount = likes;
        this.pic = pic;
    }

    /**
     * Maps id to topicId, avatar to iconUrl and replytime to replyTime. The like and self flags
     * are true only when islike_comment or is_self equals exactly 1, so a missing key, 0 or 2 all
     * give false. Missing text keys become empty strings, and a missing likes key becomes 0.
     */
    public TopicComment(JSONObject object) {
        this(object.optString("id"),
                object.optString("uid"),
                object.optString("content"),
                object.optString("avatar"),
                object.optString("replytime"),
                object.optInt("islike_comment") == 1,
                object.optString("nickname"),
                object.optInt("is_self") == 1,
                object.optInt("likes"),
                object.optString("pic"));
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Neither constructor sets this field, and toString leaves it out, so it stays null until
     * setLocalpic is called.
     */
    private String localpic;

    public String getLocalpic() {
        return localpic;
    }

    public void setLocalpic(String localpic) {
        this.localpic = localpic;
    }

    /**
     * Prints likeCount under the label likes and leaves out localpic.
     */
    @Override
    public String toString() {
        return "TopicComment{" +
                "topicId='" + topicId + '\'' +
                ", uid='" + uid + '\'' +
                ", content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", replyTime='" + replyTime + '\'' +
                ", isLike=" + isLike +
                ", nickname='" + nickname + '\'' +
                ", isSelf=" + isSelf +
                ", likes=" + likeCount +
                ", pic='" + pic + '\'' +
                '}';
    }
}
