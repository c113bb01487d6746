/*
 * Runs a Bluetooth LE thermometer session: the activity scans for devices whose advertised name
 * matches one of the IBleService.DeviceType names, connects over GATT, enables notifications on
 * the temperature characteristic, and then collects readings. Depending on the device, readings
 * come from a 2-second polling thread (measureRunnable calling readTemp) or from notifications.
 * Each reading goes into the shared temps list and is shown through ReadRunnable on the UI thread.
 * finishRunnable ends the session after a per-device timeout, a stable run of readings or a device
 * status byte, then saves the highest reading as the day's bbt and uploads it. Setup must run as
 * setView, initBlueTooth, initView, setListener, because setListener reads fromSetting and the
 * views that the earlier steps fill in.
 */
package com.quateren.meiyun.ui.bluetoothdevice;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IBleService;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.bluetoothdevice.utils.ByteUtils;
import com.quateren.meiyun.ui.bluetoothdevice.utils.Utils;
import com.quateren.meiyun.ui.recorder.NewDataLineActivity;
import com.quateren.meiyun.ui.recorder.NewRecordFragment;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.SinkView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity registers itself as the LE scan callback, so startLeScan(this) and stopLeScan(this)
 * in scanLeDevice and connectBle refer to the same scan.
 */
public class NewReadDeviceActivity extends BaseActivity implements BluetoothAdapter.LeScanCallback {

    private PowerManager.WakeLock mWakeLock;//锁屏唤醒
    private TextView manRecordView;
    private TextView recordView;
    private TextView searchDeviceView;
    private TextView titleView;
    private View progressView;
    private View backView;
    private View deviceView;
    private ImageView ic_measture_complete;
    private TextView measurement_again;
    private SinkView sinkView;

    private Animation anim;

    private Runnable disConnectRunnable;
    private boolean fromSetting;

    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Values for bleStatus: search when a scan starts, binding once SearchRunable has begun
     * connecting, connected after services are found in measuring mode, and finish when a scan is
     * stopped or bind-only mode is done. Only binding is read back, to ignore further scan hits.
     */
    private static int status_default = 0;
    private static int status_search = 1;
    private static int status_binding = 4;
    private static int status_connected = 6;
    private static int status_finish = 9;

    /**
     * Last session result written by finishRunnable: the highest sample, or 0 when no sample
     * arrived.
     */
    private float temperature;

    /**
     * Puts the screen into the search-failed state with a retry button and stops scanning; the
     * retry button's listener in setListener restarts the scan.
     */
    private Runnable notFoundRunnable = new Runnable() {

        @Override
        public void run() {
            progressView.setAnimation(null);
            deviceView.setVisibility(View.INVISIBLE);
            recordView.setVisibility(View.GONE);
            searchDeviceView.setText(getString(R.string.research_device));
            searchDeviceView.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.search_fail));
            scanLeDevice(false);
        }
    };

    /**
     * Posted to the UI thread from onServicesDiscovered once a device with a non-empty name is
     * ready.
     */
    private Runnable disCoverFinishRunnable = new Runnable() {

        @Override
        public void run() {
            // In bind-only mode the screen shows the bound state and closes itself 3000 ms later
            // without measuring.
            if (fromSetting) {
                bleStatus = status_finish;
                titleView.setText(R.string.remove_bind_prompt3);
                progressView.setBackgroundResource(R.drawable.bg_circle_have_band);
                progressView.setAnimation(null);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);
            } else {
                // Measurement starts before updateDevice so the screen shows the measuring texts:
                // isWorking is false on entry, measurement(true) sets it to true, and updateDevice
                // then takes its isWorking branch.
                bleStatus = status_connected;
                if (!isWorking) measurement(true);
                updateDevice();
            }
        }
    };

    private Runnable finishRunnable = new Runnable() {

        @Override
        public void run() {
            // The session can end through the timed post from measurement, a stable run in
            // ReadRunnable, or a 0x40/0x42 status frame. Removing itself from the handler first
            // cancels a pending timed run, so an early finish is not followed by a second one.
            handler.removeCallbacks(this);
            // A run queued through runOnUiThread can still arrive after destruction; isDestroyed
            // skips all view and storage work then.
            if (!isDestroyed()) {
                progressView.setBackgroundResource(R.drawable.bg_circle_have_band);
                progressView.setAnimation(null);
                // The stored value is the highest sample of the session. Nothing is stored or
                // uploaded when no sample arrived.
                temperature = getTemperature();
                if (!temps.isEmpty()) {
                // A record opened from NewRecordFragment gets the reading. Otherwise today's
                // record is loaded or created for the logged-in user, or for the device uuid when
                // no user is set.
                if (NewRecordFragment.dataRecord != null) {
                    NewRecordFragment.dataRecord.setBbt(temperature);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(NewRecordFragment.dataRecord);
                } else {
                    Date today = new Date();
                    UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
                    String userId = "";
                    if (user != null) {
                        userId = user.getUserId();
                    } else {
                        userId = GlobalManager.getManager().getDeviceUuid();
                    }
                    DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(userId, today);
                    if (dataRecord == null) dataRecord = new DataRecord(userId, today);
                    dataRecord.setBbt(temperature);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
                // uploadData sends the value only when a registration token is stored.
                uploadData(temperature);
                }
                // Clearing temps lets the next measurement(true) start from an empty list, so
                // arriveStability and getTemperature see only the new session.
                temps.clear();
                recordView.setVisibility(View.VISIBLE);
                // Setting isWorking false ends the loop in measureRunnable after its current
                // 2-second sleep, and lets measurement start a new session.
                isWorking = false;
                // The warning checks form one chain. A warning reading keeps the restart text and
                // the tap handler from setListener; other readings fall into the else below, which
                // sets the finish text and the tap handlers. Readings in [38.0, 38.1] or [39.0, 39.1], or at 38.1 or
                // 39.0 exactly, get no dialog.
                if (temperature < 38 && temperature > 37.3) {
                    UIUtils.showCustomDialog(NewReadDeviceActivity.this, R.string.warning_low_tempelature);
                    recordView.setText(getString(R.string.restart_measure));
                    titleView.setText(getString(R.string.finish_measure));
                    ic_measture_complete.setVisibility(View.VISIBLE);
                } else if (temperature > 39.1) {
                    UIUtils.showCustomDialog(NewReadDeviceActivity.this, R.string.warning_hight_tempelature);
                    recordView.setText(getString(R.string.restart_measure));
                    titleView.setText(getString(R.string.finish_measure));
                    ic_measture_complete.setVisibility(View.VISIBLE);
                } else if (temperature < 39 && temperature > 38.1) {
                    UIUtils.showCustomDialog(NewReadDeviceActivity.this, R.string.warning_middle_tempelature);
                    recordView.setText(getString(R.string.restart_measure));
                    titleView.setText(getString(R.string.finish_measure));
                    ic_measture_complete.setVisibility(View.VISIBLE);
                } else {
                    titleView.setText(getString(R.string.finish_measure));
                    recordView.setText(getString(R.string.finish_measure));
                    ic_measture_complete.setVisibility(View.VISIBLE);
                    measurement_again.setVisibility(View.VISIBLE);
                    // Replaces the tap handler set in setListener: after a normal finish the
                    // record button opens the data line instead of calling measurement(false).
                    recordView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(NewReadDeviceActivity.this, NewDataLineActivity.class));
                            finish();
                        }
                    });
                    measurement_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Hides the done mark and starts a new session on the same connection.
                            ic_measture_complete.setVisibility(View.INVISIBLE);
                            measurement(true);
                        }
                    });
                }
                recordView.invalidate();
            }
        }
    };

    private Runnable measureRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread started by measurement. Each pass asks for one characteristic
            // read, whose value comes back in onCharacteristicRead. The loop ends when isWorking
            // turns false, which the volatile field makes visible to this thread.
            while (isWorking) {
                readTemp();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Used for the scan timeout, the measurement timeout and the delayed close after binding.
     */
    private static Handler handler = new Handler();

    /**
     * GATT events arrive on a binder thread, not the UI thread, so every view change below goes
     * through runOnUiThread.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                MyLog.i("Connected to GATT server...");
                // Service discovery is requested here once connected; its result arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
                // A live connection makes the fallback connect in stopScanRunnable unnecessary.
                handler.removeCallbacks(stopScanRunnable);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                MyLog.i("Disconnected from GATT server.");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int states) {
            super.onServicesDiscovered(gatt, states);
            // The connected device is kept so measurement and uploadData can choose settings by
            // its name.
            bluetoothDevice = gatt.getDevice();
            if (states == BluetoothGatt.GATT_SUCCESS) {
                // The service and characteristic pair depends on the advertised name. An unlisted
                // name leaves characteristic unchanged. A missing service or characteristic sets
                // it to null, and readTemp then does nothing.
                if (IBleService.DeviceType.blt.getName().equals(bluetoothDevice.getName())) {
                    characteristic = getTempCharacteristic(gatt, IBleService.TEMP_SERVICE_UUID_FFE0, IBleService.TEMP_CHARAC_FFE1_UUID);
                } else if (IBleService.DeviceType.yuejing1.getName().equals(bluetoothDevice.getName())
                        || IBleService.DeviceType.yuejing2.getName().equals(bluetoothDevice.getName())) {
                    characteristic = getTempCharacteristic(gatt, IBleService.TEMP_SERVICE_UUID, IBleService.TEMP_CHARAC_FFF1_UUID);
                } else if (IBleService.DeviceType.tida.getName().equals(bluetoothDevice.getName())
                        || IBleService.DeviceType.yuejing3.getName().equals(bluetoothDevice.getName())) {
                    characteristic = getTempCharacteristic(gatt, IBleService.TIDA_TEMP_SERVICE_UUID, IBleService.TIDA_TEMP_CHARAC_UUID2);
                }
                // Stored so a later scan timeout can connect straight to this address.
                App.getSharedPreferencesUtil().setValue("bluetooth_device_address", gatt.getDevice().getAddress());
                Log.i("onServicesDiscovered", "onServicesDiscovered received: name= " + gatt.getDevice().getName());

                // With an empty name the flow stops here and never reaches the connected state.
                if (!TextUtils.isEmpty(gatt.getDevice().getName())) runOnUiThread(disCoverFinishRunnable);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // Successful reads come from the polling thread in measureRunnable; count only feeds
            // the log line.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                characteristic.getValue();
                MyLog.i("onCharRead " + gatt.getDevice().getName() + " read "
                        + characteristic.getUuid().toString() + " -> "
                        + Utils.bytesToHexString(characteristic.getValue()));
                count++;
                if (characteristic == null) {
                    runOnUiThread(finishRunnable);
                } else {
                    if (IBleService.DeviceType.blt.getName().equals(gatt.getDevice().getName())) {
                        // blt 设备的温度通过 onCharacteristicChanged 通知获取
                    } else {
                        // FFF1 devices send an unsigned 16-bit little-endian raw value at offset
                        // 0. Utils.Temperature_Decode turns it into hundredths of a degree, and
                        // dividing by 100 gives degrees.
                        if (characteristic.getUuid().equals(IBleService.TEMP_CHARAC_FFF1_UUID)) {
                            int temp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
                            int iTemp = Utils.Temperature_Decode(temp);
                            float fTemp = iTemp / 100.00f;
                            MyLog.i("读取次数" + count + ",温度＝" + fTemp);
                            temps.add(fTemp);
                            readRunnable = new ReadRunnable(fTemp);
                            runOnUiThread(readRunnable);
                        } else {
                            // Other characteristics use a frame of at least 5 bytes, where byte 3
                            // (as a signed byte) times 256 plus byte 4 gives hundredths of a
                            // degree. Shorter frames are dropped.
                            byte[] values = characteristic.getValue();
                            if (values.length >= 5) {
                                int firstLow = values[3] * 256;
                                int sencondLow = ByteUtils.byte2Int(values[4]);
                                float temperature = (firstLow + sencondLow) / 100.00f;
                                temps.add(temperature);
                                // The byte form of ReadRunnable also checks the frame's status
                                // byte, which can end the session.
                                readRunnable = new ReadRunnable(values);
                                runOnUiThread(readRunnable);
                            }
                        }
                    }
                }
            } else {
                // A failed read drops the link and reconnects to the same device; connectBle
                // closes the old GATT object first.
                disconnectBle();
                connectBle(gatt.getDevice());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Notifications are turned on by getTempCharacteristic. For blt thermometers this is
            // the only path in the code that records readings.
            if (characteristic.getValue() == null) return;
            Log.i("onCharChanged", "onCharChanged " + gatt.getDevice().getName() + " read " + characteristic.getUuid().toString() + " -> "
                    + Utils.bytesToHexString(characteristic.getValue()));
            if (IBleService.DeviceType.blt.getName().equals(gatt.getDevice().getName())
                    && characteristic.getUuid().equals(IBleService.TEMP_CHARAC_FFE1_UUID)) {
                byte[] values = characteristic.getValue();
                // Only frames whose byte 2 is 0x11 are handled. Byte 5 is the high byte and byte
                // 4, masked to unsigned, the low byte, in hundredths of a degree. Example: byte 5
                // = 0x0E and byte 4 = 0xAB give 0.01 * (14 * 256 + 171) = 37.55.
                if (values[2] == 0x11) {
                    byte state = values[3];
                    Double temperature = 0.01 * (values[5] * 256 + (values[4] & 0xFF));
                    // Values outside (0, 100) are still passed to ReadRunnable but kept out of
                    // temps, so they never reach the stored maximum or the stability test.
                    if (temperature < 100 && temperature > 0) temps.add(temperature.floatValue());
                    readRunnable = new ReadRunnable(temperature.floatValue());
                    runOnUiThread(readRunnable);
                }
            } else if (isWorking) {
                byte[] values = characteristic.getValue();
                if (values.length >= 5) {
                    int firstLow = values[3] * 256;
                    int sencondLow = ByteUtils.byte2Int(values[4]);
                    float temperature = (firstLow + sencondLow) / 100f;
                    temps.add(temperature);
                    readRunnable = new ReadRunnable(values);
                    runOnUiThread(readRunnable);
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }
    };
    /**
     * Latest reading task handed to runOnUiThread; a new one is created for each sample.
     */
    private Runnable readRunnable = null;
    private SearchRunable searchRunnable;
    /**
     * Half of this, 15000 ms, is the delay before stopScanRunnable tries the saved address.
     */
    private int SCAN_PERIOD = 30000;
    /**
     * Window for arriveStability: the latest sample is compared with the one 75 positions earlier.
     * With 2-second polling that spans about two and a half minutes.
     */
    private int count_per_minute = 75;
    private float min_temp = 37.3f;
    private float middle = 39.0f;
    private float max_temp = 41.0f;
    private int bleStatus = status_default;
    int count = 0;

    /**
     * True while a session runs. It is written on the UI thread and read by the polling thread and
     * the GATT callbacks, hence volatile.
     */
    private volatile boolean isWorking;
    /**
     * Set in onDestroy so late scan results are ignored by SearchRunable.
     */
    private boolean isActivityFinish = false;
    /**
     * Samples of the current session, in degrees. They are added from the GATT callback thread and
     * read and cleared on the UI thread; the copy-on-write list lets getTemperature iterate while
     * samples are added.
     */
    private CopyOnWriteArrayList<Float> temps = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Initializes Bluetooth adapter.
        setView();
        initBlueTooth();
        initView();
        setListener();
    }

    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;

    /**
     * Without a manager or adapter, the activity shows a toast and closes. When the adapter is
     * off, a dialog offers the system enable request, and its answer arrives in onActivityResult.
     */
    private void initBlueTooth() {
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.bluetooth_not_support), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.bluetooth_not_support), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {//如果没打开蓝牙，弹窗要求打开蓝牙
            MyConstants.onEvent(this,"temperature_hardware_Btalert","click");
            UIUtils.builderAlert(
                    this,
                    getString(R.string.warm_prompt),
                    getString(R.string.bluetooth_closed),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new UIUtils.AlertClickListener() {

                        @Override
                        public void onRightButtonClick() {
                            finish();
                        }

                        @Override
                        public void onLeftButtonClick() {
                            Intent enableIntent = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableIntent,
                                    REQUEST_ENABLE_BT);
                            MyConstants.onEvent(NewReadDeviceActivity.this,"temperature_hardware_Btalert_yes","click");
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {//如果点了Yes--onLeftButtonClick，执行后续操作
                    if (bluetoothManager.getAdapter() != null) {
                        // A successful enable starts the scan at once.
                        scanLeDevice(true);
                    }
                } else {//如果点到了No--onRightButtonClick，Activity的finish
                    Toast.makeText(getApplicationContext(), getString(R.string.bluetooth_open_fail), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    protected void setView() {
        setContentView(R.layout.activity_read_device);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The screen is kept on, dimmed, while the activity is in the foreground so long
        // measurements are not cut by screen lock.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        //读取进入页面的来源
        Intent intent = getIntent();
        // Only the exact extra value "setting" switches to bind-only mode; any other value, or no
        // extra, means measuring mode.
        String fromFlag = intent.getStringExtra("bluetooth_device_address_bind_from");
        if ("setting".equals(fromFlag)) fromSetting = true;
        else fromSetting = false;
    }

    protected void initView() {
        manRecordView = (TextView) findViewById(R.id.tv_mantral_record);
        recordView = (TextView) findViewById(R.id.tv_finish_device);
        measurement_again = (TextView) findViewById(R.id.measurement_again);
        measurement_again.setVisibility(View.GONE);
        searchDeviceView = (TextView) findViewById(R.id.tv_search_device);
        titleView = (TextView) findViewById(R.id.tv_display_state);
        // The tips text is later rewritten by measurement and updateDevice to match the session
        // state.
        openTipsView = (TextView) findViewById(R.id.tv_open_bluetooth_tips);
        deviceView = findViewById(R.id.iv_device);
        backView = findViewById(R.id.iv_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressView = findViewById(R.id.iv_device_bg);
        ic_measture_complete = (ImageView) findViewById(R.id.ic_measture_complete);
        ic_measture_complete.setVisibility(View.INVISIBLE);
        sinkView = (SinkView) findViewById(R.id.sink);
        // 100 repeats of 3000 ms keep it spinning a little over 5 minutes.
        anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(100);// 设置重复次数
        anim.setDuration(3000);
        anim.setInterpolator(this, android.R.interpolator.linear);
    }

    protected void setListener() {
        findViewById(R.id.tv_measure_temp_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(NewReadDeviceActivity.this, "hardware_testing_temperature_tips");
                startActivity(new Intent(NewReadDeviceActivity.this, UserGuideActivity.class));
                finish();
            }
        });
        searchDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDeviceView.setText(getString(R.string.searching));
                searchDeviceView.setVisibility(View.GONE);
                titleView.setText(getString(R.string.searching_device));
                scanLeDevice(true);
            }
        });
        // Until a session ends normally, the record button goes through measurement(false): it
        // starts a session when idle and closes the activity when one is running.
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                measurement(false);
            }
        });
        manRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(NewReadDeviceActivity.this, "temperature_byhand");
                showTemplatureAlert();
            }
        });
        // Bind-only mode shows the bound circle and the rebind text and hides the measuring
        // controls. Measuring mode hides the buttons and spins the progress circle while the scan
        // runs.
        if (fromSetting) {
            searchDeviceView.setText(getString(R.string.bind_again));
            manRecordView.setVisibility(View.INVISIBLE);
            openTipsView.setVisibility(View.INVISIBLE);
            titleView.setText(R.string.remove_bind_prompt2);
            recordView.setVisibility(View.GONE);
            progressView.setBackgroundResource(R.drawable.bg_circle_have_band);
        } else {
            recordView.setVisibility(View.GONE);
            searchDeviceView.setVisibility(View.GONE);
            progressView.setAnimation(anim);
            progressView.startAnimation(anim);
        }
    }

    /**
     * Lets the user enter today's temperature by hand; it is saved as bbt without any Bluetooth
     * connection.
     */
    private void showTemplatureAlert() {
        UIUtils.setTemplatureAlert(this, TimeUtil.getTodayStr(),
                new UIUtils.OnFinishSelected() {

                    @Override
                    public void onSelected(float temp) {
                        MyConstants.onEvent(NewReadDeviceActivity.this, "analytics_startmeasure_byhand", "click");
                        MyLog.i("temp" + temp);
                        Date today = TimeUtil.getToday();
                        UserInfoBean user = GlobalManager.getManager()
                                .getUserInfoBean();
                        String userId = "";
                        if (user != null) {
                            userId = user.getUserId();
                        } else {
                            userId = GlobalManager.getManager().getDeviceUuid();
                        }
                        DataRecord dataRecord = GlobalManager.getManager()
                                .getUserDataMgr()
                                .getDataRecordByDate(userId, today);
                        // Only a day without a record sets the today_add_credit flag, just before
                        // the new record is created.
                        if (dataRecord == null) {
                            App.getSharedPreferencesUtil().setValue("today_add_credit", true);
                            MyLog.i("add_credit =" + "today_add_credit");
                            dataRecord = new DataRecord(userId, today);
                        }
                        dataRecord.setBbt(temp);
                        GlobalManager.getManager()
                                .getUserDataMgr()
                                .saveDataRecord(dataRecord);
                        // Credit is added only for a logged-in user, against the record's date.
                        if (user != null) {
                            GlobalManager.getManager().getCreditOperate().addCredit(user, TimeUtil.format(dataRecord.getRecordDate()));
                        }
                        NewDataLineActivity.jumptoNewDataLineActivity(activity, 0);
                    }
                });
    }

    /**
     * Stopping disconnects and releases the wake lock. The GATT object is kept until closeBle in
     * onDestroy, and onStart scans again and reacquires the wake lock.
     */
    protected void onStop() {
        super.onStop();
        scanLeDevice(false);
        disconnectBle();
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
    }

    private int measureTime;
    private TextView openTipsView;

    /**
     * With no session running, this switches the screen to the gauge and sets isWorking; the
     * polling and finish timeout depend on the device name. With a session running, a call with
     * again false closes the activity and a call with again true does nothing.
     */
    public void measurement(boolean again) {
        if (!isWorking) {
            if (again) MyConstants.onEvent(this, "temperature_hardware_remeasure", "click");
            progressView.setVisibility(View.GONE);
            sinkView.setVisibility(View.VISIBLE);
            deviceView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.start_measureing));
            recordView.setVisibility(View.GONE);
            manRecordView.setVisibility(View.GONE);
            searchDeviceView.setVisibility(View.GONE);
            isWorking = true;
            // Without a known device, isWorking is set but no polling or timeout starts, so
            // readings can only come from notifications.
            if (bluetoothDevice != null) {
                Log.i("deviceName", "deviceName" + bluetoothDevice.getName());
                // blt polls every 2 s and finishes after 180000 ms (3 minutes); yuejing1 and
                // yuejing2 after 600000 ms (10 minutes); other names after 30000 ms. tida and
                // yuejing3 only get measureTime and nothing is polled or timed, so their session
                // ends on a stable run or a status frame.
                if (IBleService.DeviceType.blt.getName().equals(bluetoothDevice.getName())) {
                    measureTime = 180000;
                    new Thread(measureRunnable).start();
                    handler.postDelayed(finishRunnable, measureTime);
                } else if (IBleService.DeviceType.tida.getName().equals(bluetoothDevice.getName())
                        || IBleService.DeviceType.yuejing3.getName().equals(bluetoothDevice.getName())) {
                    measureTime = 30000;
                } else if (IBleService.DeviceType.yuejing1.getName().equals(bluetoothDevice.getName())
                        || IBleService.DeviceType.yuejing2.getName().equals(bluetoothDevice.getName())) {
                    measureTime = 600000;
                    new Thread(measureRunnable).start();
                    handler.postDelayed(finishRunnable, measureTime);
                } else {
                    Log.i("deviceName", "deviceName" + bluetoothDevice.getName());
                    measureTime = 30000;
                    new Thread(measureRunnable).start();
                    handler.postDelayed(finishRunnable, measureTime);
                }
                openTipsView.setText(R.string.remove_bind_prompt3);
            }
        } else {
            if (!again) {
                finish();
                MyConstants.onEvent(this, "temperature_hardware_measuredone", "click");
            }
        }
    }

    /**
     * Runs after onCreate and on each return to the foreground; the scan here reconnects after
     * onStop has disconnected.
     */
    protected void onStart() {
        super.onStart();
        if (mWakeLock != null && !mWakeLock.isHeld()) mWakeLock.acquire();
        scanLeDevice(true);
    }

    /**
     * closeBle releases the GATT object kept across onStop, and clearing isWorking ends the
     * polling loop.
     */
    protected void onDestroy() {
        MyLog.i("onDestroy");
        isActivityFinish = true;
        super.onDestroy();
        closeBle();
        isWorking = false;
        // Releases the wake lock if it is still held.
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
        handler.removeCallbacks(stopScanRunnable);
        handler.removeCallbacks(finishRunnable);
        handler.removeCallbacks(measureRunnable);
    }

    /**
     * Starting a scan also resets the progress view and schedules stopScanRunnable 15000 ms later.
     * The scan itself is stopped only by scanLeDevice(false) or connectBle.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            progressView.setBackgroundResource(R.drawable.icon_progress_bg);
            progressView.setAnimation(anim);
            progressView.startAnimation(anim);
            deviceView.setVisibility(View.VISIBLE);
            if (!fromSetting) titleView.setText(getString(R.string.searching_device));
            bluetoothAdapter.startLeScan(this);
            handler.postDelayed(stopScanRunnable, SCAN_PERIOD / 2);
            bleStatus = status_search;
        } else {
            bluetoothAdapter.stopLeScan(this);
            bleStatus = status_finish;
        }
    }

    // 扫描超时后，尝试直接连接上次保存的设备地址
    private Runnable stopScanRunnable = new Runnable() {

        @Override
        public void run() {
            // Reads the address saved by onServicesDiscovered. With none saved nothing happens,
            // and the scan keeps running.
            String address = App.getSharedPreferencesUtil().getValue("bluetooth_device_address", null);
            if (!TextUtils.isEmpty(address)) {
                bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
                if (bluetoothDevice != null) {
                    connectBle(bluetoothDevice);
                }
            }
        }
    };

    /**
     * Stops scanning and closes any earlier GATT object, so at most one connection is held;
     * autoConnect false asks for a direct connection. A null device restarts the scan instead.
     */
    private void connectBle(BluetoothDevice device) {
        bluetoothAdapter.stopLeScan(this);
        if (device != null) {
            closeBle();
            bluetoothGatt = device.connectGatt(getApplicationContext(), false,
                    mGattCallback);
            if (bluetoothGatt != null) bluetoothGatt.discoverServices();
        } else {
            scanLeDevice(true);
        }
    }

    /**
     * Keeps the GATT object so closeBle can release it later.
     */
    private void disconnectBle() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    /**
     * Nulling the field makes readTemp return false until a new connection is made.
     */
    private void closeBle() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    private BluetoothDevice bluetoothDevice = null;
    private BluetoothGatt bluetoothGatt = null;
    private BluetoothGattCharacteristic characteristic = null;

    /**
     * Needs more than 75 samples. Example: with 76 samples it compares index 75 with index 1, and
     * only exactly equal values above 35.0 count as stable.
     */
    private boolean arriveStability() {
        boolean stable = false;
        if (temps.size() > count_per_minute) {
            float lastTemp = temps.get(temps.size() - 1);
            float earlierTemp = temps.get(temps.size() - count_per_minute);
            if (lastTemp == earlierTemp && lastTemp > 35.0f) stable = true;
        }
        return stable;
    }

    /**
     * Returns 0 for an empty list. Example: [36.5, 36.9, 36.7] starts at 36.7 and ends at 36.9.
     */
    private float getTemperature() {
        float max = 0;
        if (temps.size() > 0) max = temps.get(temps.size() - 1);
        for (float temp : temps) {
            if (temp > max) max = temp;
        }
        return max;
    }

    /**
     * 获取温度特征值并开启通知
     */
    private BluetoothGattCharacteristic getTempCharacteristic(BluetoothGatt gatt, UUID serviceUuid, UUID charateristicUuid) {
        BluetoothGattService service = null;
        BluetoothGattCharacteristic characteristic = null;
        service = gatt.getService(serviceUuid);
        if (service != null) {
            characteristic = service.getCharacteristic(charateristicUuid);
            if (characteristic != null) {
                MyLog.i("service uuid =" + service.getUuid() + ",charater uuid=" + characteristic.getUuid());
                // Notification needs both the local setCharacteristicNotification and the write of
                // ENABLE_NOTIFICATION_VALUE to the client configuration descriptor; without that
                // descriptor only the local side is set.
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor bluetoothGattDescriptor = characteristic.getDescriptor(IBleService.CLIENT_CHARACTERISTIC_CONFIG);
                if (bluetoothGattDescriptor != null) {
                    bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(bluetoothGattDescriptor);
                }
            }
        }
        return characteristic;
    }

    /**
     * Returns true whenever both the GATT object and the characteristic exist; the read's value
     * arrives later in onCharacteristicRead.
     */
    public boolean readTemp() {
        if (bluetoothGatt == null || characteristic == null) return false;
        bluetoothGatt.readCharacteristic(characteristic);
        return true;
    }

    /**
     * Shows the connected state: the circle stops spinning and the record button appears, with its
     * text and tip chosen by isWorking.
     */
    private void updateDevice() {
        progressView.setBackgroundResource(R.drawable.bg_circle_have_band);
        progressView.setAnimation(null);//关掉转动的动画
        recordView.setVisibility(View.VISIBLE);
        if (isWorking) {
            recordView.setText(getString(R.string.start_measureing));
            openTipsView.setText("听到“滴滴滴”声音，测量完成");
        } else {
            recordView.setText(getString(R.string.start_measure));
            openTipsView.setText("测量时请将体温计含在舌下保持8-12秒");
        }
        searchDeviceView.setVisibility(View.GONE);
        searchDeviceView.setText(getString(R.string.research_device));
        if (!fromSetting) titleView.setText(getString(R.string.connected_device));
        openTipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Device codes sent: 1 for blt, 2 for tida and yuejing3, and 0 for yuejing1, yuejing2, other
     * names or no device. Nothing is sent without a stored registration token, and the request's
     * result is only logged.
     */
    private void uploadData(float temperature) {
        String token = App.getSharedPreferencesUtil().getValue(
                "regisiter_token", "");
        if (!TextUtils.isEmpty(token)) {
            int device = 0;
            if (bluetoothDevice != null) {
                if (IBleService.DeviceType.blt.getName().equals(
                        bluetoothDevice.getName())) {
                    device = 1;
                } else if (IBleService.DeviceType.tida.getName().equals(
                        bluetoothDevice.getName()) || IBleService.DeviceType.yuejing3.getName().equals(bluetoothDevice.getName())) {
                    device = 2;
                } else if (IBleService.DeviceType.yuejing1.getName().equals(bluetoothDevice.getName())
                        || IBleService.DeviceType.yuejing2.getName().equals(bluetoothDevice.getName())) {
                    device = 0;
                }
            }
            GlobalManager
                    .getManager()
                    .getRequestClient()
                    .analysisHardwareUseState(
                            GlobalManager.getManager().getUserInfoBean(), 0,
                            token, device, temperature,
                            new IRequestClient.RequestListener() {

                                @Override
                                public void onRequestSucceed(Object result) {
                                    MyLog.i("result = " + result.toString());
                                }

                                @Override
                                public void onRequestFailed(int code, String msg) {
                                    MyLog.i("error message =" + msg);
                                }
                            });
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int arg1, byte[] arg2) {
        if (device != null) {
            searchRunnable = new SearchRunable(device);
            runOnUiThread(searchRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first
        // Paired with onPageEnd in onPause, so analytics time the page only while it is in the
        // foreground.
        MobclickAgent.onPageStart("硬件测量");

    }

    @Override
    public void onPause() {
        super.onPause(); // Always call the superclass method first
        MobclickAgent.onPageEnd("硬件测量");
    }

    private class DisConnectRunnable implements Runnable {
        private BluetoothDevice device;

        public DisConnectRunnable(BluetoothDevice device) {
            super();
            this.device = device;
        }

        @Override
        public void run() {
        }
    }

    private class SearchRunable implements Runnable {
        private BluetoothDevice device;

        public SearchRunable(BluetoothDevice device) {
            super();
            this.device = device;
        }

        @Override
        public void run() {
            if (!isActivityFinish && !isFinishing()) {
                // After the first match connects, bleStatus stays at binding until scanLeDevice
                // changes it, so further results from the same scan are ignored.
                if (bleStatus == status_binding) {
                    return;
                }
                // The yuejing3, tida and blt names must match exactly; qcy, yuejing1 and yuejing2
                // match ignoring case.
                if ((IBleService.DeviceType.yuejing3.getName().equals(device.getName()))
                        || (IBleService.DeviceType.tida.getName().equals(device.getName())
                        || IBleService.DeviceType.blt.getName().equals(device.getName())
                        || IBleService.DeviceType.qcy.getName().equalsIgnoreCase(device.getName()))
                        || IBleService.DeviceType.yuejing1.getName().equalsIgnoreCase(device.getName()
                ) || IBleService.DeviceType.yuejing2.getName().equalsIgnoreCase(device.getName())) {
                    connectBle(device);
                    bleStatus = status_binding;
                    if (!fromSetting) titleView.setText(getString
                            (R.string.bind_yuejing_device));
                }
            }
        }

    }

    /**
     * Runs on the UI thread for each reading. The float form only updates the gauge and the
     * stability test; the byte form also reads byte 2 of the frame as a status.
     */
    private class ReadRunnable implements Runnable {

        private float degree;
        private byte[] values;

        public ReadRunnable(float degree) {
            super();
            this.degree = degree;
        }

        /**
         * Decodes the same bytes 3 and 4 as the caller, so degree equals the sample added to
         * temps.
         */
        public ReadRunnable(byte[] values) {
            super();
            this.values = values;
            int firstLow = values[3] * 256;
            int sencondLow = ByteUtils.byte2Int(values[4]);
            degree = (firstLow + sencondLow) / 100f;
        }

        @Override
        public void run() {
            // Readings of 100 or more are not drawn and raise a toast instead.
            if (degree < 100) sinkView.setTempelature(degree);
            else Toast.makeText(getApplicationContext(), "温度异常", Toast.LENGTH_SHORT).show();
            // A stable run ends the session before its timeout.
            if (arriveStability()) {
                MyLog.i("last temps= "
                        + temps.get(temps.size() - 1) + ",2 minite temps ="
                        + temps.get(temps.size() - count_per_minute - 1));
                runOnUiThread(finishRunnable);
            }
            // Only byte frames carry a status byte.
            if (values == null) return;
            String.format("温度,%.2f", degree / 100);
            if (values[2] == (byte) 0x40) {  //测量完成
                runOnUiThread(finishRunnable);
            } else if ((0xFF & values[2]) == 0x42) {//0x42表示设备退出
                runOnUiThread(finishRunnable);
            } else if (values[2] == (byte) 0xA0 || values[2] == (byte) 0xA1
                    || values[2] == 0x01 || values[2] == 0x02 || values[2] == 0x00) {
            }
        }
    }

}
