// Stand-in for com.umeng.comm.core.beans.ImageItem (umeng community SDK): one image of a post (thumbnail, middle and original URL).
package com.umeng.comm.core.beans;

public class ImageItem {
    public String thumbnail;
    public String middleImageUrl;
    public String originImageUrl;

    public ImageItem(String thumbnail, String middleImageUrl, String originImageUrl) {
        this.thumbnail = thumbnail;
        this.middleImageUrl = middleImageUrl;
        this.originImageUrl = originImageUrl;
    }
}
