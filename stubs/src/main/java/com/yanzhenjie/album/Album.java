// Stand-in for com.yanzhenjie.album.Album (Album 1.0.x): entry point of the image picker. album(),
// camera() and gallery() start AlbumActivity for a result; parseResult() reads the chosen paths back.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public final class Album {

    static final String KEY_MODE = "album.mode";
    static final String KEY_TOOLBAR_COLOR = "album.toolbar_color";
    static final String KEY_STATUS_COLOR = "album.status_color";
    static final String KEY_NAVIGATION_COLOR = "album.navigation_color";
    static final String KEY_SELECT_COUNT = "album.select_count";
    static final String KEY_COLUMN_COUNT = "album.column_count";
    static final String KEY_CAMERA = "album.camera";
    static final String KEY_CHECKED_LIST = "album.checked_list";
    static final String KEY_CURRENT_POSITION = "album.current_position";
    static final String KEY_CHECK_FUNCTION = "album.check_function";
    static final String KEY_RESULT = "album.result";

    static final int MODE_ALBUM = 0;
    static final int MODE_CAMERA = 1;
    static final int MODE_GALLERY = 2;

    private static AlbumConfig sAlbumConfig;

    private Album() {
    }

    public static void initialize(AlbumConfig albumConfig) {
        sAlbumConfig = albumConfig;
    }

    /** The config given to initialize(), or the default one. */
    public static AlbumConfig getAlbumConfig() {
        if (sAlbumConfig == null) {
            sAlbumConfig = new AlbumConfig.Build().build();
        }
        return sAlbumConfig;
    }

    /** Picks images from the device's images. */
    public static AlbumWrapper album(Activity activity) {
        return new AlbumWrapper(activity);
    }

    /** Takes one picture with the camera. */
    public static CameraWrapper camera(Activity activity) {
        return new CameraWrapper(activity);
    }

    /** Previews given images, each of which can be unchecked. */
    public static GalleryWrapper gallery(Activity activity) {
        return new GalleryWrapper(activity);
    }

    /** The image paths a picker returned (RESULT_OK). */
    public static ArrayList<String> parseResult(Intent intent) {
        return intent.getStringArrayListExtra(KEY_RESULT);
    }

    abstract static class Wrapper<T extends Wrapper<T>> {

        final Activity activity;
        final Intent intent;
        int requestCode;

        Wrapper(Activity activity, int mode) {
            this.activity = activity;
            intent = new Intent(activity, AlbumActivity.class);
            intent.putExtra(KEY_MODE, mode);
        }

        @SuppressWarnings("unchecked")
        public T requestCode(int requestCode) {
            this.requestCode = requestCode;
            return (T) this;
        }

        public void start() {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    abstract static class ColoredWrapper<T extends ColoredWrapper<T>> extends Wrapper<T> {

        ColoredWrapper(Activity activity, int mode) {
            super(activity, mode);
        }

        @SuppressWarnings("unchecked")
        public T toolBarColor(int color) {
            intent.putExtra(KEY_TOOLBAR_COLOR, color);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T statusBarColor(int color) {
            intent.putExtra(KEY_STATUS_COLOR, color);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T navigationBarColor(int color) {
            intent.putExtra(KEY_NAVIGATION_COLOR, color);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T checkedList(ArrayList<String> checkedList) {
            intent.putStringArrayListExtra(KEY_CHECKED_LIST, checkedList);
            return (T) this;
        }
    }

    public static class AlbumWrapper extends ColoredWrapper<AlbumWrapper> {

        AlbumWrapper(Activity activity) {
            super(activity, MODE_ALBUM);
        }

        /** Most images that can be chosen. */
        public AlbumWrapper selectCount(int count) {
            intent.putExtra(KEY_SELECT_COUNT, count);
            return this;
        }

        public AlbumWrapper columnCount(int count) {
            intent.putExtra(KEY_COLUMN_COUNT, count);
            return this;
        }

        /** Whether the grid starts with a cell that takes a picture. */
        public AlbumWrapper camera(boolean camera) {
            intent.putExtra(KEY_CAMERA, camera);
            return this;
        }
    }

    public static class CameraWrapper extends Wrapper<CameraWrapper> {

        CameraWrapper(Activity activity) {
            super(activity, MODE_CAMERA);
        }
    }

    public static class GalleryWrapper extends ColoredWrapper<GalleryWrapper> {

        GalleryWrapper(Activity activity) {
            super(activity, MODE_GALLERY);
        }

        /** The image shown first. */
        public GalleryWrapper currentPosition(int position) {
            intent.putExtra(KEY_CURRENT_POSITION, position);
            return this;
        }

        /** Whether images can be unchecked (and so left out of the result). */
        public GalleryWrapper checkFunction(boolean checkFunction) {
            intent.putExtra(KEY_CHECK_FUNCTION, checkFunction);
            return this;
        }
    }
}
