// Stand-in for com.umeng.comm.core.beans.FeedItem (umeng community SDK): a community post; put into Intents as a Parcelable.
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FeedItem implements Parcelable {
    public String id;
    public String title;
    public String text;
    // 发布时间，毫秒数的十进制字符串
    public String publishTime;
    public String addTime;
    public int type;
    public CommUser creator = new CommUser();
    public List<ImageItem> imageUrls = new ArrayList<ImageItem>();
    public List<Topic> topics = new ArrayList<Topic>();
    public int likeCount;
    public int commentCount;
    // 以下三项相对于当前登录用户
    public boolean isLiked;
    public boolean isCollected;
    public boolean isRecommended;
    // 该条所在那一页之后的下一页，没有下一页时为 null
    public String nextPageUrl;

    public enum FEED_TYPE {
        MULT
    }

    public FeedItem() {
    }

    public List<ImageItem> getImages() {
        return imageUrls;
    }

    protected FeedItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        text = in.readString();
        publishTime = in.readString();
        addTime = in.readString();
        type = in.readInt();
        creator = in.readParcelable(CommUser.class.getClassLoader());
        int images = in.readInt();
        imageUrls = images < 0 ? null : new ArrayList<ImageItem>(images);
        for (int i = 0; i < images; i++) {
            imageUrls.add(new ImageItem(in.readString(), null, in.readString()));
        }
        int topicCount = in.readInt();
        topics = topicCount < 0 ? null : new ArrayList<Topic>(topicCount);
        for (int i = 0; i < topicCount; i++) {
            Topic topic = new Topic();
            topic.id = in.readString();
            topic.name = in.readString();
            topic.desc = in.readString();
            topic.icon = in.readString();
            topic.isFocused = in.readInt() != 0;
            topics.add(topic);
        }
        likeCount = in.readInt();
        commentCount = in.readInt();
        isLiked = in.readInt() != 0;
        isCollected = in.readInt() != 0;
        isRecommended = in.readInt() != 0;
        nextPageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(publishTime);
        dest.writeString(addTime);
        dest.writeInt(type);
        dest.writeParcelable(creator, flags);
        dest.writeInt(imageUrls == null ? -1 : imageUrls.size());
        if (imageUrls != null) {
            for (ImageItem image : imageUrls) {
                dest.writeString(image.thumbnail);
                dest.writeString(image.originImageUrl);
            }
        }
        dest.writeInt(topics == null ? -1 : topics.size());
        if (topics != null) {
            for (Topic topic : topics) {
                dest.writeString(topic.id);
                dest.writeString(topic.name);
                dest.writeString(topic.desc);
                dest.writeString(topic.icon);
                dest.writeInt(topic.isFocused ? 1 : 0);
            }
        }
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(isLiked ? 1 : 0);
        dest.writeInt(isCollected ? 1 : 0);
        dest.writeInt(isRecommended ? 1 : 0);
        dest.writeString(nextPageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
}
