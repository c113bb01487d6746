// Stand-in for com.umeng.comm.core.sdkmanager.ImageUploaderManager (umeng community SDK): hands out the uploader that stores images in the community.
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.image.ImageUploader;
import com.umeng.comm.core.impl.CommunityImageUploader;

public class ImageUploaderManager {
    private static final ImageUploaderManager sInstance = new ImageUploaderManager();

    private final ImageUploader mUploader = new CommunityImageUploader();

    public static ImageUploaderManager getInstance() {
        return sInstance;
    }

    public ImageUploader getCurrentSDK() {
        return mUploader;
    }
}
