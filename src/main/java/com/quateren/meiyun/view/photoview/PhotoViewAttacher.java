/*
 * Sets itself as the ImageView's touch listener and passes every event to a GestureDetector, whose
 * confirmed single taps go to onTap. onTap asks getDisplayRect for the area the image actually
 * occupies in the view. When the tap falls inside that area, it reports the tap's position as
 * fractions of the rectangle.
 */
package com.quateren.meiyun.view.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 接管 ImageView 的触摸：单击落在图片上时回调 OnPhotoTapListener，
 * x、y 是点击处在显示出来的图片里的相对位置（0 到 1）。点在图片外不回调。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        // setOnTouchListener replaces any touch listener already set on this view.
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the detector's event stream complete, and it also stops the
        // ImageView's own onTouchEvent from running.
        return true;
    }

    private void onTap(float x, float y) {
        if (onPhotoTapListener == null) {
            return;
        }
        RectF rect = getDisplayRect();
        // Empty rects are skipped so the division never uses a zero size. A 400-wide rect at left
        // 50, tapped at x 250, reports x as 0.5.
        if (rect != null && rect.width() > 0 && rect.height() > 0 && rect.contains(x, y)) {
            onPhotoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        }
    }

    /**
     * 图片在 ImageView 中实际显示的区域；没有固有尺寸的图片按整个内容区算
     */
    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The image matrix carries the scale type's scaling and translation, turning drawable
            // bounds into content-area coordinates.
            imageView.getImageMatrix().mapRect(rect);
        } else {
            rect = new RectF(0, 0, imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight(),
                    imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom());
        }
        // The matrix works inside the padded content area, so padding is added to match the view
        // coordinates of the tap.
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
