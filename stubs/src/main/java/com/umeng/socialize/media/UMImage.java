// Stand-in for the UMeng social SDK's UMImage (com.umeng.socialize.media, not rebuilt): an image
// given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
