/*
 * Plain holder pairing one local image's original file path with its thumbnail path.
 */
package com.quateren.meiyun.ui.community;

/**
 * 本地相册里的一张图片：原图路径和缩略图路径。
 */
public class ImageItem {
    public String sourcePath;
    public String thumbnailPath;
}
