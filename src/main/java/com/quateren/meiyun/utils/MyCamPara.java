/*
 * A singleton whose preview and picture lookups share one rule. It picks the camera size whose
 * width/height ratio is closest to the screen's long side over short side, and prefers the larger
 * area when ratios are within 0.03. App.screenWidth and App.screenHeight are read on each call, so
 * they should be set before a camera is opened.
 */
package com.quateren.meiyun.utils;

import android.hardware.Camera;

import com.quateren.meiyun.App;

import java.util.List;

/**
 * 为试纸拍照挑选相机的预览和拍照尺寸：宽高比最接近屏幕（横向）的尺寸里取最大的。
 */
public class MyCamPara {
    private static MyCamPara instance;

    private MyCamPara() {
    }

    public static synchronized MyCamPara getInstance() {
        if (instance == null) {
            instance = new MyCamPara();
        }
        return instance;
    }

    public Camera.Size getPreviewSize(List<Camera.Size> sizes) {
        return pickSize(sizes);
    }

    public Camera.Size getPictureSize(List<Camera.Size> sizes) {
        return pickSize(sizes);
    }

    /**
     * 相机尺寸总是横向的（宽 > 高），所以和屏幕的 长边/短边 比较；列表为空时返回 null
     */
    private Camera.Size pickSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int longSide = Math.max(App.screenWidth, App.screenHeight);
        int shortSide = Math.min(App.screenWidth, App.screenHeight);
        // If the screen size is still 0, a 4:3 ratio is used so that there is no division by zero.
        float screenRate = shortSide == 0 ? 4f / 3f : (float) longSide / shortSide;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // diff is this size's ratio distance from the screen ratio.
            float diff = Math.abs((float) size.width / size.height - screenRate);
            // 比例相差 0.03 以内视为相同，再取面积大的
            if (best == null || diff < bestDiff - 0.03f
                    || (Math.abs(diff - bestDiff) <= 0.03f && size.width * size.height > best.width * best.height)) {
                // Example with a 1920x1080 screen (ratio about 1.778): 1280x720 has diff 0 and is
                // taken. 1920x1080 also has diff 0 and the larger area, so it replaces it. 640x480
                // has diff about 0.444 and does not win over either.
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
