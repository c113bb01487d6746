/*
 * Drives a Bluetooth LE thermometer screen. It scans for a device whose name matches one of the
 * IBleService.DeviceType names, connects through the shared IBleService, collects temperature
 * samples while a measurement runs, and saves the highest one to the day's DataRecord. Scan hits
 * and BLE callbacks are posted to mHandler as SearchRunable or ReadRunnable instances, so all view
 * changes happen on the main thread. The temps list is shared by the BLE callbacks, the
 * ReadRunnable stability check and finishRunnable, which reads it and then clears it. A run ends
 * by its device-specific timer, by a stable reading or by a device status byte, and each of these
 * posts finishRunnable; each exit path stops the scan, disconnects, detaches the data listener and
 * then finishes.
 */
package com.quateren.meiyun.ui.bluetoothdevice;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IBleService;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.bluetoothdevice.utils.ByteUtils;
import com.quateren.meiyun.ui.bluetoothdevice.utils.Utils;
import com.quateren.meiyun.ui.recorder.NewRecordFragment;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.SinkView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReadDeviceActivity extends BaseDeviceActivity {

    /**
     * Request code passed to startActivityForResult when asking the user to turn Bluetooth on;
     * onActivityResult matches on it to restart the scan.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private View backView;
    private TextView manRecordView;
    private TextView titleView;
    private TextView recordView;
    private View deviceView;
    private View progressView;
    private View openTipsView;
    private View deviceBgView;
    private SinkView sinkView;

    private Vibrator vibrator;
    /**
     * Screen-dim wake lock acquired in setView and released in onDestroy, so the screen stays on
     * for the whole measurement.
     */
    private PowerManager.WakeLock mWakeLock;
    private Handler mHandler = new Handler();
    private boolean isWorking;
    /**
     * Written on the main thread and read by the polling thread in measureRunnable; volatile makes
     * a cleared value visible to that loop, which then stops after its current two-second sleep.
     */
    private volatile boolean isReading;
    /**
     * Incremented on every read callback and used only in the log line.
     */
    int count = 0;//读取次数
    /**
     * Sample gap used by arriveStability: the newest reading is compared with the one this many
     * positions earlier.
     */
    private int count_per_minute=75;
    /**
     * Thresholds checked by finishRunnable; a final value below min_temp or above max_temp shows a
     * warning dialog instead of closing the screen automatically.
     */
    private float min_temp = 35;
    private float max_temp = 37.8f;
    /**
     * Copy-on-write list, because BLE callbacks append from their own threads while main-thread
     * code iterates over it and clears it.
     */
    private CopyOnWriteArrayList<Float> temps = new CopyOnWriteArrayList<>();
    private Animation anim;
    private BluetoothDevice bluetoothDevice = null;
    /**
     * Unit suffix for the completion toast in closeRunnable, loaded from resources in setView.
     */
    private static String templetrueUnit;
    private String from;
    /**
     * 搜索一次设备，对应onLeScan回调
     */
    private SearchRunable searchRunnable;

    /**
     * Final maximum computed by finishRunnable and shown in the closeRunnable toast.
     */
    private float temperature;

    /**
     * updateDevice reacts only to rebind, search, connected, disbind and binding; passing any
     * other of these codes changes nothing on screen.
     */
    private static int status_default = 0;
    private static int status_search = 1;
    private static int status_bind = 2;
    private static int status_connect = 3;
    private static int status_binding = 4;
    private static int status_disbind = 5;
    private static int status_connected = 6;
    private static int status_rebind = 7;//重新绑定
    private static int status_reading = 8;//正在测量
    private static int status_finish = 9;//完成测量


    private int ble_status = status_default;
    /**
     * Delay in milliseconds before finishRunnable runs, chosen per device family in the recordView
     * click handler.
     */
    private int measureTime;

    /**
     * Posted on the main thread once services are discovered. finish() does not return early, so
     * updateDevice(status_connected) still runs on a closing screen in bind mode.
     */
    private Runnable disCoverFinishRunnable = new Runnable() {
        @Override
        public void run() {
            // 从设置页进入时，绑定成功后直接关闭
            if (from!=null && (from.equals("setting") || from.equals("main_alert"))) {
                Toast.makeText(getApplicationContext(), R.string.bind_device_success, Toast.LENGTH_SHORT).show();
                scanLeDevice(false);
                GlobalManager.getManager().getBleService().disConnectDevice();
                GlobalManager.getManager().getBleService().setOnDataAvailableListener(null);
                finish();
            }

            updateDevice(status_connected);
        }
    };

    /**
     * Posted one second after a reading in the normal range; the isDestroyed check skips the
     * teardown if the user already left during that second.
     */
    private Runnable closeRunnable = new Runnable() {
        @Override public void run() {
            if (!isDestroyed()){
                Toast.makeText(getApplicationContext(), String.format("测量完成,你的体温为%.2f%s",temperature,templetrueUnit), Toast.LENGTH_SHORT).show();
                scanLeDevice(false);
                GlobalManager.getManager().getBleService().disConnectDevice();
                GlobalManager.getManager().getBleService().setOnDataAvailableListener(null);
                finish();
            }
        }
    };

    /**
     * Ends a measurement. It can be posted by the measureTime timer, by arriveStability or by a
     * device status byte, so it first removes any still-queued copy of itself so that a later
     * delayed post does not run it again. The final value is the maximum from getTemperature. With
     * no samples that value is 0, nothing is saved or uploaded, and 0 falls below min_temp, so the
     * low-temperature dialog appears.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDestroyed()){
                mHandler.removeCallbacks(finishRunnable);
                progressView.setVisibility(View.INVISIBLE);
                progressView.setAnimation(null);
                recordView.setBackgroundResource(R.drawable.share_bluetooth_btn);
                titleView.setVisibility(View.VISIBLE);
                temperature = getTemperature();

                if (!temps.isEmpty()) {
                // A record handed over by NewRecordFragment takes precedence. Otherwise today's
                // record is looked up by user id, or by device UUID when no user is logged in, and
                // a new one is created if none exists.
                if (NewRecordFragment.dataRecord != null) {
                    NewRecordFragment.dataRecord.setBbt(temperature);
                    NewRecordFragment.dataRecord.getUserid();
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(NewRecordFragment.dataRecord);
                } else {
                    Date today = new Date();
                    String uid;
                    UserInfoBean uib = GlobalManager.getManager().getUserInfoBean();
                    if (uib != null){
                        uid = uib.getUserId();
                    }else{
                        uid = GlobalManager.getManager().getDeviceUuid();
                    }
                    DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid,today);
                    if (dataRecord == null){
                        dataRecord = new DataRecord(uid,today);
                    }
                    dataRecord.setBbt(temperature);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }

                uploadData(temperature);
                }
                // Stops the polling loop, signals completion with a two-second vibration and
                // empties temps so the next run starts from no samples.
                isReading =false;
                vibrator.vibrate(2000);
                temps.clear();

                recordView.setVisibility(View.VISIBLE);
                // Worked example: a maximum of 36.5 lies within 35 to 37.8, so the screen closes
                // one second later. A value of 34.9 or 38.0 leaves the screen open with isWorking
                // false, so the next tap on recordView starts a new measurement.
                if (temperature < min_temp ){//低于35度
                    UIUtils.showCustomDialog(ReadDeviceActivity.this, R.string.warning_low_tempelature);
                    isWorking = false;
                    recordView.setText(getString(R.string.restart_measure));
                    titleView.setText(getString(R.string.finish_measure));
                }else if (temperature > max_temp){//大于37.8度
                    UIUtils.showCustomDialog(ReadDeviceActivity.this, R.string.warning_hight_tempelature);
                    isWorking = false;
                    recordView.setText(getString(R.string.restart_measure));
                    titleView.setText(getString(R.string.finish_measure));
                }else{
                    titleView.setText(getString(R.string.finish_measure));
                    recordView.setText(getString(R.string.finish_measure));
                    mHandler.postDelayed(closeRunnable,1000);
                }
                recordView.invalidate();

            }
        }
    };

    // 每2秒读取一次温度，直到停止测量
    private Runnable measureRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on a thread started from the recordView click handler; isReading must already
            // be true when it starts, or the loop exits at once. Setting isWorking here lets
            // onCharacteristicDataChanged accept notifications from non-blt devices.
            isWorking = true;
            while (isReading) {
                GlobalManager.getManager().getBleService().readTemp();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 延迟多久后未找到设备
     */
    private Runnable notFoundRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires SCAN_PERIOD (30 s) after a scan starts unless onServiceDiscover removes it
            // first. It stops scanning and shows the not-found layout, where tapping recordView
            // scans again, because either the entry is bind mode or bluetoothDevice is still null.
            updateDevice(status_disbind);
            recordView.setText("重新搜索");
            titleView.setText("搜索设备失败");
            scanLeDevice(false);
        }
    };

    private IBleService.OnConnectListener mOnServiceDiscover = new IBleService.OnConnectListener() {
        @Override
        public void onConnect(BluetoothGatt gatt) {
        }

        @Override
        public void onDisconnect(BluetoothGatt gatt) {
            if (!isDestroyed() && !isFinishing()) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }
        }

        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {
            // Called by the service once the GATT services are known. Notifications are turned on,
            // the device is kept in bluetoothDevice for the type checks in the click handler and
            // in uploadData, and the not-found timeout is cancelled.
            GlobalManager.getManager().getBleService().openBTGCharacteristicNofity();
            bluetoothDevice = gatt.getDevice();
            mHandler.removeCallbacks(notFoundRunnable);
            mHandler.post(disCoverFinishRunnable);
        }
    };
    /**
     * Holds only the most recently posted ReadRunnable, which onDestroy removes from the queue.
     */
    private Runnable readRunnable = null;

    private IBleService.OnDataAvailableListener onDataAvailable = new IBleService.OnDataAvailableListener() {

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Logging happens only for successful reads, but the counter and the parsing below run
            // for any status.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                MyLog.i("onCharRead " + gatt.getDevice().getName() + " read "
                        + characteristic.getUuid().toString() + " -> "
                        + Utils.bytesToHexString(characteristic.getValue()));
            }

            count++;
            // A null characteristic is treated as the end of the run and posts finishRunnable.
            if (characteristic == null) {
                mHandler.post(finishRunnable);
            } else {
                // Reads from a blt device are ignored here; its samples come through
                // onCharacteristicDataChanged.
                if (IBleService.DeviceType.blt.getName().equals(gatt.getDevice().getName())) {

                } else {
                    // FORMAT_UINT16 at offset 0 reads the first two bytes little-endian. The
                    // decoded integer is divided by 100, so 3650 becomes 36.50.
                    if (characteristic.getUuid().equals(IBleService.TEMP_CHARAC_FFF1_UUID)) {

                        int TemperatureValue = characteristic.getIntValue(
                                BluetoothGattCharacteristic.FORMAT_UINT16, 0);
                        int temp = Utils.Temperature_Decode(TemperatureValue);
                        float reading = temp / 100f;

                        MyLog.i("读取次数" + count + ",温度＝" + reading);
                        temps.add(reading);

                        readRunnable = new ReadRunnable(reading);
                        mHandler.post(readRunnable);
                    } else {
                        byte[] value = characteristic.getValue();
                        if (value.length >= 5) {
                            // Other characteristics carry the value big-endian in bytes 3 and 4.
                            // Example: byte 3 = 0x0E (14) with byte2Int yielding 116 for byte 4
                            // gives (14 * 256 + 116) / 100 = 37.00. Packets shorter than five
                            // bytes are dropped.
                            float reading = (value[3] * 256 + ByteUtils.byte2Int(value[4])) / 100f;
                            temps.add(reading);
                            readRunnable = new ReadRunnable(value);
                            mHandler.post(readRunnable);
                        }

                    }
                }

            }
        }

        @Override
        public void onCharacteristicDataChanged(BluetoothGatt gatt,
                                                BluetoothGattCharacteristic characteristic) {

            MyLog.i("onCharRead " + gatt.getDevice().getName() + " read "
                    + characteristic.getUuid().toString() + " -> "
                    + Utils.bytesToHexString(characteristic.getValue()));

            // A blt device reports through FFE1 notifications. Only packets whose third byte is
            // 0x11 are parsed here, and all others from it are ignored.
            if (IBleService.DeviceType.blt.getName().equals(gatt.getDevice().getName())
                    && characteristic.getUuid().equals(IBleService.TEMP_CHARAC_FFE1_UUID)) {
                byte[] values = characteristic.getValue();
                if (values[2] == 0x11) {
                    double vie = values[3];
                    // Here the byte order is reversed: byte 5 is the high byte and byte 4 the low
                    // one. For example, 0x0E in byte 5 with byte2Int yielding 116 for byte 4 gives
                    // 37.00. Only values strictly between 0 and 100 join temps, but every parsed
                    // value is posted to ReadRunnable, which displays values under 100 and shows a
                    // toast for the rest.
                    double temperature = 0.01 * (values[5] * 256 + ByteUtils.byte2Int(values[4]));
                    if (temperature< 100 && temperature > 0){
                        temps.add((float)temperature);
                    }
                    readRunnable = new ReadRunnable((float) temperature);
                    mHandler.post(readRunnable);
                }

            } else {
                // Non-blt notifications count only after a run has started, that is once isWorking
                // is set by measureRunnable or by the tida/yuejing3 branch of the click handler.
                if (isWorking) {
                    byte[] value = characteristic.getValue();
                    if (value.length >= 5) {
                        float reading = (value[3] * 256 + ByteUtils.byte2Int(value[4])) / 100f;
                        temps.add(reading);
                        readRunnable = new ReadRunnable(value);
                        mHandler.post(readRunnable);
                    }


                }

            }

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
            // The written bytes are logged as text decoded with the platform default charset.
            MyLog.i("onCharWrite " + gatt.getDevice().getName()
                    + " write " + characteristic.getUuid().toString()
                    + " -> " + new String(characteristic.getValue()));
        }
    };

    /**
     * Milliseconds a scan may run before notFoundRunnable reports the device as missing.
     */
    private int SCAN_PERIOD = 30000;
    private boolean mScanning;

    /**
     * Turns each non-null found device into a SearchRunable on the main thread, the same path that
     * mLeScanCallback uses.
     */
    private IBleService.OnFoundDeviceListener foundDeviceListener = new IBleService.OnFoundDeviceListener() {


        @Override
        public void onFound(BluetoothDevice device) {

            if (device != null) {
                searchRunnable = new SearchRunable(device);
                mHandler.post(searchRunnable);
            }
        }
    };
    /**
     * Restarts the link: it disconnects, closes the device in the service and starts a fresh scan.
     */
    private Runnable disConnectRunnable = new Runnable() {
        @Override
        public void run() {
            titleView.setText(getString(R.string.connectioning_device));

            GlobalManager.getManager().getBleService().disConnectDevice();
            GlobalManager.getManager().getBleService().closeDevice();
            connectBluetooth();
        }
    };

    /**
     * Reports a stable reading when more than count_per_minute samples exist and the newest equals
     * the one count_per_minute places earlier and is above 35. Example with 80 samples: index 79
     * is compared with index 5; 36.40 at both gives true, while 36.40 against 36.30 gives false.
     */
    private boolean arriveStability(){
        if (temps.size() > count_per_minute){
            float last = temps.get(temps.size() - 1);

            float twice = temps.get(temps.size()-count_per_minute);
            if (last == twice && last >35){
                return true;
            }
        }

        return false;
    }

    private void uploadData(float currentTemp){
        // Upload happens only when a registration token is stored; without one the reading stays
        // local.
        String regisiter_token = App.getSharedPreferencesUtil().getValue("regisiter_token","");
        if (!TextUtils.isEmpty(regisiter_token)){

            // Hardware type sent with the reading: 1 for blt, 2 for tida or yuejing3, and 0 for
            // yuejing1, yuejing2, any other name, or when no device is known.
            int hardwareType = 0;
            if (bluetoothDevice != null){
                if (IBleService.DeviceType.blt.getName().equals(bluetoothDevice.getName())) {
                    hardwareType = 1;
                }else if (IBleService.DeviceType.tida.getName().equals(bluetoothDevice.getName()) ||
                        IBleService.DeviceType.yuejing3.getName().equals(bluetoothDevice.getName())){//Tida/3代悦镜
                    hardwareType = 2;
                }else if (IBleService.DeviceType.yuejing1.getName().equals(bluetoothDevice.getName()) ||
                        IBleService.DeviceType.yuejing2.getName().equals(bluetoothDevice.getName())){//1,2代悦镜
                    hardwareType = 0;
                }
            }

            // Success and failure are only logged; nothing on screen depends on the result.
            GlobalManager.getManager().getRequestClient().analysisHardwareUseState(GlobalManager.getManager().getUserInfoBean(),0, regisiter_token, hardwareType, currentTemp, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object data) {
                    MyLog.i("result = " + data.toString());
                }

                @Override
                public void onRequestFailed(int statusCode, String errorMsg) {
                    MyLog.i("error message =" + errorMsg);
                }
            });
        }

    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_read_device);

        // Resolves the unit text, the vibrator and the wake lock; the wake lock is held until
        // onDestroy releases it.
        templetrueUnit = getString(R.string.temperlature_unit_text);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
    }

    @Override
    protected void initView() {
        // This extra decides the mode: "setting" or "main_alert" means bind only, and any other
        // value or none means measure. setListener relies on the views looked up here.
        from = getIntent().getStringExtra("bluetooth_device_address_bind_from");
        manRecordView = (TextView) findViewById(R.id.tv_mantral_record);
        recordView = (TextView) findViewById(R.id.tv_finish_device);
        titleView = (TextView) findViewById(R.id.tv_display_state);
        openTipsView = findViewById(R.id.tv_open_bluetooth_tips);
        deviceView = findViewById(R.id.iv_device);
        backView = findViewById(R.id.iv_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanLeDevice(false);
                GlobalManager.getManager().getBleService().disConnectDevice();
                GlobalManager.getManager().getBleService().setOnDataAvailableListener(null);
                finish();
            }
        });
        progressView = findViewById(R.id.iv_progress);
        deviceBgView = findViewById(R.id.iv_device_bg);
        sinkView = (SinkView) findViewById(R.id.sink);
        // Spinner for the progress view: one full turn every three seconds about the view's
        // centre, repeated 100 times.
        anim = new RotateAnimation(
                0, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(100);
        anim.setDuration(3000);
        anim.setInterpolator(this, android.R.interpolator.linear);

        // Registered before any scan starts; every exit path in this class sets it back to null.
        GlobalManager.getManager().getBleService().setOnDataAvailableListener(onDataAvailable);

        // 从设置页进入时显示重新绑定，否则开始搜索设备
        if (from!=null && (from.equals("setting") || from.equals("main_alert"))) {
            updateDevice(status_rebind);
        } else {
            // connectBluetooth already shows the search state through scanLeDevice. The following
            // updateDevice call repeats it and still takes effect when scanLeDevice returns early
            // for lack of an adapter.
            connectBluetooth();
            updateDevice(status_search);
        }
        // 检测蓝牙是否可用
        if (!GlobalManager.getManager().getBleService().hasBTService()) {
            Toast.makeText(this, R.string.bluetooth_not_support, Toast.LENGTH_SHORT).show();
            scanLeDevice(false);
            GlobalManager.getManager().getBleService().disConnectDevice();
            GlobalManager.getManager().getBleService().setOnDataAvailableListener(null);
            finish();
        } else if (!GlobalManager.getManager().getBleService().isAvailableBT()) {
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void setListener() {
        recordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In bind mode each tap just starts a new scan; binding completes in
                // disCoverFinishRunnable.
                if(from!=null && (from.equals("setting") || from.equals("main_alert"))) {
                    titleView.setText(getString(R.string.searching_device));
                    recordView.setVisibility(View.GONE);
                    scanLeDevice(true);
                }
                else {
                    // isWorking acts as a toggle: with no active run the tap starts one, otherwise
                    // it closes the screen.
                    if (!isWorking) {
                        updateDevice(status_connected);
                      titleView.setText(getString(R.string.start_measureing));
                        recordView.setText(getString(R.string.start_measureing));
                        recordView.setVisibility(View.GONE);
                        manRecordView.setVisibility(View.GONE);
                        sinkView.setVisibility(View.VISIBLE);
                        // Set before the polling thread starts, so its loop runs. Without a known
                        // device a scan starts instead and no timer is set, so the user taps again
                        // once the connected state is shown.
                        isReading = true;
                        if (bluetoothDevice == null) {
                            recordView.setVisibility(View.GONE);
                            scanLeDevice(true);
                        } else {
                            // Each device family gets its own run length for the finishRunnable
                            // timer. A blt device uses 3 minutes with polling plus notifications,
                            // tida and yuejing3 use 30 seconds of notifications only, yuejing1 and
                            // yuejing2 use 10 minutes of polling, and any other matched name uses
                            // 30 seconds of polling.
                            if (IBleService.DeviceType.blt.getName().equals(bluetoothDevice.getName())) {
                                measureTime = 3 * 60 * 1000;
                                new Thread(measureRunnable).start();
                                GlobalManager.getManager().getBleService().openBTGCharacteristicNofity();
                            }else if (IBleService.DeviceType.tida.getName().equals(bluetoothDevice.getName()) ||
                                    IBleService.DeviceType.yuejing3.getName().equals(bluetoothDevice.getName())) {//Tida/3代悦镜
                                measureTime = 30 * 1000;
                                GlobalManager.getManager().getBleService().openBTGCharacteristicNofity();
                                // No polling thread starts in this branch, so isWorking is set
                                // directly; otherwise onCharacteristicDataChanged would ignore
                                // this device's notifications.
                                isWorking = true;
                            }else if (IBleService.DeviceType.yuejing1.getName().equals(bluetoothDevice.getName()) ||
                                    IBleService.DeviceType.yuejing2.getName().equals(bluetoothDevice.getName())) {//1,2代悦镜
                                measureTime = 10 * 60 * 1000;
                                new Thread(measureRunnable).start();
                            }else {
                                measureTime = 30 * 1000;
                                new Thread(measureRunnable).start();
                            }
                            mHandler.postDelayed(finishRunnable, measureTime);
                        }
                    } else {
                        scanLeDevice(false);
                        GlobalManager.getManager().getBleService().disConnectDevice();
                        GlobalManager.getManager().getBleService().setOnDataAvailableListener(null);
                        finish();
                    }
                }
            }
        });

        manRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual entry path: the chosen value is written to today's record without using
                // any device.
                MobclickAgent.onEvent(ReadDeviceActivity.this, "Record_TemperatureByHand");
                UIUtils.setTemplatureAlert(ReadDeviceActivity.this, TimeUtil.getTodayStr(), new UIUtils.OnFinishSelected() {
                    @Override
                    public void onSelected(float tempture) {
                        MyLog.i("temp"+tempture);
                        Date today = TimeUtil.getToday();
                        String uid;
                        UserInfoBean uib = GlobalManager.getManager().getUserInfoBean();
                        if (uib != null){
                            uid = uib.getUserId();
                        }else{
                            uid = GlobalManager.getManager().getDeviceUuid();
                        }
                        DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid,today);
                        // A missing record means the first entry of the day, which is flagged in
                        // shared preferences before the record is created.
                        if (dataRecord == null){
                            App.getSharedPreferencesUtil().setValue("today_add_credit",true);
                            MyLog.i("add_credit ="+"today_add_credit");
                            dataRecord = new DataRecord(uid,today);
                        }
                        dataRecord.setBbt(tempture);
                        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);

                        // Credit is added only for a logged-in user, using the saved record's
                        // date.
                        if (uib != null){
                            GlobalManager.getManager().getCreditOperate().addCredit(uib,TimeUtil.format(dataRecord.getRecordDate()));
                        }

                        scanLeDevice(false);
                        GlobalManager.getManager().getBleService().disConnectDevice();
                        GlobalManager.getManager().getBleService().setOnDataAvailableListener(null);
                        finish();
                    }
                });
            }
        });
    }

    private void connectBluetooth() {
        scanLeDevice(true);
    }

    /**
     * Returns the highest sample, seeded with the last one so that an all-negative list still
     * yields a real sample; an empty list yields 0. Example: 36.1, 36.5, 36.4 gives 36.5.
     */
    private float getTemperature() {
        // 取测量过程中的最高温度
        float temperatureTemp = 0;
        if (temps.size() > 0){
            temperatureTemp = temps.get(temps.size() - 1);
        }
        for (Float temp:temps){
            if (temp > temperatureTemp){
                temperatureTemp = temp;
            }
        }

        return temperatureTemp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both flags stops the polling thread; the queued runnables are removed
        // afterwards so they do not touch the views of the destroyed activity.
        isWorking = false;
        isReading = false;
        scanLeDevice(false);
        GlobalManager.getManager().getBleService().disConnectDevice();
        GlobalManager.getManager().getBleService().setOnDataAvailableListener(null);

        if (vibrator != null){
            vibrator.cancel();
        }
        if(mWakeLock != null){
            // Releases the lock taken in setView.
            mWakeLock.release();
        }

        mHandler.removeCallbacks(readRunnable);
        mHandler.removeCallbacks(disCoverFinishRunnable);
        mHandler.removeCallbacks(closeRunnable);
        mHandler.removeCallbacks(finishRunnable);
        mHandler.removeCallbacks(notFoundRunnable);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // 检测蓝牙是否打开
                if (resultCode == Activity.RESULT_OK) {
                    // Only a successful enable restarts the connection; a refusal leaves the
                    // screen in its current state.
                    BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                    if (mBluetoothAdapter != null) {
                        GlobalManager.getManager().getBleService().disConnectDevice();
                        connectBluetooth();
                    }

                }
                break;

            default:
                break;
        }
    }


    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device != null) {
                searchRunnable = new SearchRunable(device);
                mHandler.post(searchRunnable);
            }
        }
    };

    /**
     * The adapter is handed to the service on every call. Starting a scan shows the search state
     * and arms notFoundRunnable; stopping does not remove that timeout, which is cancelled only in
     * onServiceDiscover and onDestroy. With no Bluetooth manager or adapter, nothing changes.
     */
    private void scanLeDevice(final boolean enable) {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return;
        }

        GlobalManager.getManager().getBleService().setBluetoothAdapter(mBluetoothAdapter);
        if (enable) {
            updateDevice(status_search);
            mHandler.postDelayed(notFoundRunnable, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * mScanning guards against repeated scan results: the first matching device stops the scan,
     * which clears the flag, so later results for the same or another device are skipped.
     */
    private void findDevice(BluetoothDevice device) {
        if (!mScanning) {
            return;
        }
        scanLeDevice(false);
        titleView.setText(getString(R.string.bind_yuejing_device));
        GlobalManager.getManager().getBleService().connectDevice(device, mOnServiceDiscover);
    }


    /**
     * Sets the text and visibility of the views for a status code; the status constants list which
     * codes have an effect.
     */
    private void updateDevice(int status) {

        if(status == status_rebind) {
            recordView.setText(R.string.rebind_device);
            titleView.setText(getString(R.string.bind_yuejing_device));
            openTipsView.setVisibility(View.VISIBLE);
            deviceView.setVisibility(View.VISIBLE);
            sinkView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            manRecordView.setVisibility(View.VISIBLE);
        }
        else if (status == status_search) {
            recordView.setVisibility(View.GONE);
            titleView.setText(getString(R.string.searching_device));
            openTipsView.setVisibility(View.VISIBLE);
            deviceView.setVisibility(View.VISIBLE);
            sinkView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setAnimation(anim);
            progressView.startAnimation(anim);

            manRecordView.setVisibility(View.VISIBLE);
        } else if (status == status_connected) {
            recordView.setVisibility(View.VISIBLE);
            recordView.setText(getString(R.string.start_measure));
            titleView.setText(getString(R.string.connected_device));
            openTipsView.setVisibility(View.GONE);
            deviceView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            progressView.setAnimation(null);

            manRecordView.setVisibility(View.VISIBLE);
        } else if (status == status_disbind) {
            recordView.setText(getString(R.string.rebind_device));
            recordView.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.bind_yuejing_device));
            openTipsView.setVisibility(View.VISIBLE);
            deviceView.setVisibility(View.GONE);
            sinkView.setVisibility(View.GONE);

            // Only this state changes the device background, and no other state sets it back.
            deviceBgView.setBackgroundResource(R.drawable.bg_no_found_device);

            progressView.setVisibility(View.GONE);
            progressView.setAnimation(null);

            manRecordView.setVisibility(View.VISIBLE);
        }
        else if (status == status_binding) {
            recordView.setVisibility(View.GONE);
            openTipsView.setVisibility(View.VISIBLE);
            sinkView.setVisibility(View.GONE);

            manRecordView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setAnimation(anim);
            progressView.startAnimation(anim);
            deviceView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs on the main thread for each scan hit and forwards the device to findDevice when its
     * name matches a supported type. yuejing3, tida and blt must match exactly; qcy, yuejing1 and
     * yuejing2 match ignoring case.
     */
    private class SearchRunable implements Runnable {
        private BluetoothDevice device;

        public SearchRunable(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            if (!isDestroyed()) {
                if (device == null) {
                    Toast.makeText(getApplicationContext(), R.string.get_device_info_fail, Toast.LENGTH_SHORT).show();
                } else if (IBleService.DeviceType.yuejing3.getName().equals(device.getName()) ||
                        IBleService.DeviceType.tida.getName().equals(device.getName()) ||
                        IBleService.DeviceType.blt.getName().equals(device.getName()) ||
                        IBleService.DeviceType.qcy.getName().equalsIgnoreCase(device.getName()) ||
                        IBleService.DeviceType.yuejing1.getName().equalsIgnoreCase(device.getName()) ||
                        IBleService.DeviceType.yuejing2.getName().equalsIgnoreCase(device.getName()) ) {
                    findDevice(device);
                }
            }

        }
    }

    /**
     * Main-thread handler for one sample. The float constructor leaves values null, so only the
     * display and the stability check run; the byte constructor also enables the status-byte
     * handling below.
     */
    private class ReadRunnable implements Runnable {
        private float degree;
        private byte[] values;

        public ReadRunnable(float degree) {
            this.degree = degree;
        }

        public ReadRunnable(byte[] values) {
            this.values = values;
            // Same big-endian formula as in the callback, recomputed from the stored array.
            this.degree = (values[3] * 256 + ByteUtils.byte2Int(values[4])) / 100f;
        }

        @Override
        public void run() {
            if (degree < 100) {
                sinkView.setTempelature(degree);
            } else {
                Toast.makeText(getApplicationContext(), "温度异常", Toast.LENGTH_SHORT).show();
            }
            // A stable reading stops polling and ends the run at once instead of waiting for the
            // timer.
            if (arriveStability()){
                MyLog.i("last temps= " + temps.get(temps.size() - 1) + ",2 minite temps =" + temps.get(temps.size() - count_per_minute -1));
                isReading = false;
                mHandler.post(finishRunnable);
            }
            
            if (values != null) {
                String tempspStr = String.format("温度,%.2f", degree / 100f);

                // Either of these two status bytes ends the run one second later through
                // finishRunnable.
                if (values[2] == 0x40) {
                    mHandler.postDelayed(finishRunnable, 1000);
                }
                else if (values[2] == 0x42) {
                    mHandler.postDelayed(finishRunnable, 1000);
                }
                // 硬件异常
                else if ((values[2] & 0xff) == 0xa0) {
                    // Reached when the masked byte equals 160. Java bytes are signed, so 0xa0
                    // arrives as -96, and masking with 0xff restores 160 for the comparison.
                    String error = "硬件故障";
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }
                // 电池电压低
                else if ((values[2] & 0xff) == 0xa1) {
                    String error = "电池电压低";
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }
                else if (values[2] == 0x01) {

                }
                else if (values[2] == 0x02) {
                    String error = "温度偏高";
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }
                else if (values[2] == 0x00) {

                }
            }
        }
    }
}
