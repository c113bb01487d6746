// Stand-in for com.umeng.comm.core.beans.ImageItem (umeng community SDK): one image of a post (thumbnail and original URL; the middle URL the constructor takes is not kept).
package com.umeng.comm.core.beans;

public class ImageItem {
    public String thumbnail;
    public String originImageUrl;

    public ImageItem(String thumbnail, String middleImageUrl, String originImageUrl) {
        this.thumbnail = thumbnail;
        this.originImageUrl = originImageUrl;
    }
}
