// Stand-in for the BLE basal thermometer (advertised name "Yuejing"), which can't be had here.
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Plays the device through Robolectric's Bluetooth shadows: the phone's adapter is switched on,
 * running LE scans receive the device's advertisement, the GATT connection the app opens is
 * answered with the temperature service 0xFFF0 and its characteristic 0xFFF1 (with the
 * notification descriptor 0x2902), and each measurement is sent as the answer to a read of 0xFFF1:
 * hundredths of a degree, high byte first (0x0E 0x74 = 37.00 ℃).
 */
public final class Thermometer {

    public static final String NAME = "Yuejing";
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID TEMPERATURE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic temperature;

    public Thermometer(String address) {
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(NAME);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        temperature = new BluetoothGattCharacteristic(TEMPERATURE,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        temperature.addDescriptor(new BluetoothGattDescriptor(NOTIFY_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(temperature);
    }

    public String address() {
        return device.getAddress();
    }

    /** The phone's Bluetooth is switched on. */
    public static void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The thermometer is switched on: every LE scan running now hears its advertisement. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device, -60, new byte[0]);
        }
    }

    /** The connection the app opened is made: the device offers its service and reports it. */
    public void acceptConnection() {
        BluetoothGatt gatt = gatt();
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(device.getAddress());
        callback(gatt).onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** One measurement, answered to the app as the value of the temperature characteristic. */
    public void measure(float celsius) {
        int hundredths = Math.round(celsius * 100);
        temperature.setValue(new byte[]{(byte) (hundredths >> 8), (byte) hundredths});
        BluetoothGatt gatt = gatt();
        callback(gatt).onCharacteristicRead(gatt, temperature, BluetoothGatt.GATT_SUCCESS);
    }

    /** Whether the app still holds a connection to the device. */
    public boolean connected() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return !gatts.isEmpty() && !shadowOf(gatts.get(gatts.size() - 1)).isClosed();
    }

    private BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty()) {
            throw new IllegalStateException("the app has not connected to the thermometer");
        }
        return gatts.get(gatts.size() - 1);
    }

    private static BluetoothGattCallback callback(BluetoothGatt gatt) {
        return shadowOf(gatt).getGattCallback();
    }
}
