/*
 * Shows a list of test-paper records. init inflates a fixed layout once, and its tv_indicate view
 * opens TestPaperExplainActivity. setData then refills ll_paper_record with one inflated row per
 * OvipositPaper, showing the LH value, the HH:mm time and an image. A non-empty URL is loaded
 * through ImageLoader. Otherwise the image is decoded from a local file path resolved by the paper
 * DAO, or from a bundled sample drawable when that file does not exist.
 */
package com.quateren.meiyun.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.OvipositPaper;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.testpaper.TestPaperExplainActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 详细查看排卵试纸
 */
public class CalendarRecordStatusOvulatePaperItem extends LinearLayout {

    /**
     * Row container that setData clears and refills; it is assigned in init, which the constructor
     * chain runs before setData can be called.
     */
    private LinearLayout ll_paper_record;

    public CalendarRecordStatusOvulatePaperItem(Context context) {
        this(context, null);
    }

    public CalendarRecordStatusOvulatePaperItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CalendarRecordStatusOvulatePaperItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with a null parent means the root's layout_ attributes are not applied, so
        // addView below gives it the default LinearLayout params.
        View rootView = View.inflate(context, R.layout.view_calendar_record_status_ovulate_paper, null);
        ll_paper_record = (LinearLayout) rootView.findViewById(R.id.ll_paper_record);
        rootView.findViewById(R.id.tv_indicate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, TestPaperExplainActivity.class));
            }
        });
        // Drops any rows placed in the layout file, so only rows added by setData are shown.
        ll_paper_record.removeAllViews();
        addView(rootView);
    }

    public void setData(Context context, List<OvipositPaper> ovipositPaperList) {
        // A null or empty list returns before clearing, so rows from an earlier call stay on
        // screen.
        if (ovipositPaperList == null || ovipositPaperList.size() == 0) {
            return;
        }
        ll_paper_record.removeAllViews();
        // One formatter serves every row; HH is the 24-hour field, and the default time zone is
        // used.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        for (int i = 0; i < ovipositPaperList.size(); i++) {
            MyLog.i("ovipositPaperList：" + ovipositPaperList.get(i).getTime());
            final OvipositPaper ovipositPaper = ovipositPaperList.get(i);
            View item = View.inflate(context, R.layout.view_calendar_status_paper_item, null);
            TextView tv_time = (TextView) item.findViewById(R.id.tv_time);
            TextView tv_value = (TextView) item.findViewById(R.id.tv_paper_value);
            tv_value.setText(ovipositPaper.getLh() + "LH");

            // getTime is treated as seconds, and the long literal forces millisecond math in long.
            // For example, 90000 s becomes 90,000,000 ms, which formats as "01:00" when the
            // default zone is UTC.
            tv_time.setText(sdf.format(new Date(ovipositPaper.getTime() * 1000l)));
            final ImageView iv_paper = (ImageView) item.findViewById(R.id.ic_paper);
            String url = ovipositPaper.getUrl_path();
            // TextUtils.isEmpty is true for both null and "", so either one takes the local-file
            // branch.
            if (TextUtils.isEmpty(url)) {
                String path = GlobalManager.getManager().getPaperDao().getPath(ovipositPaper.getFile_path());
                MyLog.i("path" + path + ",url" + ovipositPaper.getUrl_path());
                Bitmap bitmap = null;
                File ff = new File(path);
                if (ff.exists()) {
                    // decodeFile returns null when the file cannot be decoded, and
                    // setImageBitmap(null) then leaves the row without an image.
                    bitmap = BitmapFactory.decodeFile(path);
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.image_test_paper_sample, null);
                }
                iv_paper.setImageBitmap(bitmap);
                if (bitmap != null && !bitmap.isRecycled())
                    ;
            } else {
                // Loading is asynchronous, so the row is added and shown before the image arrives;
                // the listener sets the bitmap on the view it is handed.
                ImageLoader.getInstance().displayImage(url, iv_paper, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        ImageView imageview = ((ImageView) view);
                        imageview.setImageBitmap(loadedImage);
                        if (loadedImage != null && !loadedImage.isRecycled())
                            ;
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                    }
                });
            }

            // Only the last row hides its view_indicate; with 3 records that is i == 2.
            if (i == (ovipositPaperList.size() - 1)) {
                item.findViewById(R.id.view_indicate).setVisibility(View.GONE);
            }
            ll_paper_record.addView(item);
        }
    }
}
