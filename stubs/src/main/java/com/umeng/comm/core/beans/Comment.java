// Stand-in for com.umeng.comm.core.beans.Comment (umeng community SDK): a comment on a post, or a reply to another comment.
package com.umeng.comm.core.beans;

public class Comment {
    public String id;
    public String text;
    // "yyyy-MM-dd HH:mm:ss"
    public String createTime;
    public CommUser creator;
    public String feedId;
    public FeedItem feedItem;
    // 楼层：帖子本身为 1 楼，第一条评论为 2 楼
    public int floor;
    public int likeCount;
    // 当前登录用户是否赞过
    public boolean liked;
    public String replyCommentId;
    public CommUser replyUser;
    // 被回复的那条评论
    public Comment childComment;

    public enum CommentOrder {
        ASC
    }

    public Comment() {
    }

    // 同一条评论（同 id）在不同页里出现时视为相等，列表可据此去重
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Comment) || id == null) {
            return false;
        }
        return id.equals(((Comment) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
