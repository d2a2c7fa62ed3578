/*
 * Lists the Bluetooth LE devices seen by a scan that runs from onResume until onPause or a row
 * tap, and connects to the one the user taps. A tap stops the scan, shows a progress bar and hands
 * the address to BlueSettingManager along with mBlueSettingManagerCallback. That callback closes
 * the progress bar either way. On success it opens MainActivity and finishes this screen; on error
 * it toasts the code. onCreate finishes at once when the phone has no BLE, and onDestroy
 * unregisters the callback.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorravik.libs.utils.DeviceValue;
import com.dorravik.libs.utils.GlobalGatt;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.calmetia.xiaojin.bluebatterymanagersecond.adapter.ScanDeviceListAdapter;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.WorkStateListener;

/**
 * Launcher: lists the boards found by the LE scan; a tap connects and opens MainActivity.
 */
public class ScanDeviceActivity extends MyBaseActivity {
    private static final String TAG = ScanDeviceActivity.class.getSimpleName();

    private ListView lv_devices;
    private ScanDeviceListAdapter adapter;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Holds what startLeScan returned, so a scan that failed to start is never stopped, and the
     * next onResume tries again.
     */
    private boolean scanning = false;

    // Scan results may come on another thread, so the list is changed on the UI thread.
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isBonded false makes hasRssi true. DeviceValue compares by address only, so
                    // a repeat sighting of one board equals its earlier entry.
                    adapter.addOrUpdateDevice(new DeviceValue(device, rssi, false));
                }
            });
        }
    };

    WorkStateListener mBlueSettingManagerCallback = new WorkStateListener() {
        @Override
        public void onStateChanged(boolean connected) {
            LogUtils.info(TAG, "onStateChanged, connected: " + connected);
            // When connected is false the progress bar is still closed, but the screen stays open.
            cancelProgressBar();
            if (connected) {
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        }

        @Override
        public void onError(int errorCode) {
            cancelProgressBar();
            // The error code is turned into text to fill the string's placeholder.
            showToast(String.format(getString(R.string.failed_to_connect_remote), "" + errorCode));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing BLE radio ends the screen; a radio that is only switched off gets the enable
        // dialog, and onResume skips the scan until it is on.
        if (!ensureBLEExists()) {
            finish();
        } else if (!isBLEEnabled()) {
            showBLEDialog();
        }
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_scan_device, null));
        lv_devices = getView(R.id.lv_devices);
        lv_devices.setEmptyView(getView(R.id.tv_empty));
        adapter = new ScanDeviceListAdapter(context);
        lv_devices.setAdapter(adapter);
    }

    @Override
    protected void initValues() {
        bluetoothAdapter = GlobalGatt.getInstance().getBluetoothAdapter();
    }

    @Override
    protected void initListeners() {
        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The scan is stopped before connecting, and scanning is cleared so onPause does
                // not stop it a second time.
                stopScan();
                // Rows hold DeviceValue items, so the cast yields the scanned BluetoothDevice.
                BluetoothDevice device = ((DeviceValue) adapter.getItem(position)).device;
                showProgressBar(String.format(getString(R.string.connect_with_device_name), device.getName()));
                BlueSettingManager.getInstance().connect(device.getAddress(), mBlueSettingManagerCallback);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scanning guard prevents a second scan from starting. Clearing the list drops the
        // devices from the previous visit.
        if (isBLEEnabled() && !scanning) {
            adapter.clearDevices();
            scanning = bluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScan();
    }

    private void stopScan() {
        if (scanning) {
            bluetoothAdapter.stopLeScan(mLeScanCallback);
            scanning = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager no longer calls back into this destroyed activity.
        BlueSettingManager.getInstance().unregisterCallback(mBlueSettingManagerCallback);
    }
}
