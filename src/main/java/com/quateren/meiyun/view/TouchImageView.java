/*
 * Shows an image through a matrix built from two parts: a fit-to-view base transform and a user
 * transform changed by pinch and drag. resetMatrix rebuilds the base from the drawable and view
 * size whenever either changes, and it also clears the user transform. Every gesture edits
 * suppMatrix and then calls applyMatrix. applyMatrix first clamps the pan in checkBounds, then
 * hands base times user to the view. The zoom is read from suppMatrix alone, so 1 means fitted,
 * and the pinch listener keeps it between 1 and MAX_SCALE.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1 到 4 倍）、放大后可拖动的 ImageView。图片先按比例完整居中显示，
 * 拖动时图片边缘不会离开控件边缘。
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * Scales and centers the drawable to fit inside the padding; rebuilt only by resetMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix; its x scale is the zoom relative to the fitted
     * image.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused product of base and user matrices handed to setImageMatrix, so applying allocates no
     * matrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * Pointer count of the previous event; reset to 0 when a gesture ends, so the next touch
     * re-anchors lastX and lastY.
     */
    private int lastPointerCount;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // MATRIX scale type is required for setImageMatrix to control how the drawable is drawn.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the factor so the zoom lands exactly on a limit. At scale 3.5, a factor
                // of 1.4 would give 4.9, so the factor becomes 4 / 3.5 ≈ 1.143. At scale 1.2, a
                // factor of 0.5 becomes 1 / 1.2.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                // Scaling about the focus point keeps the spot between the fingers fixed;
                // applyMatrix then re-centers or clamps the pan.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap drops the previous zoom and pan.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // baseMatrix depends on the view size, so a resize rebuilds the fit and clears the zoom.
        resetMatrix();
    }

    /**
     * Reading MSCALE_X is enough because suppMatrix is only scaled uniformly and translated.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 按比例缩放到完整显示并居中，取消缩放和拖动
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Before layout the size is 0, so baseMatrix stays identity until onSizeChanged calls this
        // again.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        // The pan is corrected on suppMatrix before composing, so the matrix handed to the view is
        // already in bounds.
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * 图片比控件小的方向居中，比控件大的方向不留空白
     */
    private void checkBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Maps the drawable's bounds through base then user transforms to find where the image
        // currently lands in the view.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // On each axis, an image no larger than the view is centered, and a larger one moves only
        // if an edge has pulled inside the view. For example, with view width 1000, an image 2000
        // wide at left 50 gets dx = -50. At left -1200 its right edge is 800, so dx = 200.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // One translation corrects both axes; an image already in bounds gets dx and dy of 0.
        suppMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first; its onScale callback may change the matrix
        // before the drag handling below.
        scaleDetector.onTouchEvent(event);
        // 多指时用各指的中点拖动，指数变化时重新取起点，避免跳动
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Every MotionEvent carries at least one pointer, so the division is defined.
        x /= count;
        y /= count;
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops ancestors from intercepting the rest of this gesture, so drags move
                    // the image rather than scrolling a parent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // During a pinch the centroid only updates the anchor, so panning resumes from the
                // new centroid without a jump.
                if (!scaleDetector.isInProgress()) {
                    suppMatrix.postTranslate(x - lastX, y - lastY);
                    applyMatrix();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the count forces re-anchoring on the next touch. Otherwise a new
                // single finger would match the stale count of 1 and jump by its distance from the
                // old position.
                lastPointerCount = 0;
                break;
        }
        // Consumes every event so the whole gesture keeps arriving here.
        return true;
    }
}
