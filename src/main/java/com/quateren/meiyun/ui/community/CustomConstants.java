/*
 * Holds shared constants: an app name, a limit of nine uploaded images and a preference key.
 */
package com.quateren.meiyun.ui.community;

public class CustomConstants {
    public static final String APPLICATION_NAME = "myApp";

    /** 最大上传图片数目 */
    public final static int MAX_IMAGE_SIZE = 9;
    public final static String PREF_TEMP_IMAGES = "pref_temp_images";
}
