/*
 * Covers what MainActivity's popup menu reaches. The temperature unit switch changes each reading.
 * The language switch and rescan both restart at ScanDeviceActivity. A quick second tap in the
 * about dialog opens FunctionMoreActivity, whose rows write EEPROM offsets. Before each row, the
 * test waits out the app's own requests through waitForTheAppsOtherRequests and clears
 * board.writtenOffsets, then compares the writes with a list built by hand or by blocks.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's popup menu, the about dialog and the function screen. */
public class MainMenuTest extends BoardTestBase {

    @Test
    public void temperatureUnitSwapsEveryReadingAndTheMenuLabel() throws Exception {
        MainActivity main = connect();
        View menu = openMenu(main);
        assertEquals(app.getString(R.string.menu_temp_change_huashi), text(menu, R.id.tv_temp_change));
        menu.findViewById(R.id.ll_temp_change).performClick();
        // Fahrenheit uses integer arithmetic, so 23 ℃ would show 23 * 9 / 5 + 32 = 73 °F with the
        // fraction dropped; the menu closes after the tap and then offers Celsius.
        assertEquals((board.ntc1 * 9 / 5 + 32) + "°F", text(main, R.id.tv_ntc_1));
        assertEquals((board.ntc2 * 9 / 5 + 32) + "°F", text(main, R.id.tv_ntc_2));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        menu = openMenu(main);
        assertEquals(app.getString(R.string.menu_temp_change_sheshi), text(menu, R.id.tv_temp_change));
        menu.findViewById(R.id.ll_temp_change).performClick();
        assertEquals(board.ntc1 + "℃", text(main, R.id.tv_ntc_1));
    }

    /**
     * Looks a string up under a copy of the current configuration set to the zh locale, leaving
     * the app's own locale as it is.
     */
    private String chinese(int resId) {
        Configuration zh = new Configuration(app.getResources().getConfiguration());
        zh.setLocale(new Locale("zh"));
        return app.createConfigurationContext(zh).getString(resId);
    }

    @Test
    public void languageRestartsAtTheScanScreenInChineseThenBackInEnglish() throws Exception {
        String english = app.getString(R.string.scan_title);
        // The two translations must differ, or the later checks could not tell a switch from none.
        assertNotEquals(english, chinese(R.string.scan_title));
        MainActivity main = connect();
        openMenu(main).findViewById(R.id.ll_language_change).performClick();
        assertTrue(main.isFinishing());
        ScanDeviceActivity scan = startedActivity(ScanDeviceActivity.class);
        assertEquals(chinese(R.string.scan_title), scan.getString(R.string.scan_title));
        // Both the restarted scan screen and the application's resources give the Chinese text;
        // switching again from a new connection brings English back.
        assertEquals(chinese(R.string.scan_title), app.getString(R.string.scan_title));

        scan.finish();
        main = connect();
        assertEquals(chinese(R.string.menu_about), text(openMenu(main), R.id.tv_about));
        openMenu(main).findViewById(R.id.ll_language_change).performClick();
        assertEquals(english, startedActivity(ScanDeviceActivity.class).getString(R.string.scan_title));
    }

    @Test
    public void rescanOpensTheScanScreen() throws Exception {
        MainActivity main = connect();
        openMenu(main).findViewById(R.id.ll_scan_device).performClick();
        assertTrue(main.isFinishing());
        startedActivity(ScanDeviceActivity.class);
    }

    @Test
    public void aboutShowsVersionAndDateAndTwoQuickTapsOpenMoreFunctions() throws Exception {
        MainActivity main = connect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        openMenu(main).findViewById(R.id.ll_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.version_code, "1.0"), text(about.findViewById(android.R.id.content), R.id.tv_title));
        assertEquals(app.getString(R.string.version_code1, "2024-06-24"), text(about.findViewById(android.R.id.content), R.id.tv_title1));

        View more = about.findViewById(R.id.iv_func_more);
        more.performClick();
        // The first two taps are 600 ms apart, too slow to count; the third follows the second at
        // once, which closes the dialog and starts FunctionMoreActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        more.performClick();
        assertNull("taps 600 ms apart are not quick", shadowOf(app).getNextStartedActivity());
        more.performClick();
        assertFalse(about.isShowing());
        startedActivity(FunctionMoreActivity.class);
    }

    @Test
    public void eachMoreFunctionRowWritesItsEepromOffsetsAndShowsTheTip() throws Exception {
        connect();
        FunctionMoreActivity more = open(FunctionMoreActivity.class, null);
        int[] rows = {R.id.tv_current_fix, R.id.tv_shut_max, R.id.tv_adc_minimal_current, R.id.tv_soc_compare,
                R.id.tv_overcurrent, R.id.tv_Adjust128V100AH, R.id.tv_Adjust128V120AH, R.id.tv_Adjust256V120AH,
                R.id.tv_Adjust128V250AH, R.id.tv_CompensationReset};
        // Each entry lists one row's writes in order: a repeated offset is written more than once,
        // and blocks(0) or blocks(448) spell out whole-EEPROM writes.
        Integer[][] offsets = {{186}, {99, 99, 98, 98}, {173}, {52}, {126}, blocks(0), blocks(0), blocks(0), blocks(448), {352, 353}};
        for (int i = 0; i < rows.length; i++) {
            // Waiting first and clearing the list for each row keeps polling writes and the
            // previous row's writes out of the comparison.
            waitForTheAppsOtherRequests();
            board.writtenOffsets.clear();
            more.findViewById(rows[i]).performClick();
            waitForWrites(offsets[i].length);
            assertEquals("row " + i, Arrays.asList(offsets[i]), board.writtenOffsets);
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip.isShowing());
            assertEquals(app.getString(R.string.function_more_tips), text(tip.findViewById(android.R.id.content), R.id.tv_dialog_msg));
            tip.dismiss();
        }
    }

    /**
     * Waits, without running the phone's queue, until no polling round or EEPROM read runs in
     * another thread (the receiving thread aside): the app writes all requests through one
     * characteristic, so their values would mix with the row's writes.
     */
    private static void waitForTheAppsOtherRequests() throws Exception {
        // Gives up after 20 seconds. Every 50 ms it scans each thread's stack and counts the app
        // as busy while a thread other than this one has BlueSettingManager frames outside
        // ReceiveThread.
        long end = System.currentTimeMillis() + 20000;
        boolean busy = true;
        while (busy) {
            assertTrue("the app's other requests still run", System.currentTimeMillis() < end);
            Thread.sleep(50);
            busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                String stack = Arrays.toString(thread.getValue());
                busy |= thread.getKey() != Thread.currentThread()
                        && stack.contains(BlueSettingManager.class.getName()) && !stack.contains("$ReceiveThread");
            }
        }
    }

    /** Every 16-byte block of the EEPROM, then again from tailStart when it is above 0. */
    private static Integer[] blocks(int tailStart) {
        // Thirty-two 16-byte blocks cover offsets 0 to 496; a tailStart of 448 adds (512 - 448) /
        // 16 = 4 more, 448 to 496, for 36 entries, while 0 adds none.
        Integer[] all = new Integer[32 + (tailStart > 0 ? (512 - tailStart) / 16 : 0)];
        for (int i = 0; i < all.length; i++) {
            all[i] = i < 32 ? i * 16 : tailStart + (i - 32) * 16;
        }
        return all;
    }
}
