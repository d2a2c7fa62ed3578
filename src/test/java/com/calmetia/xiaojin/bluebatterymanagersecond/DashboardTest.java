/*
 * Runs MainActivity against the test board. Each test either connects through connect() or builds
 * the screen bare, then compares what text() reads from a view with a string built from the
 * board's fields. Board changes made after connecting only show up after a poll, so those checks
 * run inside waitFor loops. mipmapOf is public and static so the other screen tests can read icons
 * with it.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MainActivity shows the board's readings, follows them, and a lost link goes back to the scan. */
public class DashboardTest extends BoardTestBase {

    /**
     * Sums every cell's millivolts for the expected pack voltage; the screen shows the total
     * divided by 1000 as a float, so 53000 mV would read 53.0.
     */
    private int totalMv() {
        int sum = 0;
        for (int mv : board.cellMv) {
            sum += mv;
        }
        return sum;
    }

    /**
     * Gives the resource id a view's drawable was created from, which is how the on and off MOS
     * icons are told apart.
     */
    public static int mipmapOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheBoardsReadingsAndFollowsThem() throws Exception {
        final MainActivity main = connect();
        assertEquals(board.soc + "%", text(main, R.id.tv_percent));
        assertEquals(board.ntc1 + "℃", text(main, R.id.tv_ntc_1));
        assertEquals(board.ntc2 + "℃", text(main, R.id.tv_ntc_2));
        assertEquals(totalMv() / 1000f + "", text(main, R.id.tv_total_vol));
        assertEquals(board.currentMa / 1000f + "", text(main, R.id.tv_total_cur));
        // The lowest cell is 3.312 V and the highest 3.345 V, so the difference reads 0.033.
        assertEquals("3.312", text(main, R.id.tv_min_vol));
        assertEquals("3.345", text(main, R.id.tv_max_vol));
        assertEquals("0.033", text(main, R.id.tv_vol_diff));
        assertEquals("76.00Ah", text(main, R.id.tv_cap));
        assertEquals(board.cycleCount + app.getString(R.string.times_cnt), text(main, R.id.tv_lost_cnt));
        assertEquals(R.mipmap.main_top_no, mipmapOf((ImageView) main.findViewById(R.id.iv_main_c_mos)));
        assertEquals(R.mipmap.main_top_no, mipmapOf((ImageView) main.findViewById(R.id.iv_main_d_mos)));

        // Byte 285 at 0x01 keeps bit 0 (charge MOS) set and clears bit 1 (discharge MOS), so only
        // the discharge icon turns off; cell 0 at 3100 becomes the new minimum.
        board.soc = 42;
        board.currentMa = -2500;
        board.cellMv[0] = 3100;
        board.putEeprom(285, 0x01, 1);
        waitFor("the next poll", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.tv_percent).equals("42%");
            }
        });
        // The cell and MOS changes have their own wait, so they may arrive in a later poll than
        // the SOC.
        waitFor("the poll after", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.tv_min_vol).equals("3.100")
                        && mipmapOf((ImageView) main.findViewById(R.id.iv_main_d_mos)) == R.mipmap.main_top_off;
            }
        });
        // -2500 mA over 1000 reads -2.5, and the difference grows to 3.345 - 3.100 = 0.245.
        assertEquals("-2.5", text(main, R.id.tv_total_cur));
        assertEquals("0.245", text(main, R.id.tv_vol_diff));
        assertEquals(R.mipmap.main_top_no, mipmapOf((ImageView) main.findViewById(R.id.iv_main_c_mos)));
    }

    @Test
    public void disconnectedShowsDashes() {
        // Built without connect(), so each reading falls back to a dash, the gauge to 0% and the
        // charge MOS icon to off.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("-", text(main, R.id.tv_device_name));
        assertEquals("-℃", text(main, R.id.tv_ntc_1));
        assertEquals("-", text(main, R.id.tv_total_vol));
        assertEquals("-", text(main, R.id.tv_min_vol));
        assertEquals("-Ah", text(main, R.id.tv_cap));
        assertEquals("0%", text(main, R.id.tv_percent));
        assertEquals(R.mipmap.main_top_off, mipmapOf((ImageView) main.findViewById(R.id.iv_main_c_mos)));
    }

    @Test
    public void aLostLinkToastsAndReturnsToTheScanScreen() throws Exception {
        final MainActivity main = connect();
        board.dropLink();
        waitForToast(R.string.connect_disconnect);
        waitFor("main to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.isFinishing();
            }
        });
        startedActivity(ScanDeviceActivity.class);
        assertEquals("-", text(main, R.id.tv_total_vol));
    }
}
