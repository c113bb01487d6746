// Stand-in for com.yanzhenjie.album.task.LocalImageLoader (Album 1.0.x): loads a local image file
// into an ImageView, scaled down to the asked size, decoded off the main thread and cached.
package com.yanzhenjie.album.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalImageLoader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
    /** The last image asked for each view, so a late decode never overwrites a newer one. */
    private static final Map<ImageView, String> REQUESTS = new WeakHashMap<>();

    /**
     * Shows the image at imagePath in imageView. width and height are the wanted size in pixels;
     * 0 means the view's own size (or a third of the screen's width before it is laid out).
     */
    public void loadImage(final ImageView imageView, final String imagePath, int width, int height) {
        int fallback = imageView.getResources().getDisplayMetrics().widthPixels / 3;
        final int w = width > 0 ? width : imageView.getWidth() > 0 ? imageView.getWidth() : fallback;
        final int h = height > 0 ? height : imageView.getHeight() > 0 ? imageView.getHeight() : fallback;
        final String key = imagePath + "@" + w + "x" + h;
        synchronized (REQUESTS) {
            REQUESTS.put(imageView, key);
        }
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(imagePath, w, h);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            return;
                        }
                        CACHE.put(key, bitmap);
                        synchronized (REQUESTS) {
                            if (!key.equals(REQUESTS.get(imageView))) {
                                return;
                            }
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
