/*
 * Shows a live camera preview in a SurfaceView and takes one JPEG photo, whose bytes go to
 * TestPaperResultActivity. The camera's lifecycle follows the surface callbacks: surfaceCreated
 * opens the camera and binds it to the holder, surfaceChanged applies sizes and starts the
 * preview, and surfaceDestroyed stops and releases it. The camera field and the isTaking flag are
 * shared by these callbacks and the click listeners, which check camera for null before each use.
 * The screen finishes when the result screen returns RESULT_OK or when a "closeCamera" broadcast
 * arrives.
 */
package com.quateren.meiyun.ui.testpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyCamPara;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

public class CameraActivity extends BaseActivity {


    private Camera camera = null;
    private boolean isTaking = false;
    SurfaceHolder holder;
    private SurfaceView surfaceView;

    /**
     * Any broadcast matching the "closeCamera" filter registered in onCreate closes this screen;
     * the receiver stays registered until onDestroy.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camera);

        // Registration here is paired with unregisterReceiver in onDestroy, so both must stay in
        // these two lifecycle methods.
        IntentFilter intentFilter=new IntentFilter("closeCamera");
        registerReceiver(receiver,intentFilter);

        surfaceView = (SurfaceView) findViewById(R.id.sv_surfaceView);
        View autofoucs=findViewById(R.id.autofoucs);
        View takePhoto=findViewById(R.id.takePhoto);
        holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            //在预览界面改变的时候回调此函数，其中format是像素格式，width、height分别为预览的宽和高。
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Camera stays null when surfaceCreated failed, and then no preview starts. This
                // is also the only place isTaking is cleared, so a new shot is accepted only after
                // the preview restarts here.
                if (null != camera) {
                    setCameraParams( camera);
                    camera.startPreview();// 开始预览
                    isTaking = false;
                }
            }

            //在初次打开预览界面时回调此函数，其中holder是SurfaceHolder对象
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // If open or setDisplayOrientation throws a runtime exception, the generic
                    // catch below logs it and later callbacks see camera as null or unbound; the
                    // 90 degree rotation turns the preview for a portrait screen.
                    camera = Camera.open();
                    camera.setDisplayOrientation(90);
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    // IOException can only come from setPreviewDisplay, when the camera is already
                    // open, so it is released and nulled to keep surfaceChanged and the click
                    // handlers from using it.
                    camera.release();
                    camera = null;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.i("摄像头初始化错误");
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {//当关闭预览画面的时候会调用此方法
                if (camera != null) {
                    // Preview is stopped before release, and the field is nulled so every later
                    // null check skips the released camera.
                    camera.stopPreview(); // 先停止预览
                    camera.release(); // 释放相机资源
                    camera = null;
                }
            }
        });
        /**拍照**/
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callbacks run in this order: shutter, raw (none), postview (none), then JPEG.
                // Only the JPEG callback opens the result screen.
                if (camera == null || isTaking) return;
                // Set before takePicture so repeated taps during a capture are dropped until
                // surfaceChanged resets it.
                isTaking = true;
                camera.takePicture(new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {
                        MyLog.i("ShutterCallback");
                    }
                }, null, null, pictureCallback);
             }
        });
        // Long press starts autofocus; returning false leaves the event unconsumed, so releasing
        // the press also fires the click listener and takes a photo.
        takePhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (camera != null) {
                    camera.autoFocus(autoFocusCallback);
                }
                return false;
            }
        });
        autofoucs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (camera != null) {
                    camera.autoFocus(autoFocusCallback);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * MyCamPara picks sizes from the camera's supported lists, and each size is applied only when
     * it is non-null, so a null pick keeps the current size. The second setParameters resends the
     * same params object, which by then also holds the preview size.
     */
    private void setCameraParams(Camera camera) {
        if (null == camera) return;

        Camera.Parameters params = camera.getParameters();

        //set size
        List<Camera.Size> previewSizeList=params.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizeList=params.getSupportedPictureSizes();

        Camera.Size psize = MyCamPara.getInstance().getPreviewSize(previewSizeList);
        if (null != psize) {
            params.setPreviewSize(psize.width, psize.height);
            camera.setParameters(params);
        }

        Camera.Size pisize = MyCamPara.getInstance().getPictureSize(pictureSizeList);
        if (null != pisize) {
            params.setPictureSize(pisize.width, pisize.height);
            camera.setParameters(params);
        }
    }

    private Camera.AutoFocusCallback autoFocusCallback=new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };
    /**
     * Passes the JPEG bytes as "bmpData" with islandscape and fromCamera both true, and waits for
     * a result so onActivityResult can close this screen.
     */
    private Camera.PictureCallback pictureCallback=new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            MyLog.i( "byte data" + data);
            Intent intent=new Intent(CameraActivity.this, TestPaperResultActivity.class);
            intent.putExtra("bmpData", data);
            intent.putExtra("islandscape",true);
            intent.putExtra("fromCamera",true);
            startActivityForResult(intent,0);
        }
    };
    private Camera.PictureCallback pictureCallback1 =new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            MyLog.i( "byte data1" + data);
            Intent intent=new Intent(CameraActivity.this, TestPaperResultActivity.class);
            intent.putExtra("bmpData", data);
            intent.putExtra("islandscape",true);
            intent.putExtra("fromCamera",true);
            startActivityForResult(intent,0);
        }
    };
    /**
     * Any request code is accepted; only RESULT_OK finishes, and other results leave the camera
     * screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK){
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("录入（拍照）");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("录入（拍照）");
    }
}
