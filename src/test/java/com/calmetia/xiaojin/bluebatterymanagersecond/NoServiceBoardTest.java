/*
 * Runs the scan-and-connect path against a board that advertises but, because offersService
 * returns false, lacks the app's service.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A board that lacks the app's service. */
public class NoServiceBoardTest extends BoardTestBase {
    @Override
    protected boolean offersService() {
        return false;
    }

    @Test
    public void connectingToastsTheFailure() throws Exception {
        ScanDeviceActivity scan = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();
        board.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the first device found must end in the failed_to_connect_remote toast with
        // argument 1, with the latest dialog closed and no activity started.
        tapRow((ListView) scan.findViewById(R.id.lv_devices), 0);
        final String failed = app.getString(R.string.failed_to_connect_remote, "1");
        waitFor("failure toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
