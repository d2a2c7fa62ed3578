/*
 * Reaches ParamSetActivity from MainActivity's menu by confirming 888888 in the dialog that opens.
 * It then waits for the progress dialog to close and compares each row with the expected text held
 * in two parallel arrays. The first test writes one row, changes the board's cell count behind the
 * app's back, and reopens the screen to show that it reads the board again. The second test checks
 * which entries are refused and that refused entries send no write. assertShowsTheBoardsParameters
 * is static and package-visible, and the caller passes in the cell-count suffix.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parameter screen, behind 888888, reads the board's EEPROM and writes a row back. */
public class ParamSetTest extends BoardTestBase {

    /**
     * ROWS and SHOWN are matched by index and both hold 27 entries, so a new row has to be added
     * to both at the same position.
     */
    static final int[] ROWS = {R.id.tv_cuan_select, R.id.tv_single_charge_protect_vol, R.id.tv_single_charge_restore_vol,
            R.id.tv_single_lost_protect_vol, R.id.tv_single_lost_restore_vol, R.id.tv_charge_protect_current,
            R.id.tv_lost_protect_current, R.id.tv_lost_protect_current2, R.id.tv_shut_protect,
            R.id.tv_charge_high_temp_protect_vol, R.id.tv_charge_high_temp_restore_vol, R.id.tv_charge_low_temp_protect_vol,
            R.id.tv_charge_low_temp_restore_vol, R.id.tv_lost_high_temp_protect_vol, R.id.tv_lost_high_temp_restore_vol,
            R.id.tv_lost_low_temp_protect_vol, R.id.tv_lost_low_temp_restore_vol, R.id.tv_design_capacity,
            R.id.tv_full_capacity, R.id.tv_bat_over_charge, R.id.tv_bat_over_charge_release, R.id.tv_bat_over_discharge,
            R.id.tv_bat_over_discharge_release, R.id.tv_design_voltage, R.id.tv_taper_current, R.id.tv_full_voltage,
            R.id.tv_pack_low_voltage};
    /** The stand-in's EEPROM as the screen shows it; the cell count comes first, with its suffix. */
    static final String[] SHOWN = {"16", "3.65V", "3.4V", "2.5V", "2.9V", "100A", "150A", "150A", "200A", "55℃", "50℃",
            "0℃", "5℃", "65℃", "60℃", "-20℃", "-10℃", "100AH", "98AH", "58.4V", "54.4V", "40.0V", "46.4V", "51.2V",
            "2.0A", "58.4V", "40.0V"};

    /** Waits for the screen's EEPROM read to end and checks all 28 values. */
    static void assertShowsTheBoardsParameters(final android.app.Activity screen, String cellSuffix) throws Exception {
        // The read counts as finished once the latest dialog is gone or hidden; when no dialog
        // exists at all, the wait ends at once.
        waitFor("the EEPROM read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog progress = ShadowDialog.getLatestDialog();
                return progress == null || !progress.isShowing();
            }
        });
        // Only the cell-count row gets the caller's suffix, which SHOWN leaves off, so the loop
        // starts at 1 to skip it.
        assertEquals(SHOWN[0] + cellSuffix, text(screen, ROWS[0]));
        for (int i = 1; i < ROWS.length; i++) {
            assertEquals(SHOWN[i], text(screen, ROWS[i]));
        }
    }

    /**
     * Each call opens the menu again, confirms 888888 and returns the ParamSetActivity that the
     * click started.
     */
    private ParamSetActivity openParameters(MainActivity main) {
        openMenu(main).findViewById(R.id.ll_param_set).performClick();
        confirmLatestDialog("888888");
        return startedActivity(ParamSetActivity.class);
    }

    @Test
    public void showsTheBoardsParametersAndARowInRangeIsStoredByTheBoard() throws Exception {
        MainActivity main = connect();
        ParamSetActivity params = openParameters(main);
        assertShowsTheBoardsParameters(params, app.getString(R.string.cuan_cnt));

        params.findViewById(R.id.ll_single_charge_protect_vol).performClick();
        confirmLatestDialog("4.02");
        waitForToast(R.string.modify_success);
        // Waits for one write to reach the board before its EEPROM is read back as 4020, which is
        // 4.02 in thousandths.
        waitForWrites(1);
        assertEquals(4020, eepromValue(128, 2));

        params.finish();
        // Setting the board's cell count to 15 after the first screen closed means "15" on the
        // reopened screen can only come from a new read, not from a kept copy.
        board.putEeprom(29, 15, 1);
        final ParamSetActivity again = openParameters(main);
        waitFor("a new read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(again, R.id.tv_cuan_select).startsWith("15");
            }
        });
        // The earlier 4.02 write still shows after that fresh read.
        assertEquals("4.02V", text(again, R.id.tv_single_charge_protect_vol));
    }

    @Test
    public void rangesAreInclusiveAndOthersToast() throws Exception {
        ParamSetActivity params = openParameters(connect());
        assertShowsTheBoardsParameters(params, app.getString(R.string.cuan_cnt));
        View row = params.findViewById(R.id.ll_single_charge_protect_vol);
        row.performClick();
        // 5.01 and 0.99 sit just past each end of 1V~5V and both get the range toast; "volts" is
        // not a number and gets the input error.
        confirmLatestDialog("5.01");
        assertEquals(app.getString(R.string.input_param_range_error, "1V~5V"), ShadowToast.getTextOfLatestToast());
        row.performClick();
        confirmLatestDialog("0.99");
        assertEquals(app.getString(R.string.input_param_range_error, "1V~5V"), ShadowToast.getTextOfLatestToast());
        row.performClick();
        confirmLatestDialog("volts");
        assertEquals(app.getString(R.string.input_param_error), ShadowToast.getTextOfLatestToast());
        // None of the three refused entries sent anything to the board.
        assertEquals(0, board.writtenOffsets.size());

        params.findViewById(R.id.ll_lost_low_temp_protect_vol).performClick();
        // -20 on the low-temperature row and 5, the top of 1V~5V, on the voltage row are both
        // accepted, so two writes are awaited.
        confirmLatestDialog("-20");
        waitForToast(R.string.modify_success);
        row.performClick();
        confirmLatestDialog("5");
        waitForToast(R.string.modify_success);
        waitForWrites(2);
        assertEquals(5000, eepromValue(128, 2));
        // The temperature is stored in one byte, and casting both sides to byte compares it as
        // signed, so the expected -20 matches a stored 236.
        assertEquals((byte) -20, (byte) board.eeprom(158));
    }
}
