// Stand-in for the umeng community SDK's default ImageUploader: stores each local image in the community and answers its URL.
package com.umeng.comm.core.impl;

import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.image.ImageUploader;

import java.util.ArrayList;
import java.util.List;

public class CommunityImageUploader implements ImageUploader {

    /**
     * 一张图一个 ImageItem（缩略图、中图、原图同一个地址）；读不到的文件不返回，调用方据数目不符判断失败。
     */
    @Override
    public List<ImageItem> upload(List<String> paths) {
        List<ImageItem> items = new ArrayList<ImageItem>();
        for (String path : paths) {
            String url = CommunityStore.get().saveImage(path);
            if (url != null) {
                items.add(new ImageItem(url, url, url));
            }
        }
        return items;
    }
}
