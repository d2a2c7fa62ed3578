/*
 * Runs a Bluetooth LE scan inside a dialog and hands the device the user taps to a registered
 * listener. onCreate gets the adapter from the system BluetoothManager, and onCreateDialog builds
 * the list and the button and starts a scan on first creation. Results arrive on the callback,
 * move to the UI thread and reach the list adapter while mIsScanning is true. startScan and
 * stopScan keep the button text, progress bar and mIsScanning in step. registerListen must be
 * called before the user picks a device, because the item click calls mListener directly.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dorravik.libs.utils.DeviceValue;
import com.calmetia.xiaojin.bluebatterymanagersecond.R;
import com.calmetia.xiaojin.bluebatterymanagersecond.adapter.DeviceListAdapter;

import java.util.Arrays;

/**
 * A dialog fragment that shows a list of discovered Bluetooth LE devices.
 */
public class ScannerFragment extends DialogFragment {
	private static final String TAG = "ScannerFragment";
	private static final boolean D = false;

    /**
     * postDelayed reads this as milliseconds, so the automatic stop comes after 100,000,000 ms,
     * about 27.8 hours.
     */
    private static final long SCAN_DURATION = 100000000;
    private static final String MATCH_NAME = "smartBarn";
    private static final boolean DEVICE_IS_BONDED = true;
    private static final boolean DEVICE_NOT_BONDED = false;

    public static final int NO_RSSI = -1000;

    private BluetoothAdapter mBluetoothAdapter;
    private Button mScanButton;
    private ProgressBar mProgressBar;
    private DeviceListAdapter mAdapter;
    private OnDeviceSelectedListener mListener;
    private Handler mHandler = new Handler();
    /**
     * Set only by startScan and cleared only by stopScan; the scan callback, the button and the
     * delayed stop all check it.
     */
    private boolean mIsScanning = false;

    private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Results delivered after mIsScanning is cleared are dropped.
            if (device != null && mIsScanning) {
                addDeviceValue(device, rssi, DEVICE_NOT_BONDED);
            }
        }
    };

    private void addDeviceValue(final BluetoothDevice device, final int rssi, final boolean isBonded) {
        // The scan callback may run off the UI thread, so the adapter is touched only on the UI
        // thread. Every result is passed as not bonded.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addOrUpdateDevice(new DeviceValue(device, rssi, isBonded));
            }
        });
    }

    /**
     * Walks the advertising record as [length][type][data] blocks, where length counts the type
     * byte plus the data. It returns a copy of the data in the first block of type 0xFF,
     * Bluetooth's manufacturer-specific data. For {0x03, 0xFF, 0x12, 0x34} the length is 3, the
     * data length is 2, and {0x12, 0x34} is returned. It returns null for a null record, for a
     * zero length before any 0xFF block, for a length that runs past the end, and when no such
     * block exists.
     */
    private byte[] getManufacData(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        try {
            int iDataLen = 0;
            int iDataOffset = 0;

            while (iDataOffset < scanRecord.length) {
                // [Len][TYPE][DATA]  ..............
                // check if record ended
                iDataLen = 0xFF & scanRecord[iDataOffset];
                if (iDataLen == 0)
                    break;// iDataLen = 0代表剩下的都是无效0X00

                iDataOffset++;
                // A nonzero length in the last byte leaves no type byte, so this read throws and
                // the catch returns null.
                int iDataType = 0xFF & scanRecord[iDataOffset++];
                iDataLen = iDataLen - 1;
                if (iDataLen > scanRecord.length - iDataOffset) {

                    Log.w(TAG, "Data length not match.");
                    return null;// data length not match;
                }

                if (iDataType == 0xFF) //找到
                {
                    byte[] manucode = new byte[iDataLen];
                    System.arraycopy(scanRecord, iDataOffset, manucode, 0, iDataLen);

                    return manucode;
                }

                iDataOffset += iDataLen;
            }
        } catch (Exception e) {
            Log.e(TAG, "unable to parse scan record: " + Arrays.toString(scanRecord));
            return null;
        }

        return null;
    }

    /**
     * Factory method that creates a fragment instance
     *
     * @return the fragment instance
     */
    public static ScannerFragment getInstance(final Context context) {
        final ScannerFragment fragment = new ScannerFragment();

        return fragment;
    }

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(BluetoothDevice device );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = getActivity();
        BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_device_selection, null);

        final ListView listview = dialogView.findViewById(android.R.id.list);
        listview.setEmptyView(dialogView.findViewById(android.R.id.empty));
        mAdapter = new DeviceListAdapter(getActivity());
        listview.setAdapter(mAdapter);

        final AlertDialog dialog = builder.setView(dialogView).create();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The scan is stopped and the dialog cancelled before the listener runs, so the
                // listener sees no scan in progress.
                stopScan();
                dialog.cancel();
                mListener.onDeviceSelected(((DeviceValue) mAdapter.getItem(position)).device);
            }
        });
        mScanButton = dialogView.findViewById(R.id.action_cancel);
        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int id = v.getId();
                if (id == R.id.action_cancel) {
                    // While a scan runs the button cancels the dialog; once the scan has stopped,
                    // the button starts a new one.
                    if (mIsScanning) {
                        dialog.cancel();
                    } else {
                        startScan();
                    }
                }
            }
        });
        mProgressBar = dialogView.findViewById(R.id.progress_bar);

        // A dialog recreated from saved state does not start a new scan by itself.
        if (savedInstanceState == null)
            startScan();

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // The dialog window is drawn at 80% opacity.
        params.alpha = 0.8f;
        window.setAttributes(params);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        stopScan();
        // Removing pending callbacks drops the delayed stop, which would otherwise run after the
        // view is gone.
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroyView();
    }

    private void startScan() {
        mAdapter.clearDevices();
        mScanButton.setText(R.string.scanner_action_cancel);
        mProgressBar.setVisibility(View.VISIBLE);
        mBluetoothAdapter.startLeScan(mLEScanCallback);
        mIsScanning = true;

        // Each start posts its own delayed stop, which acts only if a scan is running when it
        // fires. An older stop can therefore also end a later scan that began before it fired.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsScanning)
                    stopScan();
            }
        }, SCAN_DURATION);
    }

    private void stopScan() {
        // The guard makes repeat calls do nothing: after an item click, onDestroyView calls this
        // again with the scan already stopped.
        if (mIsScanning) {
            mScanButton.setText(R.string.scanner_action_scan);
            mProgressBar.setVisibility(View.GONE);
            mBluetoothAdapter.stopLeScan(mLEScanCallback);
            mIsScanning = false;
        }
    }


    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void registerListen(OnDeviceSelectedListener listen) {
        mListener = listen;
    }

}
