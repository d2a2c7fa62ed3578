/*
 * Opens the detail screen from MainActivity's menu and checks it against the board. The password
 * is typed through confirmLatestDialog: a wrong code only toasts, and the right one starts
 * DetailInfoActivity. Its text fields, the cell grid built through its adapter and the protect
 * dialog's status rows are then each compared with the board's fields. assertBit is static and
 * package-visible so it can check rows in any view.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static com.calmetia.xiaojin.bluebatterymanagersecond.DashboardTest.mipmapOf;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail screen, behind 666666, shows the board's data, its cells and its status bits. */
public class DetailInfoTest extends BoardTestBase {

    /**
     * Taps the menu's detail entry and types the given password into the dialog that follows;
     * whether a screen starts depends on that password.
     */
    private void openMenuItem(MainActivity main, String password) {
        openMenu(main).findViewById(R.id.ll_detail_info).performClick();
        confirmLatestDialog(password);
    }

    /** Checks one status row: white text on dcxx1 when its bit is set, black on dcxx when clear. */
    static void assertBit(View screen, int label, int icon, boolean set) {
        // Both the text colour and the icon are checked, so a row cannot pass on one of them
        // alone.
        int colour = screen.getResources().getColor(set ? R.color.white : R.color.black);
        assertEquals(colour, ((TextView) screen.findViewById(label)).getCurrentTextColor());
        assertEquals(set ? R.mipmap.dcxx1 : R.mipmap.dcxx, mipmapOf((ImageView) screen.findViewById(icon)));
    }

    @Test
    public void showsTheBoardsDataCellsAndProtectBits() throws Exception {
        MainActivity main = connect();
        // The wrong code must toast the error before the right one is tried on the same screen.
        openMenuItem(main, "123456");
        assertEquals(app.getString(R.string.input_pwd_error), ShadowToast.getTextOfLatestToast());
        openMenuItem(main, "666666");
        DetailInfoActivity detail = startedActivity(DetailInfoActivity.class);

        int total = 0;
        for (int mv : board.cellMv) {
            total += mv;
        }
        assertEquals("" + board.serial, text(detail, R.id.tv_seq));
        assertEquals("2024.6.15", text(detail, R.id.tv_date));
        assertEquals(board.remainingMah + "mAh", text(detail, R.id.tv_cap));
        assertEquals(total + "mV", text(detail, R.id.tv_vol));
        assertEquals(board.fullChargeMah + "mAh", text(detail, R.id.tv_charge_cap));
        assertEquals(board.cycleCount + app.getString(R.string.times_cnt), text(detail, R.id.tv_lost_cnt));
        assertEquals("3.312V", text(detail, R.id.tv_min_vol));
        assertEquals("3.345V", text(detail, R.id.tv_max_vol));
        assertEquals("0.033V", text(detail, R.id.tv_vol_diff));

        // 16 cells; cell 3 is the lowest (red), cell 6 the highest (blue), cells 2 and 10 balance.
        GridView grid = detail.findViewById(R.id.gvList);
        // Each cell is rendered fresh through getView with no recycled view, and its label must
        // match the board's millivolts.
        assertEquals(16, grid.getAdapter().getCount());
        int[] icons = new int[16];
        for (int i = 0; i < 16; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(board.cellMv[i] + "mV", text(cell, R.id.tv_value));
            icons[i] = mipmapOf((ImageView) cell.findViewById(R.id.iv_val));
            int colour = ((TextView) cell.findViewById(R.id.tv_value)).getCurrentTextColor();
            // Only index 2, the lowest cell, is red and index 5, the highest, blue; every other
            // cell is black.
            assertEquals(app.getResources().getColor(i == 2 ? R.color.bat_red : i == 5 ? R.color.bat_blue : R.color.black), colour);
        }
        // Icons rank the cells: dya5 for the lowest, dya3 for the highest, dya2 for the balancing
        // cells at indices 1 and 9, dya1 for an ordinary cell.
        assertEquals(R.mipmap.main_detail_dya5, icons[2]);
        assertEquals(R.mipmap.main_detail_dya3, icons[5]);
        assertEquals(R.mipmap.main_detail_dya2, icons[1]);
        assertEquals(R.mipmap.main_detail_dya2, icons[9]);
        assertEquals(R.mipmap.main_detail_dya1, icons[0]);

        detail.findViewById(R.id.tv_protect).performClick();
        Dialog protect = ShadowDialog.getLatestDialog();
        View dialog = protect.findViewById(android.R.id.content);
        // charge state 0x01 with the charge MOS (bit 7) on, charge warning 0x02
        assertBit(dialog, R.id.tv_charge_state_0, R.id.iv_charge_state_0, true);
        assertBit(dialog, R.id.tv_charge_state_1, R.id.iv_charge_state_1, false);
        // Row 5 is lit while bit 5 of the 0x01 charge state is clear, so it follows the charge MOS
        // bit.
        assertBit(dialog, R.id.tv_charge_state_5, R.id.iv_charge_state_5, true);
        assertBit(dialog, R.id.tv_charge_warning_0, R.id.iv_charge_warning_0, false);
        assertBit(dialog, R.id.tv_charge_warning_1, R.id.iv_charge_warning_1, true);
        // discharge state 0x00 with the discharge MOS (bit 7) on, discharge warning 0x20 (bit 5 lights warning 6)
        assertBit(dialog, R.id.tv_lost_state_0, R.id.iv_lost_state_0, false);
        assertBit(dialog, R.id.tv_lost_state_7, R.id.iv_lost_state_7, true);
        assertBit(dialog, R.id.tv_lost_warning_5, R.id.iv_lost_warning_5, false);
        assertBit(dialog, R.id.tv_lost_warning_6, R.id.iv_lost_warning_6, true);
    }
}
