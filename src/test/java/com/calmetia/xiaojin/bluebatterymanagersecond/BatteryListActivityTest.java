/*
 * Checks the cell grid in two ways. The first test connects to the board and opens
 * BatteryListActivity. It checks the 16 cells' text, colour and icon, then changes one cell's
 * voltage on the board and waits for the grid to re-rank. The second test skips the link and
 * writes voltages and balance flags straight into BlueSettingManager's work data. It then checks
 * that BatteryListActivity and MainActivityOld3's second page show the same five cells.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.calmetia.xiaojin.bluebatterymanagersecond.utils.CurrentWorkDataInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The cell list screen follows the board; min red, max blue, balance flags by slot (also the three-tab screen's detail page). */
public class BatteryListActivityTest extends BoardTestBase {

    private static View cell(GridView grid, int position) {
        // Builds a fresh row view each time, so it reflects the adapter's current data rather than
        // an old view.
        return grid.getAdapter().getView(position, null, grid);
    }

    private void assertCell(GridView grid, int position, String value, int color, int icon) {
        View cell = cell(grid, position);
        assertEquals(value, text(cell, R.id.tv_value));
        assertEquals(app.getResources().getColor(color), ((TextView) cell.findViewById(R.id.tv_value)).getCurrentTextColor());
        // The icon is compared by the mipmap id it was created from, using DashboardTest.mipmapOf.
        assertEquals(icon, DashboardTest.mipmapOf((ImageView) cell.findViewById(R.id.iv_val)));
    }

    private GridView open() {
        BatteryListActivity screen = Robolectric.buildActivity(BatteryListActivity.class, new Intent(app, BatteryListActivity.class)).setup().get();
        return screen.findViewById(R.id.gvList);
    }

    @Test
    public void theCellGridFollowsTheBoard() throws Exception {
        connect();
        final GridView grid = open();
        assertEquals(16, grid.getAdapter().getCount());
        assertEquals("Cell 1", text(cell(grid, 0), R.id.tv_val));
        // With the board's starting voltages, the test expects cell 0 to be plain, cell 2 red and
        // cell 5 blue.
        assertCell(grid, 0, board.cellMv[0] + "mV", R.color.black, R.mipmap.main_detail_dya1);
        assertCell(grid, 2, board.cellMv[2] + "mV", R.color.bat_red, R.mipmap.main_detail_dya5);
        assertCell(grid, 5, board.cellMv[5] + "mV", R.color.bat_blue, R.mipmap.main_detail_dya3);

        // Raising cell 3 to 3400 mV is expected to make it the highest, so the blue marking moves
        // from cell 5 to cell 3.
        board.cellMv[3] = 3400;
        // The grid changes only when the board's next report reaches the app, so this polls until
        // then.
        waitFor("the next report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(cell(grid, 3), R.id.tv_value).equals("3400mV");
            }
        });
        assertCell(grid, 3, "3400mV", R.color.bat_blue, R.mipmap.main_detail_dya3);
        assertCell(grid, 5, board.cellMv[5] + "mV", R.color.black, R.mipmap.main_detail_dya1);
    }

    private static void put(byte[] buf, int... mv) {
        // Little-endian pairs: 3300 is 0x0CE4, so buf[0] gets 0xE4 and buf[1] gets 0x0C.
        for (int i = 0; i < mv.length; i++) {
            buf[2 * i] = (byte) mv[i];
            buf[2 * i + 1] = (byte) (mv[i] >> 8);
        }
    }

    @Test
    public void balanceFlagsFollowTheCellsSlotNotItsRow() {
        CurrentWorkDataInfo data = BlueSettingManager.getInstance().getWorkData();
        put(data.getVolume0(), 3300, 3350, 3320);   // slots 0-2, then a zero ends the first block
        put(data.getVolume1(), 3310, 3330);         // slots 12 and 13: rows 3 and 4
        data.getJunHeng()[12] = 0x1B;               // slots 0, 1, 3, 4
        data.getJunHeng()[13] = 0x10;               // slot 12
        // the same rule in the three-tab screen's detail page
        ViewPager pager = Robolectric.buildActivity(MainActivityOld3.class, new Intent(app, MainActivityOld3.class)).setup().get().findViewById(R.id.vpMain);
        GridView detail = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.gvList);
        // open() builds a new BatteryListActivity, and both grids must meet the same expectations.
        for (GridView grid : new GridView[] {open(), detail}) {
            // Five rows come from the three voltages before the first zero in volume0 plus the two
            // in volume1.
            assertEquals(5, grid.getAdapter().getCount());
            assertCell(grid, 0, "3300mV", R.color.bat_red, R.mipmap.main_detail_dya6);
            assertCell(grid, 1, "3350mV", R.color.bat_blue, R.mipmap.main_detail_dya4);
            assertCell(grid, 2, "3320mV", R.color.black, R.mipmap.main_detail_dya1);
            // Row 3 is slot 12, which is flagged, so it shows dya2. Row 4 is slot 13, which is not
            // flagged, so it shows dya1, even though slots 3 and 4 are flagged. Rows 0 and 1
            // combine a flag with lowest and highest, giving dya6 and dya4.
            assertCell(grid, 3, "3310mV", R.color.black, R.mipmap.main_detail_dya2);
            assertCell(grid, 4, "3330mV", R.color.black, R.mipmap.main_detail_dya1);
        }
    }
}
