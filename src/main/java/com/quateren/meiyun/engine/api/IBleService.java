/*
 * Declares the contract for a Bluetooth LE device service. It covers searching for devices,
 * connecting to one and disconnecting, reading and writing GATT characteristics, enabling
 * notification, and checking whether an upgrade is needed. Results come back through listener
 * interfaces: OnFoundDeviceListener during a search, OnConnectListener for connection and
 * service-discovery events, and OnDataAvailableListener for characteristic reads, writes and
 * changes. The interface also holds shared constants: action and extra key strings, the service
 * and characteristic UUIDs, and the DeviceType enum of supported device names.
 */
package com.quateren.meiyun.engine.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public interface IBleService {
    /**
     * Action and extra key strings for connection, discovery and data events. The interface only
     * declares them.
     */
    final static String ACTION_GATT_CONNECTED           = "ti.android.ble.common.ACTION_GATT_CONNECTED";
    final static String ACTION_GATT_DISCONNECTED        = "ti.android.ble.common.ACTION_GATT_DISCONNECTED";
    final static String ACTION_GATT_SERVICES_DISCOVERED = "ti.android.ble.common.ACTION_GATT_SERVICES_DISCOVERED";
    final static String EXTRA_DATA                      = "ti.android.ble.common.EXTRA_DATA";
    final static String EXTRA_UUID                      = "ti.android.ble.common.EXTRA_UUID";
    final static String EXTRA_STATUS                    = "ti.android.ble.common.EXTRA_STATUS";
    final static String EXTRA_ADDRESS                   = "ti.android.ble.common.EXTRA_ADDRESS";

    final static String ACTION_DATA_WRITE =
            "ti.android.ble.common.ACTION_DATA_WRITE";
    final static String ACTION_DATA_NOTIFY =
            "ti.android.ble.common.ACTION_DATA_NOTIFY";
    final static String ACTION_DATA_READ =
            "ti.android.ble.common.ACTION_DATA_READ";

    final static String uuidTiBase = "f000****-0451-4000-b000-000000000000";
    final static String uuidBtSigBase = "0000****-0000-1000-8000-00805f9b34fb";

    /**
     * The standard Client Characteristic Configuration descriptor, which is written to turn on
     * notifications for a characteristic.
     */
    static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Each service UUID is grouped with the characteristic UUIDs declared after it.
     */
    static final UUID TEMP_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID TEMP_CHARAC_FFF1_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID TEMP_CHARAC_FFF2_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    static final UUID TEMP_SERVICE_UUID_FFE0 = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID TEMP_CHARAC_FFE1_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID TEMP_CHARAC_FFE2_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    final static UUID OAD_SERVICE_UUID =
            UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    final static UUID OAD_CHARAC_FFC1_UUID =
            UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    final static UUID OAD_CHARAC_FFC2_UUID =
            UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    final static UUID OAD_CHARAC_FFC3_UUID =
            UUID.fromString("0000ffc3-0000-1000-8000-00805f9b34fb");
    final static UUID CC_SERVICE_UUID =
            UUID.fromString("f000ccc0-0451-4000-b000-000000000000");
    final static UUID TIDA_TEMP_SERVICE_UUID =
            UUID.fromString("0000706d-7547-4f49-5047-676e6f6c7553");
    final static UUID TIDA_TEMP_CHARAC_UUID2 =
            UUID.fromString("0200706d-7547-4f49-5047-676e6f6c7553");
    final static UUID TIDA_TEMP_CHARAC_UUID =
            UUID.fromString("0100706d-7547-4f49-5047-676e6f6c7553");

    /**
     * 支持的设备名称
     */
    public enum DeviceType {
        /**
         * Each constant holds the exact device name used for lookup. The match is case-sensitive,
         * so "Yuejing" and "yuejing" are separate types.
         */
        qcy("QCY_ler"),
        yuejing1("Yuejing"),
        // 蓝牙秤
        blt("BLT_WT2"),
        yuejing2("yuejing"),
        tida("SuLong HTM"),
        yuejing3("yuejing3"),
        yuejing4("Bluetooth BP");

        /**
         * Filled in the static block, because enum constants are built before static fields, so
         * the constructor cannot reach this map.
         */
        private static Map<String, DeviceType> types = new HashMap<>();
        static {
            DeviceType[] type = values();
            for (int i = 0; i < type.length; i++) {
                types.put(type[i].getName(), type[i]);
            }
        }
        private String name;
        DeviceType(String type) {
            this.name = type;
        }
        public String getName() {
            return name;
        }
        /**
         * An instance method, so callers need any constant to use it. Returns null for a name with
         * no matching constant.
         */
        public DeviceType getType(String name) {
            return types.get(name);
        }
    }


    /**
     * Receives each device found by searchBTDevice until stopSearch is called.
     */
    interface OnFoundDeviceListener {
        void onFound(BluetoothDevice device);
    }

    /**
     * A nested class in an interface is implicitly public and static, so it can be created without
     * an IBleService instance. uid always starts as a four-byte array.
     */
    public class ImgHdr {
        public short     ver;
        public short     len;
        public byte[]    uid = new byte[4];
        public Character imgType;
    }
    /**
     * Registered through setOnDataAvailableListener. It receives notification changes, and the
     * status of reads and writes.
     */
    public interface OnDataAvailableListener {
        void onCharacteristicDataChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        /**
         * 特征值读取回调
         * @param gatt
         * @param characteristic
         * @param status
         */
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        /**
         * 特征值写入回调
         * @param gatt
         * @param characteristic
         * @param status<code> BluetoothGatt.GATT_SUCCESS </code>
         */
        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }

    /**
     * Passed to connectDevice. It reports the link coming up or going down, and service discovery
     * completing.
     */
    public interface OnConnectListener {
        void onConnect(BluetoothGatt gatt);
        void onDisconnect(BluetoothGatt gatt);
        void onServiceDiscover(BluetoothGatt gatt);
    }

    public void setBluetoothAdapter(BluetoothAdapter adapter);
    public void setOnDataAvailableListener(OnDataAvailableListener listener);


    public void disConnectDevice();
    public void closeDevice();

    public boolean read(BluetoothGattCharacteristic characteristic);

    public boolean readTemp();
    public void openBTGCharacteristicNofity();

    public void searchBTDevice(OnFoundDeviceListener listener);
    /**
     * The boolean reports whether the connection attempt started. The connection outcome comes
     * later through connectListener.
     */
    public boolean connectDevice(BluetoothDevice device, OnConnectListener connectListener);
    public BluetoothDevice getConnectedDevice();

    public boolean hasBTService();
    public boolean isConnected();
    /**
     * 是否持有可用的蓝牙模块
     * @return
     */
    public boolean isAvailableBT();

    public void write(byte data[]);

    public void stopSearch();
    // OAD related
    public void checkNeedUpgrade();

}
