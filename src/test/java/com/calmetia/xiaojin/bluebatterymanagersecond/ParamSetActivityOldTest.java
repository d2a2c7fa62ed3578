/*
 * Drives ParamSetActivityOld through Robolectric, against the board that BoardTestBase provides.
 * It checks each row's text against the board's EEPROM, and checks that each edit either reaches
 * the board or is refused. Rows are found by building the id name "tv_" plus a row name. Edits go
 * through enter, which clicks a row and confirms the dialog it opens with the given text. The
 * first test calls connect() before open() and waits for the EEPROM read; the second opens without
 * connecting and checks only the text the screen displays after each entry.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The old parameter screen reads the board's EEPROM, writes a row and rejects bad input. */
public class ParamSetActivityOldTest extends BoardTestBase {
    private ParamSetActivityOld screen;

    /**
     * Looks the id up by name at run time, so each name in the rows table below must match a
     * layout id "tv_" plus that name; getIdentifier returns 0 when no such id exists.
     */
    private String row(String name) {
        return text(screen, app.getResources().getIdentifier("tv_" + name, "id", app.getPackageName()));
    }

    /**
     * rowId is the clickable ll_ row layout, not its tv_ text; the click must open a dialog for
     * confirmLatestDialog to fill in and confirm.
     */
    private void enter(int rowId, String input) {
        screen.findViewById(rowId).performClick();
        confirmLatestDialog(input);
    }

    /**
     * Builds a new activity through create, start and resume each time it is called, replacing the
     * one held in screen, so the second call gets a screen that shows its values afresh.
     */
    private void open() throws Exception {
        screen = Robolectric.buildActivity(ParamSetActivityOld.class, new Intent(app, ParamSetActivityOld.class)).setup().get();
    }

    @Test
    public void showsTheBoardsValuesAndWritesARow() throws Exception {
        connect();
        open();
        // The expected text follows Java's float-to-string rules, so a stored 40000 gives
        // 40000/1000f = 40.0 and the text "40.0V".
        final String last = eepromValue(36, 4) / 1000f + "V";
        // pack_low_voltage is the last row in the table, and the other rows are checked only once
        // it shows the board's value.
        waitFor("the EEPROM read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row("pack_low_voltage").equals(last);
            }
        });
        // Each pair is a row name and its expected text. Voltage and taper-current rows divide by
        // 1000f and keep their decimals, so 3650 gives "3.65V"; current and capacity rows divide
        // by 1000 without the f; the cell count and one-byte current rows show the raw value. The
        // four low-temperature rows cast to byte, so a stored 236 reads as -20.
        String[][] rows = {
            {"cuan_select", eepromValue(29, 1) + "S"}, {"single_charge_protect_vol", eepromValue(128, 2) / 1000f + "V"},
            {"single_charge_restore_vol", eepromValue(130, 2) / 1000f + "V"}, {"single_lost_protect_vol", eepromValue(132, 2) / 1000f + "V"},
            {"single_lost_restore_vol", eepromValue(134, 2) / 1000f + "V"}, {"charge_protect_current", eepromValue(108, 4) / 1000 + "A"},
            {"lost_protect_current", eepromValue(116, 4) / 1000 + "A"}, {"lost_protect_current2", eepromValue(99, 1) + "A"},
            {"shut_protect", eepromValue(98, 1) + "A"}, {"charge_high_temp_protect_vol", eepromValue(152, 1) + "℃"},
            {"charge_high_temp_restore_vol", eepromValue(153, 1) + "℃"}, {"charge_low_temp_protect_vol", (byte) eepromValue(154, 1) + "℃"},
            {"charge_low_temp_restore_vol", (byte) eepromValue(155, 1) + "℃"}, {"lost_high_temp_protect_vol", eepromValue(156, 1) + "℃"},
            {"lost_high_temp_restore_vol", eepromValue(157, 1) + "℃"}, {"lost_low_temp_protect_vol", (byte) eepromValue(158, 1) + "℃"},
            {"lost_low_temp_restore_vol", (byte) eepromValue(159, 1) + "℃"}, {"design_capacity", eepromValue(0, 4) / 1000 + "AH"},
            {"full_capacity", eepromValue(8, 4) / 1000 + "AH"}, {"bat_over_charge", eepromValue(136, 4) / 1000f + "V"},
            {"bat_over_charge_release", eepromValue(140, 4) / 1000f + "V"}, {"bat_over_discharge", eepromValue(144, 4) / 1000f + "V"},
            {"bat_over_discharge_release", eepromValue(148, 4) / 1000f + "V"}, {"design_voltage", eepromValue(4, 4) / 1000f + "V"},
            {"taper_current", eepromValue(30, 2) / 1000f + "A"}, {"full_voltage", eepromValue(32, 4) / 1000f + "V"},
            {"pack_low_voltage", last}};
        for (String[] r : rows) {
            // r[0] is the failure message, so a mismatch names its row.
            assertEquals(r[0], r[1], row(r[0]));
        }

        // 4.02 lies inside the 1V~5V range tested below, and the board should then hold it in
        // thousandths, 4020, at 128.
        enter(R.id.ll_single_charge_protect_vol, "4.02");
        // The success toast alone does not show the write reached the board, so the board's EEPROM
        // is polled next.
        waitForToast(R.string.modify_success);
        waitFor("the board to store it", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return eepromValue(128, 2) == 4020;
            }
        });
        assertEquals("4.02V", row("single_charge_protect_vol"));

        // a new read from the board fills the app's wiped copy, and a new screen shows it
        BlueSettingManager.getInstance().getWorkData().setField128(0);
        BlueSettingManager.getInstance().refreshSettings();
        waitFor("the new read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BlueSettingManager.getInstance().getWorkData().getField128() == 4020;
            }
        });
        open();
        assertEquals("4.02V", row("single_charge_protect_vol"));

        // 5.1 is just above the 5V bound and gets the range toast naming "1V~5V"; "-" is not a
        // number and gets the plain input error instead.
        enter(R.id.ll_single_charge_protect_vol, "5.1");
        assertEquals(app.getString(R.string.input_param_range_error, "1V~5V"), ShadowToast.getTextOfLatestToast());
        enter(R.id.ll_single_charge_protect_vol, "-");
        assertEquals(app.getString(R.string.input_param_error), ShadowToast.getTextOfLatestToast());
        // Neither refused entry changed the row or the board's stored 4020.
        assertEquals("4.02V", row("single_charge_protect_vol"));
        assertEquals(4020, eepromValue(128, 2));
    }

    @Test
    public void boundsAreInclusiveAndTemperaturesSigned() throws Exception {
        // There is no connect() here, so the entries below are judged by the screen's text alone
        // and the board is never read.
        open();
        String range = app.getString(R.string.input_param_range_error, "-20℃~40℃");
        // -20 and 40 are the two ends of -20℃~40℃ and both are accepted, showing the bounds are
        // inclusive, while -20.5 and 40.5 just outside them are refused; the row keeps the minus
        // sign in "-20℃".
        enter(R.id.ll_charge_low_temp_protect_vol, "-20");
        assertEquals("-20℃", row("charge_low_temp_protect_vol"));
        enter(R.id.ll_charge_low_temp_protect_vol, "-20.5");
        assertEquals(range, ShadowToast.getTextOfLatestToast());
        enter(R.id.ll_charge_low_temp_protect_vol, "40");
        assertEquals("40℃", row("charge_low_temp_protect_vol"));
        enter(R.id.ll_charge_low_temp_protect_vol, "40.5");
        assertEquals(range, ShadowToast.getTextOfLatestToast());
        // The refused 40.5 left the last accepted value, 40, in place.
        assertEquals("40℃", row("charge_low_temp_protect_vol"));
    }
}
