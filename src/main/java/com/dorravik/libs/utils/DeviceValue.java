package com.dorravik.libs.utils;

import android.bluetooth.BluetoothDevice;

import java.util.Comparator;

/**
 * A scanned device and its signal strength; two values are equal when their addresses are.
 */
public class DeviceValue {

    public BluetoothDevice device;
    public int rssi;
    public boolean hasRssi;

    public DeviceValue(BluetoothDevice device, int rssi, boolean isBonded) {
        this.device = device;
        this.rssi = rssi;
        // A bonded device is listed without a scan, so only a scanned one carries an RSSI.
        this.hasRssi = !isBonded;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceValue && device.getAddress().equals(((DeviceValue) o).device.getAddress());
    }

    @Override
    public int hashCode() {
        return device.getAddress().hashCode();
    }

    /**
     * Strongest signal first.
     */
    public static class DeviceComparator implements Comparator<DeviceValue> {
        @Override
        public int compare(DeviceValue a, DeviceValue b) {
            return b.rssi - a.rssi;
        }
    }
}
