/*
 * Shows the user's weight records as a landscape line chart with a goal-weight line, and can
 * export the chart as an image. onCreate sizes the two chart views, wires the buttons and calls
 * upDateWeightLine. upDateWeightLine reads all records and the weight range from WeightRecordDao,
 * maps each weight to a point, and passes the points and the goal position to the views. The
 * export button builds one bitmap through BitmapUtil and keeps it in a field; onStop recycles that
 * bitmap, so the next click exports again.
 */
package com.quateren.meiyun.ui.recorder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.model.WeightRecord;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.view.GoalWeightLineView;
import com.quateren.meiyun.view.WeightLineView;
import com.quateren.meiyun.view.photoview.PhotoViewAttacher;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LandScapeWeightLineActivity extends BaseActivity {

    private WeightLineView weightLineView;
    private GoalWeightLineView goalWeightLineView;
    private List<WeightRecord> weightRecordList;
    /**
     * Padding in weight units added below the lowest and above the highest weight, so points stay
     * away from the top and bottom edges; the vertical span counts it twice.
     */
    private int extraHeight = 10;
    /**
     * Pixel height that the 0..1 weight fraction is scaled to; onCreate takes it from
     * App.screenWidth.
     */
    private int totalHeight;
    /**
     * Reused between updates; upDateWeightLine clears it before refilling.
     */
    private List<WeightLineView.Point> weightPoints;
    private ImageView mImageView;
    /**
     * Exported chart image; null until the first export and again after onStop recycles it.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_landscape_weight_line);

        weightRecordList = new ArrayList<WeightRecord>();
        weightPoints = new ArrayList<WeightLineView.Point>();

        weightLineView = (WeightLineView) findViewById(R.id.weight_line);
        // One sixth of App.screenHeight is the horizontal step between neighbouring points, the
        // same step upDateWeightLine uses for x.
        weightLineView.setHorizontalUnit(App.screenHeight / 6);
        goalWeightLineView = (GoalWeightLineView) findViewById(R.id.goal_weight_line);
        goalWeightLineView.setTotalWidth(App.screenHeight);
        // The chart's height comes from App.screenWidth, while its width comes from
        // App.screenHeight.
        totalHeight = App.screenWidth;

        findViewById(R.id.tv_all_record_label).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        weightLineView.setOnWeightSelectedListener(new WeightLineView.OnWeightSelectedListener() {
            @Override
            public void onWeightSelectedListener(int index) {

            }
        });

        // Must run after both views are found and sized, because it reads totalHeight and pushes
        // points into them.
        upDateWeightLine();

        mImageView = (ImageView) findViewById(R.id.iv_show_save_pic);
        findViewById(R.id.tv_output_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only exports when no bitmap is held; later clicks just show the image again.
                if (bitmap == null) {
                    String path = "yuejing";
                    String fileName = "weight.png";
                    bitmap = BitmapUtil.outputPic(weightLineView,
                            goalWeightLineView, path, fileName, true);
                    mImageView.setImageBitmap(bitmap);
                    // Makes the preview zoomable; tapping the photo hides the preview.
                    PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);
                    mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View arg0, float arg1, float arg2) {
                            mImageView.setVisibility(View.GONE);
                        }
                    });
                    Toast.makeText(getApplicationContext(), getString(R.string.export_image_file)
                                    + path + getString(R.string.image_location_and_name) + fileName,
                            Toast.LENGTH_LONG).show();
                }
                mImageView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void upDateWeightLine() {

        weightPoints.clear();
        weightRecordList = WeightRecordDao.getAllWeightRecord();

        float minWeight, maxWeight;
        // When the DAO returns no minimum, 3 is used; a missing maximum likewise falls back to
        // 150.
        if (WeightRecordDao.getMinWeight() != null) {
            minWeight = WeightRecordDao.getMinWeight().getWeight();
        } else {
            minWeight = 3;
        }
        if (WeightRecordDao.getMaxWeight() != null) {
            maxWeight = WeightRecordDao.getMaxWeight().getWeight();
        } else {
            maxWeight = 150;
        }

        float goalWeight = App.getSharedPreferencesUtil().getValue("user_goal_weight", 50f);
        MyLog.i("maxWeight:" + maxWeight + "----minWeight:" + minWeight);

        // Widens the range to include the goal so the goal line stays on the chart. Example:
        // records 45..60 with goal 50 keep min 45 and max 60, so total = 60 - 45 + 2*10 = 35.
        maxWeight = maxWeight > goalWeight ? maxWeight : goalWeight;
        minWeight = minWeight < goalWeight ? minWeight : goalWeight;
        float total = maxWeight - minWeight + extraHeight * 2;
        if (weightRecordList != null && weightRecordList.size() != 0) {
            for (int i = 0; i < weightRecordList.size(); i++) {
                // Each later index moves one unit left: index 0 sits at 3 units, index 3 at 0 and
                // index 4 at -1 unit.
                float x = (3 - i) * App.screenHeight / 6;
                // Fraction of the padded range measured from the bottom. With min 45 and total 35,
                // a weight of 52 gives (52 - 35) / 35 ≈ 0.486.
                float y = (weightRecordList.get(i).getWeight() - (minWeight - extraHeight)) / total;
                // Screen y grows downward, so the fraction is flipped. With totalHeight 1080, the
                // 52 point lands at about 555 px.
                WeightLineView.Point point = weightLineView.new Point(x, (1 - y) * totalHeight);
                weightPoints.add(point);
            }
        }
        // Same mapping for the goal: 50 gives (50 - 35) / 35 ≈ 0.429, which is drawn at about 617
        // px.
        float y1 = (goalWeight - (minWeight - extraHeight)) / total;
        goalWeightLineView.setGoalWeightY((1 - y1) * totalHeight);
        goalWeightLineView.postInvalidate();
        weightLineView.setWeightPoint(weightPoints, 0);
        weightLineView.postInvalidate();
        // Resets any scroll offset, so the chart starts unscrolled after each update.
        weightLineView.scrollTo(0, 0);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("体重横屏图");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("体重横屏图");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.bitmap != null) {
            // The recycled bitmap must not be shown or reused; it is exported again on the next click
            mImageView.setImageBitmap(null);
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }
}
