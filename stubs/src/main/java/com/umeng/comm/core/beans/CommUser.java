// Stand-in for com.umeng.comm.core.beans.CommUser (umeng community SDK): a community member; put into Intents as a Parcelable.
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CommUser implements Parcelable {
    public String id;
    public String name;
    public String iconUrl;
    public int fansCount;
    public int followCount;
    public int feedCount;
    // 当前登录用户是否已关注该用户
    public boolean isFollowed;

    public CommUser() {
    }

    public String getId() {
        return id;
    }

    protected CommUser(Parcel in) {
        id = in.readString();
        name = in.readString();
        iconUrl = in.readString();
        fansCount = in.readInt();
        followCount = in.readInt();
        feedCount = in.readInt();
        isFollowed = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeInt(fansCount);
        dest.writeInt(followCount);
        dest.writeInt(feedCount);
        dest.writeInt(isFollowed ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommUser> CREATOR = new Creator<CommUser>() {
        @Override
        public CommUser createFromParcel(Parcel in) {
            return new CommUser(in);
        }

        @Override
        public CommUser[] newArray(int size) {
            return new CommUser[size];
        }
    };
}
