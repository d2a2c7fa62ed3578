/*
 * Boots the app's launcher activity as named by its manifest and lets the board advertise. It then
 * prints the scanned rows, taps the first row, and waits until the scan screen finishes, which
 * happens only once the board is connected. Finally it opens the MainActivity that was started and
 * prints its readings. Every step goes through the app's own views, so the output shows what a
 * user would see.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (mvn -B test -Dtest=AppLauncher): the host's part only. It opens the app's
 * launcher from its manifest with the stand-in board in range, taps the board as a user would and
 * prints what the screens show.
 */
public class AppLauncher extends BoardTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loads the launcher class named in the intent, so the run follows the manifest rather
        // than a fixed class.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity scan = Robolectric.buildActivity(launcher, launch).setup().get();
        board.advertise();
        // Idling runs the Runnables the scan callback posted with runOnUiThread, so the list holds
        // the board before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = scan.findViewById(R.id.lv_devices);
        ListAdapter devices = list.getAdapter();
        System.out.println("== " + launcher.getSimpleName() + ": " + devices.getCount() + " device(s)");
        for (int i = 0; i < devices.getCount(); i++) {
            View row = devices.getView(i, null, list);
            System.out.println("  " + text(row, R.id.tv_name) + "  " + text(row, R.id.tv_address) + "  RSSI " + text(row, R.id.tv_rssi));
        }
        // Taps the first row, the same row that connect() in the base class uses.
        tapRow(list, 0);
        waitFor("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scan screen finishes only in the connected branch of its callback, so this
                // waits for the link.
                return scan.isFinishing();
            }
        });
        // Checks that the last started intent names MainActivity, then builds that activity from
        // the intent.
        MainActivity main = startedActivity(MainActivity.class);
        System.out.println("== MainActivity");
        System.out.println("  device       " + text(main, R.id.tv_device_name));
        System.out.println("  SOC          " + text(main, R.id.tv_percent));
        System.out.println("  NTC 1 / 2    " + text(main, R.id.tv_ntc_1) + " / " + text(main, R.id.tv_ntc_2));
        System.out.println("  total        " + text(main, R.id.tv_total_vol) + " V, " + text(main, R.id.tv_total_cur) + " A");
        System.out.println("  cell min/max " + text(main, R.id.tv_min_vol) + " / " + text(main, R.id.tv_max_vol)
                + " V, diff " + text(main, R.id.tv_vol_diff) + " V");
        System.out.println("  capacity     " + text(main, R.id.tv_cap));
        System.out.println("  cycles       " + text(main, R.id.tv_lost_cnt));
        System.out.println("  charge MOS   " + mos((ImageView) main.findViewById(R.id.iv_main_c_mos)));
        System.out.println("  discharge MOS " + mos((ImageView) main.findViewById(R.id.iv_main_d_mos)));
    }

    private static String mos(ImageView icon) {
        // Prints "on" only when the icon was created from main_top_no; any other drawable prints
        // "off".
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.main_top_no ? "on" : "off";
    }
}
