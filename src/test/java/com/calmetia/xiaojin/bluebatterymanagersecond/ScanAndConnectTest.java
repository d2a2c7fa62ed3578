/*
 * Drives ScanDeviceActivity, the screen that lists advertising Bluetooth devices, through
 * Robolectric. Tests make the base class's board advertise, run the main looper and then read rows
 * from the list's adapter. A tap on a row shows a progress dialog naming the device, and the scan
 * screen finishes once MainActivity has started. Two further tests cover the request to enable
 * Bluetooth and that destroying the screen hides its progress dialog.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import board.StandInBoard;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher lists the board, asks for Bluetooth, and a tap connects. */
public class ScanAndConnectTest extends BoardTestBase {

    @Test
    public void scanListsTheBoardWithNameAddressAndRssi() {
        ScanDeviceActivity scan = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();
        board.advertise();
        // Runs the main-thread tasks queued so far, so the advertisement reaches the list before
        // it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = scan.findViewById(R.id.lv_devices);
        assertEquals(1, list.getAdapter().getCount());
        // Builds row 0 straight from the adapter, so the check does not depend on the ListView
        // having laid out its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(StandInBoard.NAME, text(row, R.id.tv_name));
        assertEquals(StandInBoard.ADDRESS, text(row, R.id.tv_address));
        assertEquals(String.valueOf(StandInBoard.RSSI), text(row, R.id.tv_rssi));
    }

    @Test
    public void bluetoothOffAsksToEnableItAndToastsTheAnswer() {
        // Turning the shadow adapter off before setup makes the screen ask for Bluetooth while it
        // starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ScanDeviceActivity scan = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());

        // The same request is answered twice, accepted and then refused, and after each answer the
        // looper runs so that its toast appears.
        shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.bluetooth_enabled), ShadowToast.getTextOfLatestToast());
        shadowOf(scan).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.bluetooth_not_enabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapShowsProgressThenMainActivityWithTheBoardsName() throws Exception {
        final ScanDeviceActivity scan = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();
        board.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow((ListView) scan.findViewById(R.id.lv_devices), 0);
        // The dialog is read right after the tap, before the connection completes, so it must
        // still be showing.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(app.getString(R.string.connect_with_device_name, StandInBoard.NAME), shadowOf(progress).getMessage().toString());

        // The scan screen finishing marks the hand-over, and only then are the progress dialog and
        // the started MainActivity checked.
        waitFor("MainActivity", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scan.isFinishing();
            }
        });
        assertTrue(!progress.isShowing());
        MainActivity main = startedActivity(MainActivity.class);
        assertEquals(StandInBoard.NAME, text(main, R.id.tv_device_name));
    }

    @Test
    public void closingTheScreenClosesItsProgress() {
        ActivityController<ScanDeviceActivity> scan = Robolectric.buildActivity(ScanDeviceActivity.class).setup();
        // Any string id works here, since the test only needs a progress dialog to be showing
        // before the screen is torn down.
        scan.get().showProgressBar(R.string.connect_success);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Taking the screen down through pause, stop and destroy in order must leave the dialog
        // hidden.
        scan.pause().stop().destroy();
        assertFalse(progress.isShowing());
    }
}
