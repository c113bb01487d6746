// Stand-in for com.yanzhenjie.album.AlbumConfig (Album 1.0.x): the image loader and the locale of
// the picker screens, set once with Album.initialize(new AlbumConfig.Build()...build()).
package com.yanzhenjie.album;

import com.yanzhenjie.album.task.LocalImageLoader;

import java.util.Locale;

public class AlbumConfig {

    private final LocalImageLoader imageLoader;
    private final Locale locale;

    private AlbumConfig(Build build) {
        imageLoader = build.imageLoader != null ? build.imageLoader : new LocalImageLoader();
        locale = build.locale != null ? build.locale : Locale.getDefault();
    }

    public LocalImageLoader getImageLoader() {
        return imageLoader;
    }

    public Locale getLocale() {
        return locale;
    }

    public static class Build {

        private LocalImageLoader imageLoader;
        private Locale locale;

        public Build setImageLoader(LocalImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Build setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig(this);
        }
    }
}
