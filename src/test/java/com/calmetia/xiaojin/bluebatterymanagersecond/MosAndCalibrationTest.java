/*
 * Checks the MOS icons on MainActivity and the current calibration, both unlocked with 888888.
 * switchMos and calibrate click the control and fill its dialogs through confirmLatestDialog. The
 * tests then read the board's EEPROM through board.eeprom, eepromValue and board.writtenOffsets,
 * and refused input must leave both untouched.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static com.calmetia.xiaojin.bluebatterymanagersecond.DashboardTest.mipmapOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The MOS switches and the current calibration, behind their password. */
public class MosAndCalibrationTest extends BoardTestBase {

    /**
     * Resetting first makes waitForToast wait for this switch's success toast rather than an
     * earlier one; bit 0 of byte 285 then drives the charge icon and bit 1 the discharge icon.
     */
    private void switchMos(MainActivity main, int icon, int expectedByte) throws Exception {
        ShadowToast.reset();
        main.findViewById(icon).performClick();
        confirmLatestDialog("888888");
        waitForToast(R.string.operate_success);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expectedByte, board.eeprom(285));
        assertEquals((expectedByte & 1) != 0 ? R.mipmap.main_top_no : R.mipmap.main_top_off,
                mipmapOf((ImageView) main.findViewById(R.id.iv_main_c_mos)));
        assertEquals((expectedByte & 2) != 0 ? R.mipmap.main_top_no : R.mipmap.main_top_off,
                mipmapOf((ImageView) main.findViewById(R.id.iv_main_d_mos)));
    }

    @Test
    public void mosIconsSwitchTheBoardThroughEepromByte285AndKeepItsOtherBits() throws Exception {
        board.putEeprom(285, 0x07, 1);
        MainActivity main = connect();
        // From 0x07 each tap toggles one bit: charge clears bit 0 (0x06), discharge clears bit 1
        // (0x04), charge sets bit 0 again (0x05), while bit 2 stays set.
        switchMos(main, R.id.iv_main_c_mos, 0x06);
        switchMos(main, R.id.iv_main_d_mos, 0x04);
        switchMos(main, R.id.iv_main_c_mos, 0x05);
    }

    @Test
    public void mosNeedsThePasswordAndAConnection() throws Exception {
        MainActivity main = connect();
        main.findViewById(R.id.iv_main_c_mos).performClick();
        confirmLatestDialog("123456");
        assertEquals(app.getString(R.string.input_pwd_error), ShadowToast.getTextOfLatestToast());
        // A wrong code leaves byte 285 at 0x03 and writes nothing.
        assertEquals(0x03, board.eeprom(285));
        assertTrue(board.writtenOffsets.isEmpty());

        board.dropLink();
        waitForToast(R.string.connect_disconnect);
        main.findViewById(R.id.iv_main_d_mos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.not_support_yet), ShadowToast.getTextOfLatestToast());
    }

    private void calibrate(MainActivity main, String password, String amps) {
        main.findViewById(R.id.tv_cal).performClick();
        confirmLatestDialog(password);
        // The current is asked for only after the right password; a wrong one stops at the
        // password dialog.
        if ("888888".equals(password)) {
            confirmLatestDialog(amps);
        }
    }

    @Test
    public void calibrationScalesField186ByWantedOverMeasuredCurrentAndWritesIt() throws Exception {
        MainActivity main = connect();
        int measured = board.currentMa;
        long stored = eepromValue(186, 2);
        calibrate(main, "888888", "3");
        waitForToast(R.string.modify_success);
        waitForWrites(1);
        // Field 186 becomes the wanted mA times its old value over the measured mA, truncated;
        // with 10000 stored and 2500 mA measured, 3 A would give 3000 * 10000 / 2500 = 12000.
        long expected = (long) (3000.0 * stored / measured);
        assertEquals(expected, eepromValue(186, 2));
        assertEquals(java.util.Collections.singletonList(186), board.writtenOffsets);
    }

    @Test
    public void calibrationRefusesASignMismatchAnOverflowANonNumberAndAWrongPassword() throws Exception {
        MainActivity main = connect();
        int[] toasts = {R.string.input_param_not_good_1, R.string.input_param_not_good_1, R.string.input_param_not_good_0,
                R.string.input_param_error, R.string.input_pwd_error};
        String[][] inputs = {{"888888", "-3"}, {"888888", "0"}, {"888888", "100"}, {"888888", "three"}, {"000000", ""}};
        for (int i = 0; i < inputs.length; i++) {
            calibrate(main, inputs[i][0], inputs[i][1]);
            // The assertion message is the typed current, so a failure names the input; 0 is
            // refused with the same toast as -3, and 100 with a different one.
            assertEquals(inputs[i][1], app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(10000, eepromValue(186, 2));
        assertTrue(board.writtenOffsets.isEmpty());
    }
}
