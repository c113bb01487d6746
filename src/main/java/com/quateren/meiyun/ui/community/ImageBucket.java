package com.quateren.meiyun.ui.community;

import java.util.List;

/**
 * @desc 相册 和 图片的 数据类
  */

public class ImageBucket {
  /**
   * count is its own field and is not derived from imageList.
   */
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
  public boolean selected = false;
}
