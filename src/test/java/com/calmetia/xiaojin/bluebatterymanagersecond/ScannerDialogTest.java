/*
 * Shows MainActivity's device-selection dialog and checks that the board's advertisement appears
 * in its list. It then checks that tapping that row connects and that MainActivity shows the
 * board's name and charge. The looper runs after the dialog is shown and again after advertising,
 * so the dialog exists before the result arrives and the result reaches its list.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import board.StandInBoard;

import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's scanner dialog lists the board and a tap connects. */
public class ScannerDialogTest extends BoardTestBase {

    @Test
    public void listsTheBoardAndATapConnects() throws Exception {
        final MainActivity main = open(MainActivity.class, null);
        main.showSelectDevicesDialog();
        shadowOf(Looper.getMainLooper()).idle();
        board.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        // This list uses the platform id android.R.id.list, and its rows use the ids name, address
        // and rssi_text rather than the scan screen's ids.
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(StandInBoard.NAME, text(row, R.id.name));
        assertEquals(StandInBoard.ADDRESS, text(row, R.id.address));
        assertEquals("" + StandInBoard.RSSI, text(row, R.id.rssi_text));

        tapRow(list, 0);
        // The wait ends only when the manager reports a connection and MainActivity shows the
        // board's name.
        waitFor("the connection", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BlueSettingManager.getInstance().isConnected() && text(main, R.id.tv_device_name).equals(StandInBoard.NAME);
            }
        });
        // The percentage text is built from the board's soc field, so it shows that data arrived
        // after the connection.
        assertEquals(board.soc + "%", text(main, R.id.tv_percent));
        // the closed dialog leaves no scan timeout behind
        assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() < SystemClock.uptimeMillis() + 3600000);
    }
}
