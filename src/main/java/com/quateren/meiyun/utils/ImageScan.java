/*
 * Passes a Bitmap's pixels to native code from the "jniDemo" library. recognize copies every pixel
 * as an ARGB int, row by row, into a width × height array. It hands that array with the dimensions
 * to dealBmp, logs each returned value and returns the array, which may be null.
 */
package com.quateren.meiyun.utils;

import android.graphics.Bitmap;
import android.util.Log;

public class ImageScan {
    static {
        System.loadLibrary("jniDemo");
    }
    public native int hello(int premier,int second);
    public int[] recognize(Bitmap bit) {
        Log.i("MainActivity", "result =" + hello(16,16));
        int width = bit.getWidth();
        int height = bit.getHeight();
        int[] buf = new int[width * height];
        bit.getPixels(buf, 0, width, 0, 0, width, height);
        int dat[] = dealBmp(buf, width, height);
        if (dat!=null&&dat.length >0){
            for (int i = 0; i < dat.length; i++) {
                Log.i("MainActivity", "result =" +dat[i]);
            }
        }

        return dat;
    }

    public native int[] dealBmp(int[] buf, int i, int j);

}
