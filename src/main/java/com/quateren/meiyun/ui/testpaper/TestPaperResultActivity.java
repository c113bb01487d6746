/*
 * Shows a photographed test strip, runs LH recognition on it and lets the user save the record or
 * retake the photo. Creation and each new intent post startRecognize. It decodes the bmpData
 * extra, derives newbmp, runs the Lua predictor and passes the two line positions to the ScanView.
 * When the scan animation ends, the view shows either the LH value or a failure background. The
 * fields lh and newbmp carry the result to the save button, which writes a record and an image
 * file through the paper DAO. Retake and back choose their target from the fromCamera extra.
 */
package com.quateren.meiyun.ui.testpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.OvipositPaper;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.testpaper.lua.LuaOvResult;
import com.quateren.meiyun.ui.testpaper.lua.OvulateUtils;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.ScreenInfo;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.ScanView;
import com.quateren.meiyun.view.WheelMain;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.keplerproject.luajava.LuaException;

/**
 * Lh(测试结束-显示结果)
 */
public class TestPaperResultActivity extends BaseActivity {

    private ScanView photoView;
    private TextView tv_result;
    private RelativeLayout rl_save;
    private RelativeLayout rl_reset;
    private TextView tv_save;

    private TextView tv_time;
    private Handler handler = new Handler();
    private OvipositPaperDao paperDao;
    /**
     * Image that is shown, analyzed and saved; it stays null when the bytes are missing or cannot
     * be decoded, and is recycled in onDestroy.
     */
    private Bitmap newbmp;
    private int offset = 0;
    /**
     * LH value from the last successful prediction; 0 both before a result and when the predictor
     * finds none, and onScanFinish treats 0 as failure.
     */
    private int lh = 0;
    /**
     * Set only when the time picker's complete button is pressed; until then saving uses the
     * current clock instead of parsing tv_time.
     */
    private boolean isModifyTime;
    /**
     * Used both to display and to parse tv_time, so a picked time is saved at minute precision,
     * e.g. 08:30 parses to the start of that minute.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private String capturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test_paper_result);
        initTitleBar();
        initView();
        initListener();
        // Posted rather than called inline, so recognition runs after onCreate returns; paperDao
        // is only read on save clicks, so assigning it after the post is fine.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRecognize();
            }
        }, 10);

        paperDao = GlobalManager.getManager().getPaperDao();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // startRecognize reads its extras through getIntent(), so the new intent must replace the
        // old one before the rerun.
        setIntent(intent);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRecognize();
            }
        }, 10);
    }

    private void initView() {
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_result.setText(getString(R.string.checking));
        tv_result.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_test_paper_record_succeed_bg));
        photoView = (ScanView) findViewById(R.id.ic_test_paper_result);
        photoView.setStartScan(false);
        tv_time = (TextView) findViewById(R.id.tv_camera_detail_time);
        tv_time.setText(sdf.format(new Date()));

        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        rl_reset = (RelativeLayout) findViewById(R.id.rl_reset);
        tv_save = (TextView) findViewById(R.id.tv_save);

        rl_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches close this screen; without the flag, a new photo screen is opened
                // first.
                boolean fromCamera = getIntent().getBooleanExtra("fromCamera", false);
                if (fromCamera) {
                    // 从cameraActivity过来，关闭result界面
                    finish();
                } else {
                    // 从testResult重新拍照
                    startActivity(new Intent(TestPaperResultActivity.this, PhotoHandlerActivity.class));
                    finish();
                }

            }
        });
        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = tv_time.getText().toString();
                long time;
                // If the text does not parse, the current time is used so saving still proceeds.
                if (isModifyTime) {
                    try {
                        time = sdf.parse(str).getTime() / 1000;
                    } catch (ParseException e) {
                        time = System.currentTimeMillis() / 1000;
                        e.printStackTrace();
                    }
                } else {
                    time = System.currentTimeMillis()/1000;
                }
                // Records are keyed by the user id when logged in, otherwise by the device UUID.
                UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
                String uid;
                if (userInfoBean != null) {
                    uid = userInfoBean.getUserId();
                } else {
                    uid = GlobalManager.getManager().getDeviceUuid();
                }
                // Name built from uid and the time in seconds, e.g. uid u1 and time 1234 give
                // plsz_u1_1234.jpg, and the same name links the record row to the image file.
                String filename = "plsz_"+uid+"_"+time+".jpg";
                paperDao.save(uid, -1, time, -1, time, 0, filename, null, lh, OvipositPaper.state_add);
                paperDao.saveFile(newbmp,filename);
                setResult(RESULT_OK);
                // Tells any listener on the closeCamera action to close the camera screen before
                // this one finishes.
                sendBroadcast(new Intent("closeCamera"));
                finish();
            }
        });
    }

    private void initListener() {
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCameraTime();
            }
        });
    }

    private void initTitleBar() {
        TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText(getString(R.string.lh_references));

        View iv_back = findViewById(R.id.iv_back_btn);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the retake button, this path only finishes when fromCamera is set;
                // otherwise it opens the photo screen and leaves this one on the stack.
                boolean fromCamera = getIntent().getBooleanExtra("fromCamera", false);
                if (fromCamera) {
                    // 从cameraActivity过来，关闭result界面
                    finish();
                } else {
                    // 从testResult重新拍照
                    startActivity(new Intent(TestPaperResultActivity.this, PhotoHandlerActivity.class));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (newbmp != null) {
            newbmp.recycle();
        }
    }

    private void startRecognize() {

        Bitmap bmp;
        // A missing extra or undecodable bytes show the failed background with no text and leave
        // lh at 0.
        byte[] byteData = getIntent().getByteArrayExtra("bmpData");
        if (byteData == null) {
            tv_result.setText(null);
            tv_result.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_test_paper_record_failed_bg));
            return;
        } else {
            bmp = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
            if (bmp == null) {
                tv_result.setText(null);
                tv_result.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_test_paper_record_failed_bg));
                return;
            }
        }
        boolean islandscape = getIntent().getBooleanExtra("islandscape", false);
        // islandscape tells the helper the capture orientation; the source bitmap is recycled at
        // the end once newbmp exists.
        newbmp = BitmapUtil.getTestBmp(getApplicationContext(), bmp, islandscape);
        photoView.setImageBitmap(newbmp);

        try {
            // If prediction throws, the scan never starts and the result keeps the checking text.
            LuaOvResult res = OvulateUtils.predict(newbmp);
            MyLog.i("luaresult c value=" + res.xLeft + "t value =" + res.xRight + ",lh =" + res.lh);
            lh = res.lh;
            // Positions are scaled from a 640-wide space to the screen width, multiplying before
            // dividing, e.g. x 320 on a 1080 screen gives 540.
            photoView.setScanResult((res.xLeft) * App.screenWidth / 640, (res.xRight) * App.screenWidth / 640);
            photoView.setStartScan(true);
            photoView.setScanFinishListener(new ScanView.ScanFinishListener() {
                @Override
                public void onScanFinish() {
                    // Runs when the animation ends, so the number appears only after the scan line
                    // has passed.
                    if (lh == 0) {
                        tv_result.setText(null);
                        tv_result.setBackground(ContextCompat.getDrawable(TestPaperResultActivity.this, R.drawable.ic_test_paper_record_failed_bg));
                        tv_result.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
                    } else {
                        tv_result.setText("" + lh);
                        tv_result.setBackground(ContextCompat.getDrawable(TestPaperResultActivity.this, R.drawable.ic_test_paper_record_succeed_bg));
                        tv_result.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                    }
                }
            });
        } catch (LuaException e) {
            e.printStackTrace();
        }
        if (bmp != null) {
            bmp.recycle();
        }
    }

    private void selectCameraTime() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        final WheelMain wheelMain = new WheelMain(view, true, this);
        wheelMain.screenheight = screenInfo.getHeight();

        Calendar cc = Calendar.getInstance();
        // Calendar.MONTH is 0-based. Subtracting 1 and then passing month + 1 gives, for March
        // (MONTH 2), month 1 and then 2. For January, month goes to -1, wraps to 11 and the year
        // drops by 1, so the picker gets 12 of the previous year.
        int month = cc.get(Calendar.MONTH) - 1;
        int year = cc.get(Calendar.YEAR);
        if (month < 0) {
            month += 12;
            year = cc.get(Calendar.YEAR) - 1;
        }
        int date = cc.get(Calendar.DATE);
        int hour = cc.get(Calendar.HOUR_OF_DAY);
        int minute = cc.get(Calendar.MINUTE);
        wheelMain.initDateTimePicker(year, month + 1, date, hour, minute);
        // -----------------------------------默认日期时间结束------------------------------------//

        MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle(getString(R.string.selected_record_time)).setView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeButton(getString(R.string.complete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the time as user-chosen so save parses it instead of using now.
                tv_time.setText(wheelMain.getTime());
                isModifyTime = true;
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page tracking under the same name that onPause ends, so the two strings
        // must match.
        MobclickAgent.onPageStart("LH参考值（完成扫描）"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LH参考值（完成扫描）");
    }

}
