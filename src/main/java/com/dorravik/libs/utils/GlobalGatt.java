/*
 * A process-wide registry of GATT connections keyed by device address. Static init(context) must
 * run first, because until then getInstance returns null. connect stores each new BluetoothGatt in
 * the map. disconnect, requestMtu, setCharacteristicNotification and writeCharacteristic look the
 * connection up by address and do nothing or return false when it is absent. close releases every
 * connection and empties the map, and every access to the map holds its lock.
 */
package com.dorravik.libs.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

/**
 * One BluetoothGatt per device address, shared by the whole app.
 */
public class GlobalGatt {
    private static final String TAG = GlobalGatt.class.getSimpleName();

    // Client Characteristic Configuration descriptor, which turns notifications on
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int MTU = 247;

    private static GlobalGatt instance;

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private final HashMap<String, BluetoothGatt> gatts = new HashMap<>();

    public static void init(Context context) {
        // Each call builds a fresh instance, so the map starts empty.
        instance = new GlobalGatt();
        instance.context = context;
        instance.init();
    }

    public static GlobalGatt getInstance() {
        return instance;
    }

    public void init() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // bluetoothAdapter stays null when the Bluetooth system service is unavailable.
        bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    public boolean connect(String address, BluetoothGattCallback callback) {
        // autoConnect false asks for a direct connection; events arrive on the given callback.
        BluetoothGatt gatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(context, false, callback);
        if (gatt == null) {
            LogUtils.error(TAG, "connectGatt failed: " + address);
            return false;
        }
        synchronized (gatts) {
            // A second connect to the same address replaces the stored entry.
            gatts.put(address, gatt);
        }
        return true;
    }

    private BluetoothGatt getGatt(String address) {
        synchronized (gatts) {
            return gatts.get(address);
        }
    }

    public void disconnect(String address) {
        BluetoothGatt gatt = getGatt(address);
        if (gatt != null) {
            // The connection stays in the map after disconnect; only close releases it.
            gatt.disconnect();
        }
    }

    public void close() {
        synchronized (gatts) {
            for (BluetoothGatt gatt : gatts.values()) {
                gatt.close();
            }
            gatts.clear();
        }
    }

    public boolean requestMtu(String address) {
        BluetoothGatt gatt = getGatt(address);
        // False means there is no connection for the address or the request could not be started;
        // the agreed size arrives later in the callback.
        return gatt != null && gatt.requestMtu(MTU);
    }

    public boolean setCharacteristicNotification(String address, BluetoothGattCharacteristic characteristic, boolean enable) {
        BluetoothGatt gatt = getGatt(address);
        // setCharacteristicNotification only enables delivery on the phone. Writing the descriptor
        // is what tells the device to send notifications.
        if (gatt == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // The writeDescriptor result is not checked, and true is returned even when the
            // characteristic has no such descriptor.
            gatt.writeDescriptor(descriptor);
        }
        return true;
    }

    public boolean writeCharacteristic(String address, BluetoothGattCharacteristic characteristic) {
        BluetoothGatt gatt = getGatt(address);
        return gatt != null && gatt.writeCharacteristic(characteristic);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public String getDeviceName(String address) {
        return bluetoothAdapter.getRemoteDevice(address).getName();
    }
}
