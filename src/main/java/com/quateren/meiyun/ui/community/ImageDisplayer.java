package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 显示本地相册里的图片：有缩略图文件时显示缩略图，否则显示原图。单例。
 */
public class ImageDisplayer {

    private static ImageDisplayer instance;

    public static ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDisplayer();
        }
        return instance;
    }

    public void displayBmp(ImageView imageView, String thumbPath, String sourcePath) {
        String path;
        // The thumbnail is used only when its path is non-empty and the file exists on disk; a
        // stale thumbnail path falls back to the source path.
        if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
            path = thumbPath;
        } else {
            path = sourcePath;
        }
        // If neither path is usable, the view is cleared rather than left showing whatever image
        // it held before.
        if (TextUtils.isEmpty(path)) {
            imageView.setImageDrawable(null);
            return;
        }
        ImageLoader.getInstance().displayImage("file://" + path, imageView);
    }
}
