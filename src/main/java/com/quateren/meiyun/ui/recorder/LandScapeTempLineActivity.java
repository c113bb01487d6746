/*
 * Landscape temperature chart that can be exported as an image. onCreate stacks a coordinate view
 * with eight curve reference images and a scrollable line chart twice the screen width. It then
 * builds an eight-item legend in two rows, reading which curves are shown from
 * NewDataLineActivity.selects. A worker thread runs setDataList, which builds a two-month
 * temperature array and per-day prediction bars and passes both to mHandler on the main thread for
 * drawing. The export button renders the views to a bitmap once and shows it in a zoomable overlay
 * that a tap hides; onDestroy recycles that bitmap.
 */
package com.quateren.meiyun.ui.recorder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.view.LandScapeCoordView;
import com.quateren.meiyun.view.LandScapeLineChartView;
import com.quateren.meiyun.view.photoview.PhotoViewAttacher;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class LandScapeTempLineActivity extends BaseActivity {

    private LandScapeLineChartView lineView;
    private LandScapeCoordView coordView;

    /**
     * Overwritten in setDataList with lastdateCount + dateCount, which is also the length of
     * temps.
     */
    private int displayCount = 30; // 需要显示的条数
    /**
     * Pixel offset the chart is scrolled to once temperatures arrive: screen width minus 90dp.
     */
    private int srollCenter; // 滚动到的中间位置

    /**
     * Length displayCount. Only the first copyLength slots get readings, oldest first; the rest
     * stay 0.
     */
    private float temps[];
    private ArrayList<CylinderData> output; // 原输入数据+预测数据后的值

    /**
     * setDataList sends MSG_TEMPERATURE_DATA_RECORDS and then MSG_FORECAST_DATA_RECORDS; mHandler
     * dispatches on these codes.
     */
    private final static int MSG_TEMPERATURE_DATA_RECORDS = 1;
    private final static int MSG_SALIVA_DATA_RECORDS = 2;
    private final static int MSG_SET_LENGTH = 3;
    private final static int MSG_FORECAST_DATA_RECORDS = 4;
    private final static int MSG_SET_LINE_WIDTH = 5;
    private final static int MSG_TODAY_DATA_RECORDS = 6;

    static final private String temp_unit = "℃";
    static final private String str_no_temp = "---";
    static final private String str_present = "%";

    /**
     * Cached export image, created on the first export tap and reused by later taps until
     * onDestroy recycles it.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_landscape_temp);

        findViewById(R.id.tv_all_record_label).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        final ImageView mImageView = (ImageView) findViewById(R.id.iv_show_save_pic);
        findViewById(R.id.tv_output_image).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The image is rendered and the toast shown only once; later taps just show the
                // cached bitmap again.
                if (bitmap == null)
                {
                    String path = "yuejing";
                    String fileName = "temprature.png";

                    // Both the chart and its axes are passed, so the image covers the whole chart;
                    // path and fileName are also used in the toast text.
                    bitmap = BitmapUtil.outputPic(lineView, coordView, path, fileName, true);
                    
                    mImageView.setImageBitmap(bitmap);
                    // Gives the exported image zooming, and a single tap on it hides the overlay.
                    PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);
                    mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener()
                    {

                        @Override
                        public void onPhotoTap(View view, float x, float y)
                        {
                            mImageView.setVisibility(View.GONE);
                        }
                    });

                    Toast.makeText(getApplicationContext(), getString(R.string.export_image_file) + path + getString(R.string.image_location_and_name) + fileName, Toast.LENGTH_LONG)
                            .show();
                }

                mImageView.setVisibility(View.VISIBLE);

            }
        });

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int height = dm.heightPixels; // 实际的高度

        // 90dp in pixels. For example, at a density of 2.0 this is 180 px. It is subtracted from
        // the screen height, from the width for the scroll offset, and half of it pads the curve
        // images on the left.
        int titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, dm);

        MyLog.i("height = " + height + ",titleHeight=" + titleHeight);

        int width = dm.widthPixels; // 宽度

        srollCenter = dm.widthPixels - titleHeight;

        // The axis view gets screen width by the height left after titleHeight.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height - titleHeight);
        coordView = new LandScapeCoordView(this);
        coordView.setLayoutParams(params);

        // 取得生成图片
        coordView.setDrawingCacheEnabled(true);

        // 防止View上面有控件时候，DrawingCache为空，导致对话框显示背景为空的情况。
        coordView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        RelativeLayout coordParent = (RelativeLayout) findViewById(R.id.rl_coordinate_parent);
        coordParent.addView(coordView);

        // 显示图像
        BitmapFactory.Options option = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4, halving memory for these full-width curve
        // images.
        option.inInputShareable = true;
        option.inPurgeable = true;
        option.inJustDecodeBounds = false;
        option.inPreferredConfig = Bitmap.Config.RGB_565;

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // One ImageView per curve_img_id entry, in the same index order as the legend. Index 0 is
        // always hidden; each other image is visible only when its selects flag is nonzero.
        for (int i = 0; i < curve_img_id.length; i++) {
            ImageView curve_img = new ImageView(this);
            curve_img.setLayoutParams(imageParams);

            InputStream is = getResources().openRawResource(curve_img_id[i]);

            curve_img.setImageBitmap(BitmapFactory.decodeStream(is, null, option));
            try {
                is.close();
            } catch (IOException e) {
                // A failed close is only logged; the decoded image is still used.
                MyLog.i("close curve image stream failed: " + e);
            }
            if (i == 0) {
                curve_img.setVisibility(View.GONE);
            } else {
                curve_img.setVisibility(NewDataLineActivity.selects[i] == 0 ? View.GONE : View.VISIBLE);
            }
            curve_img.setScaleType(ImageView.ScaleType.FIT_XY);
            curve_img.setPadding(titleHeight / 2, 0, 0, 0);
            // Kept in list so each legend item's click handler can reach the curve image with its
            // index.
            list.add(curve_img);
            coordParent.addView(curve_img);
        }

        lineView = new LandScapeLineChartView(this);
        // The line chart is twice the screen width so it can scroll horizontally across the two
        // months of data.
        params.width = width * 2;

        lineView.setLayoutParams(params);

        lineView.setDrawingCacheEnabled(true);
        // 防止View上面有控件时候，DrawingCache为空，导致对话框显示背景为空的情况。
        lineView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        LinearLayout tempParent = (LinearLayout) findViewById(R.id.ll_temperature_parent);
        tempParent.addView(lineView);

        // 曲线定义，最多显示8种
        LinearLayout state_layout = (LinearLayout) findViewById(R.id.state_layout);
        LinearLayout layout_top = new LinearLayout(this);
        LinearLayout.LayoutParams params_top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_top.setMargins(0, 10, 0, 0);
        layout_top.setLayoutParams(params_top);

        LinearLayout layout_down = new LinearLayout(this);
        layout_down.setLayoutParams(params_top);
        // 获取屏幕的宽度
        DisplayMetrics wdm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(wdm);
        int screenWidth = dm.widthPixels;

        String t_name[] = new String[8];
        t_name[0] = getString(R.string.mine_data);
        t_name[1] = getString(R.string.ovulation);
        t_name[2] = getString(R.string.no_ovulation);
        t_name[3] = getString(R.string.pregnancy);
        t_name[4] = getString(R.string.corpus);
        t_name[5] = getString(R.string.no_corpus);
        t_name[6] = getString(R.string.small_corpus);
        t_name[7] = getString(R.string.abortion);

        for (int i = 0; i < t_name.length; i++) {
            View view = View.inflate(this, R.layout.view_temperature_item, null);
            // Each legend item is a quarter of the screen width, so indices 0–3 fill the top row
            // and 4–7 the bottom row.
            view.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout circle_layout = (LinearLayout) view.findViewById(com.ldf.mi.calendar.R.id.icon);
            TextView circle_name = (TextView) view.findViewById(R.id.name);

            if (i <= 3) {
                // Item 0 always has opaque black text. Other items use alpha 60 (dimmed) when
                // their selects flag is 0.
                if (i == 0) {
                    circle_name.setTextColor(Color.argb(255, 0, 0, 0));
                } else {
                    circle_name.setTextColor(NewDataLineActivity.selects[i] == 0 ? Color.argb(60, 0, 0, 0) : Color.argb(255, 0, 0, 0));
                }

                circle_name.setText(t_name[i]);
                layout_top.addView(view);

                // TemperatureItemClick receives the item index, its circle and label views, and
                // the curve image list, so it can act on the matching curve.
                view.setOnClickListener(new TemperatureItemClick(i, true, circle_layout, circle_name, list));
            } else {

                circle_name.setText(t_name[i]);
                circle_name.setTextColor(NewDataLineActivity.selects[i] == 0 ? Color.argb(60, 0, 0, 0) : Color.argb(255, 0, 0, 0));
                layout_down.addView(view);
                view.setOnClickListener(new TemperatureItemClick(i, true, circle_layout, circle_name, list));
            }

            // icon_isclick and icon_unclick are index-aligned with t_name, so the circle shows the
            // selected or unselected colour of the same curve.
            circle_layout.setBackgroundResource(NewDataLineActivity.selects[i] == 0 ? icon_unclick[i] : icon_isclick[i]);

        }

        state_layout.addView(layout_top);
        state_layout.addView(layout_down);

        // Data loading runs off the main thread; results reach the views only through mHandler.
        new Thread() {

            @Override
            public void run() {
                setDataList();
            }
        }.start();

    }

    /**
     * Circle backgrounds for unselected legend items, in legend index order; entry 0 matches
     * icon_isclick.
     */
    public int[] icon_unclick = { R.drawable.layout_circle, R.drawable.layout_circle_yellow_unclick, R.drawable.layout_circle_pink_unclick,
            R.drawable.layout_circle_green_unclick, R.drawable.layout_circle_blue_unclick, R.drawable.layout_circle_dark_blue_unclick,
            R.drawable.layout_circle_dark_dark_yellow_unclick, R.drawable.layout_circle_dark_purple_unclick };

    private int[] icon_isclick = { R.drawable.layout_circle, R.drawable.layout_circle_yellow, R.drawable.layout_circle_pink, R.drawable.layout_circle_green,
            R.drawable.layout_circle_blue, R.drawable.layout_circle_dark_blue, R.drawable.layout_circle_dark_dark_yellow, R.drawable.layout_circle_dark_purple };

    /**
     * Curve ImageViews in curve_img_id order, shared with every TemperatureItemClick.
     */
    public ArrayList<ImageView> list = new ArrayList<ImageView>();

    /**
     * Curve images in legend index order; entries 0 and 1 use the same drawable, and image 0 is
     * always hidden.
     */
    public int[] curve_img_id = { R.drawable.normal, R.drawable.normal, R.drawable.no_normal, R.drawable.pregnant, R.drawable.temperature_five,
            R.drawable.temperature_six, R.drawable.temperature_seven, R.drawable.temperature_eight, };

    /**
     * Example: lastdateCount 31, today the 10th, dateCount 30. Then copyLength is 41, displayCount
     * is 61, and after is 20. The past loop adds 41 bars (i from 40 down to 0) and the forecast
     * loop adds 20, giving 61 bars for the 61 temperature slots.
     */
    public void setDataList() {

        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        String uid = null;
        if (user != null) {
            uid = user.getUserId();
        } else {
            uid = GlobalManager.getManager().getDeviceUuid();
        }

        // bbts must hold at least copyLength values, or the array copy below throws and nothing is
        // sent to the chart.
        float[] bbts = GlobalManager.getManager().getUserDataMgr().getBbts(uid, true);

        Date date = TimeUtil.getToday();

        // 本月份的日历数据，默认都是本月 ， 不足的需要到上个月拿取
        int lastdateCount = TimeUtil.getMonthTotalDay(date.getYear(), date.getMonth());
        int copyLength = lastdateCount + date.getDate();
        int dateCount = TimeUtil.getMonthTotalDay(date.getYear(), date.getMonth() + 1);

        displayCount = lastdateCount + dateCount;
        // 体温的开始端，取一个本月的数据，和上月的所有数据
        temps = new float[displayCount];

        float[] copied = new float[copyLength];// 真实数据
        float reversed[] = new float[copyLength];// 反向数据

        System.arraycopy(bbts, 0, copied, 0, copied.length);

        // Reversal puts bbts[0] at index copyLength-1 and bbts[copyLength-1] at index 0, so temps
        // runs oldest to newest.
        for (int i = 0; i < copied.length; i++) {
            reversed[i] = copied[copied.length - 1 - i];
        }

        System.arraycopy(reversed, 0, temps, 0, reversed.length);

        // Temperatures are sent before the prediction is computed, so the curve can draw first.
        Message msg = mHandler.obtainMessage(MSG_TEMPERATURE_DATA_RECORDS, temps);
        mHandler.sendMessage(msg);

        // Day of month, 1-based, so after counts the days remaining in dateCount's month after
        // today.
        int todayIndex = date.getDate();
        // 今天离月底的天数
        int after = dateCount - todayIndex;

        PreDiction data = GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);

        ArrayList<CylinderData> datas = new ArrayList<CylinderData>();

        int[] lastPysicalStates = data.getLastPysicalStates();
        int[] lastConceptionRates = data.getLastConceptionRates();

        // Past days run from the farthest one down to today (index copyLength-1, as in temps),
        // with index i meaning i days before today. lastConceptionRates and lastPysicalStates
        // need displayCount - after entries.
        for (int i = displayCount - after - 1; i >= 0; i--) {

            CylinderData cylinder = new CylinderData(TimeUtil.getAnyDayFromToday(-i), lastConceptionRates[i], lastPysicalStates[i]);
            datas.add(cylinder);
        }
        
        int[] conceptionRates = data.getForeCastConceptionRates();
        int[] pysicalStates = data.getForecastPysicalStates();

        // Forecast entries start with tomorrow, so datas stays in date order after the past
        // entries.
        for (int i = 1; i <= after; i++) {
            // Index i is i days after today, so forecast index 0 is not used here.
            CylinderData cylinderData = new CylinderData(TimeUtil.getAnyDayFromToday(i), conceptionRates[i], pysicalStates[i]);
            datas.add(cylinderData);
        }

        msg = mHandler.obtainMessage(MSG_FORECAST_DATA_RECORDS, datas);
        mHandler.sendMessage(msg);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can safely
     * update lineView.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_TEMPERATURE_DATA_RECORDS:

                // 体温数据

                lineView.setTemps((float[]) msg.obj);
                lineView.invalidate();
                // Scrolls only after the temperatures are set, so the first visible window starts
                // at srollCenter.
                lineView.scrollTo(srollCenter, 0);
                String s = Math.abs(temps[0]) + temp_unit;
                break;

            case MSG_FORECAST_DATA_RECORDS:
                // Kept in the output field as well as passed to the chart view.
                output = (ArrayList<CylinderData>) msg.obj;
                lineView.setOutputData(output);
                lineView.invalidate();
                break;

            case MSG_SET_LINE_WIDTH:
                int value = msg.arg1;
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (bitmap != null)
        {
            // Frees the exported image's pixel memory; nulling the field keeps it from being
            // reused after recycle.
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reported under a fixed page name rather than the class name.
        MobclickAgent.onPageStart("体温横屏图");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("体温横屏图");
    }

}
