/*
 * Manages one BLE GATT connection for the app and, over the same connection, reads and compares
 * firmware image headers for an over-the-air update. connect() starts a connection whose
 * mGattCallback stores the BluetoothGatt, discovers services, picks a read and a write
 * characteristic by device name and turns on notifications for them. Connection, discovery, read,
 * write and notify events go both to the registered listeners and to broadcast Intents carrying
 * the address or the characteristic UUID, value and status. The volatile mBusy flag is raised
 * before a queued GATT request and cleared by the matching callback or broadcast; checkGatt
 * refuses new single-byte writes and descriptor writes while it is set, and waitIdle polls it. For
 * the update, checkUpdate finds the update characteristics, getTargetImageInfo asks the device for
 * its header, which arrives as a notification, and sendImageInfo and sendImageBlock write the file
 * header and data blocks.
 */
package com.quateren.meiyun.engine.impl;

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
import android.util.Log;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IBleService;
import com.quateren.meiyun.ui.bluetoothdevice.utils.ByteUtils;
import com.quateren.meiyun.ui.bluetoothdevice.utils.Conversion;
import com.quateren.meiyun.ui.bluetoothdevice.utils.Packedge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙实现
 */
public class BluetoothLeService implements IBleService {
    private final static String TAG = BluetoothLeService.class.getSimpleName();
    /**
     * 打开蓝牙API
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The live connection, set from the connect and discovery callbacks and nulled by close();
     * readCharacteristic and the one-argument writeCharacteristic dereference it directly, so they
     * need a live connection.
     */
    private BluetoothGatt mBluetoothGatt;
    // 蓝牙连接的设备地址
    private String mBluetoothDeviceAddress;
    private Context mContext;
    /**
     * Set on connect and on service discovery and not cleared on disconnect, which is why
     * isConnected() also checks mBluetoothGatt and the flag.
     */
    private BluetoothDevice connectedDevice;

    private IBleService.OnConnectListener mOnConnectListener;
    private IBleService.OnFoundDeviceListener foundDeviceListener;
    private IBleService.OnDataAvailableListener mOnDataAvailableListener;
    /**
     * Both characteristics are chosen by device name in onServicesDiscovered; readTemp reads
     * tempCharacteristic and write() sends through writeCharacteristic.
     */
    private BluetoothGattCharacteristic tempCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Filled only by mProfileListener and handed back to closeProfileProxy in close().
     */
    private BluetoothProfile mBluetoothHeadset;
    private int tag = 0;
    /**
     * True after connect and successful discovery; false after a disconnect, failed discovery or
     * disconnect(); onCharacteristicRead also sets it from the read status.
     */
    private boolean isConnected;

    /**
     * Records the profile id and proxy so that close() can release exactly that proxy.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            tag = profile;
            mBluetoothHeadset = proxy;
        }

        @Override
        public void onServiceDisconnected(int profile) {
        }
    };


    /**
     * 构造函数
     *
     * @param c Aplication Context
     */
    public BluetoothLeService(Context c) {
        mContext = c;
        // getSystemService can return null; the adapter then stays null, so hasBTService and
        // isAvailableBT report false and checkGatt fails.
        BluetoothManager mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager != null)
            mBluetoothAdapter = mBluetoothManager.getAdapter();
    }

    @Override
    public void setBluetoothAdapter(BluetoothAdapter adapter) {
        this.mBluetoothAdapter = adapter;
    }


    /**
     * 蓝牙状态回调
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        // Only connected and disconnected states are acted on; connecting and disconnecting states
        // fall through both branches and are ignored.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            // On connect, the listener and the broadcast run before mBluetoothGatt and
            // mBluetoothDeviceAddress are updated. So the broadcast takes the address from gatt
            // directly.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (mOnConnectListener != null) {
                    mOnConnectListener.onConnect(gatt);
                }
                intentAction = "ti.android.ble.common.ACTION_GATT_CONNECTED";
                broadcastUpdate(intentAction, gatt.getDevice().getAddress(), status);
                Log.i(TAG, "Connected to GATT server.");
                mBluetoothGatt = gatt;
                connectedDevice = mBluetoothGatt.getDevice();
                mBluetoothDeviceAddress = connectedDevice.getAddress();
                // Attempts to discover services after successful connection.
                mBluetoothGatt.discoverServices();
                // Services are not yet known here; characteristics are only looked up once
                // onServicesDiscovered arrives.
                isConnected = true;

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                isConnected = false;
                // A gatt object other than the stored one comes from an earlier connectGatt call;
                // close() below only closes mBluetoothGatt, so this one is closed here.
                if (gatt != mBluetoothGatt) {
                    gatt.close();
                }
                // disConnectDevice and close() release the stored connection and null
                // mBluetoothGatt before listeners hear of the disconnect.
                disConnectDevice();
                close();
                if (mOnConnectListener != null) {
                    mOnConnectListener.onDisconnect(gatt);
                }
                intentAction = "ti.android.ble.common.ACTION_GATT_DISCONNECTED";
                // close() does not clear mBluetoothDeviceAddress, so it still holds the address of
                // the last connected device.
                broadcastUpdate(intentAction, mBluetoothDeviceAddress, status);
                Log.i(TAG, "Disconnected from GATT server.");
            }
        }

        // Restores mBluetoothGatt and the device from the callback argument, then picks
        // characteristics by exact device-name match; getTempCharacteristic enables notifications
        // on every characteristic it finds, so both chosen characteristics notify.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothDevice device = gatt.getDevice();
            mBluetoothGatt = gatt;
            connectedDevice = device;
            mBluetoothDeviceAddress = connectedDevice.getAddress();
            if (device == null)
                return;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // For this device type the read and write fields resolve to the same service and
                // characteristic UUIDs.
                if (DeviceType.blt.getName().equals(device.getName())) {
                    tempCharacteristic = getTempCharacteristic(mBluetoothGatt, TEMP_SERVICE_UUID_FFE0, TEMP_CHARAC_FFE2_UUID);
                    writeCharacteristic = getTempCharacteristic(mBluetoothGatt, TEMP_SERVICE_UUID_FFE0, TEMP_CHARAC_FFE2_UUID);
                } else if (DeviceType.yuejing1.getName().equals(device.getName()) ||
                        DeviceType.yuejing2.getName().equals(device.getName())) {
                    tempCharacteristic = getTempCharacteristic(mBluetoothGatt, TEMP_SERVICE_UUID, TEMP_CHARAC_FFF1_UUID);
                    writeCharacteristic = getTempCharacteristic(mBluetoothGatt, TEMP_SERVICE_UUID, TEMP_CHARAC_FFF2_UUID);

                } else if (DeviceType.tida.getName().equals(device.getName()) || DeviceType.yuejing3.getName().equals(device.getName())) {
                    tempCharacteristic = getTempCharacteristic(mBluetoothGatt, TIDA_TEMP_SERVICE_UUID, TIDA_TEMP_CHARAC_UUID2);
                    writeCharacteristic = getTempCharacteristic(mBluetoothGatt, TIDA_TEMP_SERVICE_UUID, TIDA_TEMP_CHARAC_UUID);
                } else {
                    tempCharacteristic = getTempCharacteristic(mBluetoothGatt, TEMP_SERVICE_UUID, TEMP_CHARAC_FFF1_UUID);
                    writeCharacteristic = getTempCharacteristic(mBluetoothGatt, TEMP_SERVICE_UUID, TEMP_CHARAC_FFF2_UUID);
                }
                isConnected = true;
                // The address is kept in shared preferences under bluetooth_device_address once
                // discovery succeeds.
                App.getSharedPreferencesUtil().setValue("bluetooth_device_address", gatt.getDevice().getAddress());
                getOadService();
                Log.i(TAG, "onServicesDiscovered received: " + status + ", name= " + gatt.getDevice().getName());
                if (mOnConnectListener != null) {
                    mOnConnectListener.onServiceDiscover(gatt);
                }
                broadcastUpdate("ti.android.ble.common.ACTION_GATT_SERVICES_DISCOVERED", device.getAddress(), status);
            } else {
                isConnected = false;
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Forwards the read to broadcast and listener, clearing the mBusy flag that
            // readCharacteristic raised.
            Log.w(TAG, "onCharacteristicRead received: " + characteristic);
            broadcastUpdate("ti.android.ble.common.ACTION_DATA_READ", characteristic, status);
            mBusy = false;

            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
            }

            // A failed read status marks the connection as down, and a successful one marks it up
            // again.
            isConnected = status == BluetoothGatt.GATT_SUCCESS ? true : false;
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications from the update identify characteristic carry the device's image
            // header: version from bytes 0-1, length from bytes 2-3; shorter payloads are only
            // logged.
            if (characteristic.getUuid().equals(OAD_CHARAC_FFC1_UUID)) {
                byte[] data = characteristic.getValue();
                if (data != null && data.length >= 4) {
                    mTargImgHdr = new ImgHdr();
                    mTargImgHdr.ver = Conversion.buildUint16(data[1], data[0]);
                    // An odd version is image type B, an even one type A; for example version 3
                    // gives B.
                    mTargImgHdr.imgType = (mTargImgHdr.ver & 0x01) == 1 ? 'B' : 'A';
                    mTargImgHdr.len = Conversion.buildUint16(data[3], data[2]);

                    // The header loaded is that of the asset for the other slot letter, so a type
                    // B device is compared against the A file.
                    if (mTargImgHdr.imgType == 'B')
                        mFileImgHdr = loadFileInfo("SensorTagImgA.bin", true);
                    else
                        mFileImgHdr = loadFileInfo("SensorTagImgB.bin", true);
                    if ((mTargImgHdr != null) && ((mFileImgHdr != null))) {
                        Log.i(TAG, "old ver" + mTargImgHdr.ver + "new ver" + mFileImgHdr.ver);
                    }
                    Log.i(TAG, "notify data=" + Conversion.BytetohexString(data, data.length) + ",uuid=" + characteristic.getUuid());
                } else {
                    Log.w(TAG, "notify data too short, uuid=" + characteristic.getUuid());
                }
            }
            Log.i(TAG, "onCharacteristicChanged data=" + characteristic.getValue());
            // Notifications carry no GATT status, so the broadcast always reports 0.
            broadcastUpdate("ti.android.ble.common.ACTION_DATA_NOTIFY", characteristic, 0);
            mBusy = false;

            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicDataChanged(gatt, characteristic);
            }

        }

        // Completes a characteristic write: logs the bytes in hex, broadcasts, clears mBusy and
        // informs the data listener.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] data = characteristic.getValue();
            Log.i(TAG, "write data=" + Conversion.BytetohexString(data, data.length));

            broadcastUpdate("ti.android.ble.common.ACTION_DATA_WRITE", characteristic, status);
            mBusy = false;

            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        // Descriptor callbacks only clear mBusy, pairing with the flag raised before
        // writeDescriptor in setCharacteristicNotification; they send no broadcast and call no
        // listener.
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mBusy = false;
            Log.i(TAG, "onDescriptorRead");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mBusy = false;
            Log.i(TAG, "onDescriptorWrite");
        }


    };


    /**
     * Looks up one characteristic and, as a side effect, enables local notification and writes the
     * enable value to its client configuration descriptor; returns null when the service or
     * characteristic is absent.
     */
    private BluetoothGattCharacteristic getTempCharacteristic(BluetoothGatt gatt,
                                                              UUID serviceid,
                                                              UUID characteristicid) {
        BluetoothGattService service = null;
        BluetoothGattCharacteristic characteristic = null;
        service = gatt.getService(serviceid);

        if (service != null) {
            characteristic = service.getCharacteristic(characteristicid);
            if (characteristic != null) {
                Log.i(TAG, "service uuid =" + service.getUuid() + ",charater uuid=" + characteristic.getUuid());
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (config != null) {
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // The descriptor write goes through mBluetoothGatt rather than the gatt
                    // argument, so that field must already be set, as both callers ensure.
                    mBluetoothGatt.writeDescriptor(config);
                }
            }
        }
        return characteristic;
    }


    /**
     * Sends the connection-level broadcast with address and status; it also clears mBusy, so any
     * connection event ends a pending busy state.
     */
    private void broadcastUpdate(String action, String address, int status) {
        final Intent intent = new Intent(action);
        intent.putExtra("ti.android.ble.common.EXTRA_ADDRESS", address);
        intent.putExtra("ti.android.ble.common.EXTRA_STATUS", status);
        mContext.sendBroadcast(intent);
        mBusy = false;
    }

    /**
     * Sends the characteristic broadcast with the UUID as a string, the raw value bytes and the
     * status, and clears mBusy.
     */
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic, int status) {
        final Intent intent = new Intent(action);
        intent.putExtra("ti.android.ble.common.EXTRA_UUID", characteristic.getUuid().toString());
        intent.putExtra("ti.android.ble.common.EXTRA_DATA", characteristic.getValue());
        intent.putExtra("ti.android.ble.common.EXTRA_STATUS", status);
        mContext.sendBroadcast(intent);
        mBusy = false;
    }

    /**
     * autoConnect is false and each call creates a new BluetoothGatt; true only means a device was
     * given, and the outcome arrives through mGattCallback.
     */
    public boolean connect(BluetoothDevice mDevice) {
        if (mDevice != null) {
            mDevice.connectGatt(mContext, false, mGattCallback);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only asks the stack to disconnect; the disconnected callback then closes and nulls the
     * connection.
     */
    public void disconnect() {
        if ((mBluetoothGatt) == null) {
            Log.w(TAG, " disconnect ，mBluetoothGatt not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
        isConnected = false;
    }

    /**
     * BLE断开连接
     */
    public void close() {
        // Releases the connection and the profile proxy; it needs mBluetoothAdapter to be non-null
        // whenever a connection exists.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothAdapter.closeProfileProxy(tag, mBluetoothHeadset);
            mBluetoothGatt = null;
        }

    }

    /**
     * 读特征值
     *
     * @param characteristic 需读的特征值
     * @return 是否成功
     */
    public boolean readCharacteristic(
            BluetoothGattCharacteristic characteristic) {
        // Raises mBusy without checkGatt; onCharacteristicRead clears it.
        mBusy = true;
        return mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * 写特征
     *
     * @param characteristic 需写的特征
     * @return 是否成功
     */
    public boolean writeCharacteristic(
            BluetoothGattCharacteristic characteristic) {
        // Raises mBusy without checkGatt; onCharacteristicWrite clears it.
        mBusy = true;
        return mBluetoothGatt.writeCharacteristic(characteristic);

    }

    /**
     * 写特征，可带值
     *
     * @param characteristic 特征值
     * @param value          值
     * @return 是否成功
     */
    public boolean writeCharacteristic(
            BluetoothGattCharacteristic characteristic, byte value) {
        // Goes through checkGatt, so it returns false while another request is pending;
        // getTargetImageInfo therefore waits for idle before each call.
        if (checkGatt()) {
            byte[] val = new byte[1];
            val[0] = value;
            characteristic.setValue(val);
            mBusy = true;
            return mBluetoothGatt.writeCharacteristic(characteristic);
        }
        return false;
    }

    /**
     * 把特性打开通知
     *
     * @param characteristic 特征值
     * @param enabled        接收触发监听
     * @return 是否成功
     */
    public boolean setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        // Enables or disables notification locally, then writes the matching value to the client
        // configuration descriptor; without that descriptor it returns false even though the local
        // change succeeded.
        if (checkGatt()) {
            if (!mBluetoothGatt.setCharacteristicNotification(characteristic, enabled)) {
                Log.w(TAG, "setCharacteristicNotification failed");
                return false;
            }
            BluetoothGattDescriptor clientConfig = characteristic
                    .getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (clientConfig != null) {
                if (enabled) {
                    Log.i(TAG, "enable notification");
                    clientConfig
                            .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    Log.i(TAG, "disable notification");
                    clientConfig
                            .setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                mBusy = true;
                return mBluetoothGatt.writeDescriptor(clientConfig);
            }
        }
        return false;
    }

    /**
     * 读取传感器值
     *
     * @return 是否成功
     */
    @Override
    public boolean readTemp() {
        if (mBluetoothGatt == null || tempCharacteristic == null) {
            return false;
        }
        // The value arrives later in onCharacteristicRead; true means a read was issued, whatever
        // readCharacteristic returned.
        mBluetoothGatt.readCharacteristic(tempCharacteristic);
        return true;
    }


    /**
     * Returns null when there is no connection or the device lacks the update service.
     */
    public BluetoothGattService getOadService() {
        if (mBluetoothGatt == null)
            return null;
        BluetoothGattService Service = mBluetoothGatt.getService(OAD_SERVICE_UUID);
        return Service;
    }

    private boolean checkGatt() {
        if (mBluetoothAdapter == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }

        if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothGatt not initialized");
            return false;
        }

        // A raised mBusy means a GATT callback has not yet arrived for the last request.
        if (mBusy) {
            Log.w(TAG, "LeService busy");
            return false;
        }
        return true;
    }

    /**
     * 等待空闲，每10毫秒检查一次
     *
     * @param timeout 超时（毫秒）
     * @return 是否在超时前结束
     */
    public boolean waitIdle(int timeout) {
        // Polls every 10 ms. With 110 the counter starts at 11 and the pre-decrement allows at
        // most 10 checks (about 100 ms); it returns true only if mBusy cleared while the counter
        // was still above zero. Below 20 ms the loop never runs and the result is false even when
        // idle; an interrupted sleep is logged and polling goes on.
        timeout = timeout / 10;
        while (--timeout > 0) {
            if (mBusy) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else
                break;
        }
        return timeout > 0;
    }


    /**
     * Needs at least two characteristics in the update service, taking the first as identify and
     * the second as block in the order the service lists them; retries the header request once
     * after waiting for idle. Returns only whether the service layout fits, since the header
     * itself arrives later through onCharacteristicChanged.
     */
    public boolean checkUpdate() {
        boolean mServiceOk = false;

        BluetoothGattService mOadService = getOadService();

        if (mOadService != null) {
            mCharListOad = mOadService.getCharacteristics();

            mServiceOk = mCharListOad.size() >= 2;
            if (mServiceOk) {
                mCharIdentify = mCharListOad.get(0);
                mCharBlock = mCharListOad.get(1);
                // Blocks are written without response, so each write does not wait for a device
                // acknowledgement.
                mCharBlock.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                if (getTargetImageInfo() != true) {
                    waitIdle(GATT_WRITE_TIMEOUT);
                    getTargetImageInfo();
                }
            }
        }
        return mServiceOk;
    }

    private BluetoothGattCharacteristic mCharIdentify = null;
    private BluetoothGattCharacteristic mCharBlock = null;
    /**
     * 110 ms gives ten 10 ms polls in waitIdle.
     */
    private int GATT_WRITE_TIMEOUT = 110;


    private List<BluetoothGattCharacteristic> mCharListOad;

    private ImgHdr mTargImgHdr;
    private ImgHdr mFileImgHdr;

    /**
     * Packs the file header into 22 bytes: version low then high byte, length low then high byte,
     * four uid bytes from offset 4, and zeros after that. It needs mFileImgHdr from a notification
     * and mCharIdentify from checkUpdate.
     */
    public boolean sendImageInfo() {
        byte[] buf = new byte[22];
        buf[0] = Conversion.loUint16(mFileImgHdr.ver);
        buf[1] = Conversion.hiUint16(mFileImgHdr.ver);
        buf[2] = Conversion.loUint16(mFileImgHdr.len);
        buf[3] = Conversion.hiUint16(mFileImgHdr.len);
        System.arraycopy(mFileImgHdr.uid, 0, buf, 4, 4);
        mCharIdentify.setValue(buf);
        return writeCharacteristic(mCharIdentify);
    }

    /**
     * Sends one caller-built block through the write-without-response characteristic set up in
     * checkUpdate.
     */
    public boolean sendImageBlock(byte[] mOadBuffer) {
        mCharBlock.setValue(mOadBuffer);
        return writeCharacteristic(mCharBlock);
    }

    /**
     * Enables identify notifications, then writes 0x00 and then 0x01, waiting for idle between
     * steps because the single-byte write refuses while busy; stops at the first failed step. The
     * device's answer is handled in onCharacteristicChanged.
     */
    public boolean getTargetImageInfo() {
        boolean ok;
        ok = setCharacteristicNotification(mCharIdentify, true);

        if (ok) {
            waitIdle(GATT_WRITE_TIMEOUT);
            ok = writeCharacteristic(mCharIdentify, (byte) 0x00);
            waitIdle(GATT_WRITE_TIMEOUT);
        }

        if (ok) {
            ok = writeCharacteristic(mCharIdentify, (byte) 0x01);
            waitIdle(GATT_WRITE_TIMEOUT);
        }
        return ok;
    }


    public ImgHdr getTargImgHdr() {
        return mTargImgHdr;
    }

    public ImgHdr getFileImgHdr() {
        return mFileImgHdr;
    }

    /**
     * True only when both headers are known and the file version is strictly higher; for example
     * target 2 and file 3 gives true, while equal versions give false.
     */
    public boolean needUpdate() {

        if (mTargImgHdr != null && mFileImgHdr != null) {

            if (mFileImgHdr.ver > mTargImgHdr.ver) {
                return true;
            }
        }
        return false;
    }


    /**
     * Reads the first 16 bytes of an asset or a file: version from bytes 4-5, length from bytes
     * 6-7, uid from bytes 8-11, slot letter from version parity. It stores the result in
     * mFileImgHdr and returns it, or returns null on IOException; ImgHdr must supply a uid array
     * of at least four bytes.
     */
    private ImgHdr loadFileInfo(String filepath, boolean isAsset) {

        byte[] mFileBuffer = new byte[16];
        InputStream inputStream = null;
        try {
            if (isAsset) {
                inputStream = mContext.getAssets().open(filepath);
            } else {
                File file = new File(filepath);
                inputStream = new FileInputStream(file);
            }
            inputStream.read(mFileBuffer, 0, mFileBuffer.length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mFileImgHdr = new ImgHdr();
        mFileImgHdr.ver = Conversion.buildUint16(mFileBuffer[5], mFileBuffer[4]);
        mFileImgHdr.len = Conversion.buildUint16(mFileBuffer[7], mFileBuffer[6]);
        mFileImgHdr.imgType = (mFileImgHdr.ver & 0x01) == 1 ? 'B' : 'A';
        System.arraycopy(mFileBuffer, 8, mFileImgHdr.uid, 0, 4);
        return mFileImgHdr;
    }

    /**
     * Sends whole seconds since local midnight on 1 January 2000: the count becomes a hex string,
     * then bytes, which go in reverse order between two zero bytes and are wrapped in a Packedge
     * with packet id 0x6B. Long.toHexString drops leading zeros, so the indexing needs
     * hexStringToBytes to yield at least four bytes.
     */
    private boolean syncTime(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic tempCharacteristic) {
        long time = System.currentTimeMillis();
        long startTime = getStartTimeSecond();
        long timeNow = (time - startTime) / 1000;
        String blueTimeStr = Long.toHexString(timeNow);
        byte[] s = ByteUtils.hexStringToBytes(blueTimeStr);
        byte[] reveseTime = {0, s[3], s[2], s[1], s[0], 0};
        byte packetId = (byte) 0x6B;
        Packedge pack = new Packedge(packetId, reveseTime);
        byte[] values = pack.getValues();
        tempCharacteristic.setValue(values);
        return bluetoothGatt.writeCharacteristic(tempCharacteristic);
    }


    /**
     * Returns milliseconds for 1 January 2000 at 00:00:00 in the default time zone (Calendar
     * months count from 0); syncTime divides the difference by 1000.
     */
    private long getStartTimeSecond() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }


    @Override
    public boolean hasBTService() {
        // Reports only that an adapter exists; isAvailableBT also needs Bluetooth to be switched
        // on.
        return mBluetoothAdapter != null;
    }

    @Override
    public boolean isAvailableBT() {
        return mBluetoothAdapter == null ? false : mBluetoothAdapter.isEnabled();
    }


    /**
     * Starts adapter discovery and stores the listener only when an adapter exists.
     */
    @Override
    public void searchBTDevice(OnFoundDeviceListener onFoundDeviceListener) {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.startDiscovery();
            this.foundDeviceListener = onFoundDeviceListener;
        }

    }

    /**
     * The listener is set before connecting so that the first connection callback already reaches
     * it.
     */
    @Override
    public boolean connectDevice(BluetoothDevice device, OnConnectListener connectListener) {
        this.mOnConnectListener = connectListener;
        return connect(device);
    }


    public void setOnConnectListener(OnConnectListener listener) {
        this.mOnConnectListener = listener;
    }


    @Override
    public void setOnDataAvailableListener(OnDataAvailableListener listener) {
        this.mOnDataAvailableListener = listener;
    }

    /**
     * Re-enables notifications on the FFE1 characteristic of the default service, or the alternate
     * pair for tida and yuejing3 names; the characteristic found is not kept.
     */
    @Override
    public void openBTGCharacteristicNofity() {
        UUID serviceid = TEMP_SERVICE_UUID;
        UUID characterid = TEMP_CHARAC_FFE1_UUID;
        if (mBluetoothGatt != null) {
            String deviceName = mBluetoothGatt.getDevice().getName();
            if (DeviceType.tida.getName().equals(deviceName)
                    || DeviceType.yuejing3.getName().equals(deviceName)) {
                serviceid = TIDA_TEMP_SERVICE_UUID;
                characterid = TIDA_TEMP_CHARAC_UUID;
            }
            getTempCharacteristic(mBluetoothGatt, serviceid, characterid);
        }
    }


    /**
     * Does not go through checkGatt or set mBusy, and ignores the write result; it does nothing
     * before discovery has chosen writeCharacteristic.
     */
    @Override
    public void write(byte[] packedge) {
        if (mBluetoothGatt != null && writeCharacteristic != null) {
            writeCharacteristic.setValue(packedge);
            mBluetoothGatt.writeCharacteristic(writeCharacteristic);
        }
    }

    @Override
    public boolean read(BluetoothGattCharacteristic characteristic) {
        return readCharacteristic(characteristic);
    }

    @Override
    public void stopSearch() {
        if (mBluetoothAdapter == null) {

        }
    }

    @Override
    public void disConnectDevice() {
        disconnect();
    }

    @Override
    public void closeDevice() {
        close();
    }

    @Override
    public void checkNeedUpgrade() {
        this.checkUpdate();
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        // May still return the last device after a disconnect; isConnected() gives the connection
        // state.
        return connectedDevice != null ? connectedDevice : connectedDevice;
    }

    @Override
    public boolean isConnected() {
        // All three must hold, since connectedDevice outlives a disconnect.
        return connectedDevice != null && mBluetoothGatt != null && isConnected;
    }

    /**
     * Written by GATT callbacks on a Bluetooth thread and polled by waitIdle on the caller's
     * thread; volatile makes each poll see the latest write.
     */
    private volatile boolean mBusy = false;

}
