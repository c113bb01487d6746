package com.quateren.meiyun.ui.community;

/**
 * @desc intent 常使用的类
 */
public class IntentConstants {

  /**
   * 图片列表 的 list
   */
  public static final String EXTRA_IMAGE_LIST = "image_list";
  /**
   * 相册 文件的名字
   */
  public static final String EXTRA_BUCKET_NAME = "buck_name";

  /**
   * 可以 更新图片的 最大size 值
   */
  public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
  /**
   * 当前图片 点击的位置
   */
  public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";

}
