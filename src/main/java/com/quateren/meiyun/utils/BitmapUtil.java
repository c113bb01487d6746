/*
 * Image helpers for picking, cropping and transforming bitmaps. Picking relies on shared state:
 * createPickerImageDialog points the static imageUri at a cache file, and both the camera intent
 * and every crop intent write there, so cropPhoto depends on that call having run first. None of
 * the transform methods recycles the bitmap it is given. getBitmap recycles only its own
 * intermediate when rotating. getTestBmp and OvulateUtils meet at TEST_BMP_WIDTH, so the positions
 * from the strip reader are columns of a 640-wide image.
 */
package com.quateren.meiyun.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.quateren.yuejing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：选头像/配图（拍照、相册、裁剪）、圆形头像、缩放、镜像、导出曲线图、试纸图片。
 * <p>
 * 选图的约定（各界面 onActivityResult 按此处理）：相册选图并裁剪 → requestCode 1；
 * 拍照 → requestCode 2，之后由界面调 cropPhoto 以 requestCode 1 裁剪。结果都写到 imageUri。
 */
public class BitmapUtil {
    /** 拍照、裁剪结果的存放位置，由 createPickerImageDialog 设定 */
    public static Uri imageUri;

    /** 试纸图片统一的宽度，识别脚本按这个宽度给出位置 */
    private static final int TEST_BMP_WIDTH = 640;

    /**
     * 弹出"拍照 / 相册"选择框
     */
    public static void createPickerImageDialog(final Activity activity) {
        // getExternalCacheDir returns null when external storage isn't available, so the app's
        // internal cache is used instead.
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // A fixed file name, so each pick overwrites the previous image.
        File file = new File(dir, "picked_image.jpg");
        // Set before the dialog shows, so whichever option is chosen, and any later cropPhoto
        // call, writes to this file.
        imageUri = Uri.fromFile(file);
        String[] items = {activity.getString(R.string.take_photo), activity.getString(R.string.photo_album)};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the item tapped: 0 is take photo, 1 is the album.
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // The camera writes the full, uncropped photo to imageUri.
                            activity.startActivityForResult(intent, 2);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            // The album pick asks for a 400×400 square crop directly, so this path
                            // needs no separate cropPhoto call.
                            putCropExtras(intent, 400);
                            activity.startActivityForResult(intent, 1);
                        }
                    }
                })
                .show();
    }

    /**
     * 用系统裁剪把 uri 的图片裁成 size×size 的正方形，结果写回 imageUri
     *
     * @return 没有能裁剪的应用时返回 false（界面就直接用未裁剪的图）
     */
    public static boolean cropPhoto(Activity activity, Uri uri, int requestCode, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        putCropExtras(intent, size);
        // Without this check, startActivityForResult would throw ActivityNotFoundException on a
        // device with no crop handler.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * Shared crop options: square aspect, size×size output, saved to imageUri as JPEG rather than
     * returned in the result intent, since return-data is false. imageUri must already be set.
     */
    private static void putCropExtras(Intent intent, int size) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * 取中间的正方形裁成圆形；没有图（如头像地址为空时图片库回调的 null）时返回 null
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Example: a 300×200 bitmap gives size 200, left 50 and top 0, so the middle 200×200 is
        // used.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Transparent background, so the pixels outside the circle stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap only where the circle was drawn, and the circle's anti-aliased
        // edge becomes the alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * 缩放到 newWidth × newHeight，返回新图
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        Matrix matrix = new Matrix();
        // Example: going from 200×100 to 100×100 gives a scale of 0.5 horizontally and 1
        // vertically.
        matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 从高 height、宽 width 的图中间截出 高/宽 = rate 的一块，缩放成 newWidth 宽。总是返回新图（调用处会回收原图）。
     */
    public static Bitmap getscaleBitmap(Bitmap bitmap, int height, int width, float rate, int newWidth) {
        // The height and width arguments, not the bitmap's own size, define the crop, so they must
        // match the bitmap. Example: height 1000, width 600 and rate 0.5 give a 600×300 crop at
        // top 350. Rate 2 first asks for 1200 rows, which exceeds 1000, so the crop becomes
        // 500×1000 at left 50.
        int cropWidth = width;
        int cropHeight = Math.round(width * rate);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height / rate);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        // newWidth 640 with rate 0.5 gives 320; max keeps at least one row when the rate is tiny.
        int newHeight = Math.max(1, Math.round(newWidth * rate));
        Bitmap output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, newWidth, newHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * 左右镜像
     */
    public static Bitmap reverse(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors the image about the left edge; createBitmap shifts the result
        // back into the visible area.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把曲线图和叠在一起的另一层（坐标轴或目标线）合成一张图，并存到 sd 卡 dirName/fileName（png）
     *
     * @param secondOnTop true 时 second 画在 chart 上面（横屏的坐标条、目标体重线），false 时 second 作为底层（竖屏的坐标网格）
     */
    public static Bitmap outputPic(View chart, View second, String dirName, String fileName, boolean secondOnTop) {
        // The canvas takes the larger of the two views in each direction, so neither is clipped;
        // the smaller view stays at the top-left corner.
        int width = Math.max(chart.getWidth(), second.getWidth());
        int height = Math.max(chart.getHeight(), second.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white because a new ARGB_8888 bitmap is transparent and the PNG would keep that
        // transparency.
        canvas.drawColor(Color.WHITE);
        if (secondOnTop) {
            // Whichever view is drawn later ends up on top.
            chart.draw(canvas);
            second.draw(canvas);
        } else {
            second.draw(canvas);
            chart.draw(canvas);
        }
        // Saved under the external storage root, not in an app-specific directory.
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            MyLog.i("outputPic: can't create " + dir);
            // The image is still returned when the folder can't be created; only the file is
            // skipped.
            return bitmap;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 把界面上显示的内容（用户缩放、移动后看到的样子）截成新图。
     * 显示位图的 ImageView 按它的 imageMatrix 逐点取原图的像素（不依赖绘制），其它 View 画到画布上。
     *
     * @param islandscape true 时顺时针转 90° 成竖图
     */
    public static Bitmap getBitmap(View view, boolean islandscape) {
        Bitmap bitmap;
        // Only an ImageView showing a BitmapDrawable takes the per-pixel path. Any other view,
        // including an ImageView with a different drawable, is drawn onto a canvas.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            bitmap = getShownBitmap((ImageView) view);
        } else {
            // Needs a laid-out view, because a width or height of 0 makes createBitmap throw.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
        }
        if (!islandscape) {
            return bitmap;
        }
        Bitmap rotated = rotate(bitmap, 90);
        // Only the intermediate is recycled, and both branches above create it in this method; the
        // bitmap shown by the view is never recycled here.
        bitmap.recycle();
        return rotated;
    }

    /** ImageView 上看到的图：每个点经 imageMatrix 的逆变换落到原图上，落在原图外的是白色 */
    private static Bitmap getShownBitmap(ImageView view) {
        Bitmap src = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = view.getWidth();
        int height = view.getHeight();
        Matrix inverse = new Matrix();
        // imageMatrix maps drawable coordinates into the content area, so its inverse takes a view
        // point back to a source pixel.
        view.getImageMatrix().invert(inverse);
        int[] pixels = new int[width * height];
        float[] points = new float[width * 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The +0.5 samples the pixel center, and the padding is subtracted because the
                // matrix measures from inside the padding.
                points[2 * x] = x - view.getPaddingLeft() + 0.5f;
                points[2 * x + 1] = y - view.getPaddingTop() + 0.5f;
            }
            // Maps the whole row in one call and overwrites points in place, which is why the
            // array is refilled for each row.
            inverse.mapPoints(points);
            for (int x = 0; x < width; x++) {
                // floor rather than a cast, so a point just left of or above the image, such as
                // -0.3, gives -1 and counts as outside instead of as 0.
                int sx = (int) Math.floor(points[2 * x]);
                int sy = (int) Math.floor(points[2 * x + 1]);
                boolean inside = sx >= 0 && sy >= 0 && sx < src.getWidth() && sy < src.getHeight();
                pixels[y * width + x] = inside ? src.getPixel(sx, sy) : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 试纸识别用的图：横拍的相机照片先顺时针转 90° 成竖图，再等比缩放到 640 宽。
     * 逐行取点（每行只读原图的一行或一列），不依赖画布绘制，大照片也只占一行的内存。
     */
    public static Bitmap getTestBmp(Context context, Bitmap bitmap, boolean islandscape) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        // 转过之后的宽高
        int width = islandscape ? srcHeight : srcWidth;
        int height = islandscape ? srcWidth : srcHeight;
        // Example: a 4000×3000 landscape photo becomes 3000 wide and 4000 high, so outHeight is
        // round(4000×640/3000) = 853.
        int outHeight = Math.max(1, Math.round((float) height * TEST_BMP_WIDTH / width));
        // Large enough to hold either a row (srcWidth pixels) or a column (srcHeight pixels).
        int[] line = new int[Math.max(srcWidth, srcHeight)];
        int[] row = new int[TEST_BMP_WIDTH];
        Bitmap output = Bitmap.createBitmap(TEST_BMP_WIDTH, outHeight, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < outHeight; y++) {
            // Nearest neighbor: the center of output row y maps to source row ry, clamped in case
            // rounding passes the edge. With 4000 rows over 853, y = 0 reads row 2.
            int ry = Math.min(height - 1, (int) ((y + 0.5f) * height / outHeight));
            if (islandscape) {
                // 顺时针转 90°：转后的 (rx, ry) 是原图的 (ry, srcHeight - 1 - rx)，即原图第 ry 列自下而上
                bitmap.getPixels(line, 0, 1, ry, 0, 1, srcHeight);
            } else {
                // Portrait: reads source row ry unchanged.
                bitmap.getPixels(line, 0, srcWidth, 0, ry, srcWidth, 1);
            }
            for (int x = 0; x < TEST_BMP_WIDTH; x++) {
                // The same center mapping horizontally. For width 3000, x = 0 reads 2 and x = 639
                // reads 2997.
                int rx = Math.min(width - 1, (int) ((x + 0.5f) * width / TEST_BMP_WIDTH));
                // In landscape the column is read backwards, as the rotation formula above
                // requires.
                row[x] = islandscape ? line[srcHeight - 1 - rx] : line[rx];
            }
            output.setPixels(row, 0, TEST_BMP_WIDTH, 0, y, TEST_BMP_WIDTH, 1);
        }
        return output;
    }

    /**
     * Rotates about the origin; createBitmap translates the result to start at zero, so 90 degrees
     * swaps the width and height.
     */
    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
