/*
 * Models one knowledge-base article identified by a topic id and optionally filled from a category
 * JSON object. The JSON constructor first runs the id-only constructor, then copies each key
 * through the setters, logs the raw like and collect flags and turns them into booleans.
 * Afterwards the object is a plain mutable bean whose toString labels several fields with their
 * JSON key names.
 */
package com.quateren.meiyun.engine.model;

import com.quateren.meiyun.utils.MyLog;

import org.json.JSONObject;

public class KnowledgeArticle {
    private String content;
    private String iconUrl;
    private String title;
    private String xiconUrl;
    private String topicId;
    private String nodeId;
    private int readCount;
    private String tag;
    private String addTime;
    private boolean isLike;
    private boolean isCollect;
    private int likeCount;

    /**
     * Leaves every field but topicId at its default: null text, zero counts and false flags.
     */
    public KnowledgeArticle(String topicId){
        this.topicId = topicId;
    }

    /**
     * Missing keys give empty strings for text and 0 for counts, per org.json's opt methods, so an
     * article parsed from {} has readCount and likeCount 0 and both flags false.
     */
    public KnowledgeArticle(String topicId, JSONObject categoryData){
        this(topicId);
        setAddTime(categoryData.optString("addtime"));
        setContent(categoryData.optString("content"));
        setTitle(categoryData.optString("title"));
        setTag(categoryData.optString("view_tag"));
        setIconUrl(categoryData.optString("icon"));
        setXiconUrl(categoryData.optString("xicon"));
        setReadCount(categoryData.optInt("views"));
        setNodeId(categoryData.optString("node_id"));

        // Logs the raw integer flags before conversion, so values other than 0 and 1 stay visible
        // even though they become false below.
        MyLog.i("iscollect " + categoryData.optInt("iscollect"));
        MyLog.i("islike " + categoryData.optInt("islike"));

        // Only the value 1 counts as set: iscollect 1 gives true, while 0, 2 or a missing key give
        // false.
        setIsCollect(categoryData.optInt("iscollect") == 1);
        setIsLike(categoryData.optInt("islike") == 1);

        setLikeCount(categoryData.optInt("likes"));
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getXiconUrl() {
        return xiconUrl;
    }

    public void setXiconUrl(String xiconUrl) {
        this.xiconUrl = xiconUrl;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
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

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Prints readCount, tag and likeCount under their JSON names views, view_tag and likes.
     */
    @Override
    public String toString() {
        return "KnowledgeArticle{" +
                "content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", title='" + title + '\'' +
                ", xiconUrl='" + xiconUrl + '\'' +
                ", topicId='" + topicId + '\'' +
                ", nodeId='" + nodeId + '\'' +
                ", views=" + readCount +
                ", view_tag='" + tag + '\'' +
                ", addTime='" + addTime + '\'' +
                ", isLike=" + isLike +
                ", isCollect=" + isCollect +
                ", likes=" + likeCount +
                '}';
    }
}
