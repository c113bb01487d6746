// Stand-in for com.umeng.comm.core.image.ImageUploader (umeng community SDK): uploads local images, one ImageItem per stored image.
package com.umeng.comm.core.image;

import com.umeng.comm.core.beans.ImageItem;

import java.util.List;

public interface ImageUploader {
    List<ImageItem> upload(List<String> paths);
}
