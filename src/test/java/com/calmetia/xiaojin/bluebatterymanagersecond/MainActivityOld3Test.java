/*
 * Drives MainActivityOld3 on a connected board in one long test. The radio tabs and the ViewPager
 * must follow each other, and each page is reached through page(), which takes the view of the
 * fragment the pager's adapter gives for an index. The main page's gauge and about dialog, the
 * detail page's cell grid and password-guarded protect dialog, later board readings and the exit
 * prompt on back are then checked in that order on the same screen.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The three-tab screen on a connected board. */
public class MainActivityOld3Test extends BoardTestBase {

    /**
     * Lets the checks look up ids inside one page's view rather than the whole activity.
     */
    private View page(ViewPager pager, int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * Tab selection shows as text colour: rb_text_sel for the chosen tab, rb_text for the rest.
     */
    private int colorOf(MainActivityOld3 screen, int id) {
        return ((RadioButton) screen.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsFollowThePagerAndEachPageWorks() throws Exception {
        connect();
        MainActivityOld3 screen = Robolectric.buildActivity(MainActivityOld3.class, new Intent(app, MainActivityOld3.class)).setup().get();
        ViewPager pager = screen.findViewById(R.id.vpMain);
        int plain = app.getResources().getColor(R.color.rb_text);
        int selected = app.getResources().getColor(R.color.rb_text_sel);
        assertEquals(0, pager.getCurrentItem());

        // Sync runs both ways: clicking a tab moves the pager, and moving the pager checks and
        // colours its tab.
        screen.findViewById(R.id.rb_detail).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, colorOf(screen, R.id.rb_detail));
        assertEquals(plain, colorOf(screen, R.id.rb_main));
        pager.setCurrentItem(2);
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_param)).isChecked());
        assertEquals(selected, colorOf(screen, R.id.rb_param));
        assertEquals(plain, colorOf(screen, R.id.rb_detail));
        assertTrue(page(pager, 2).isShown());

        // main tab: the gauge at the board's SOC, and the about dialog
        final View main = page(pager, 0);
        assertEquals(board.soc + "%", text(main, R.id.tv_percent));
        main.findViewById(R.id.iv_more).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        // This screen's about dialog reports version 1.0 with the date 2021-01-14, and its own
        // iv_more closes it.
        assertEquals(app.getString(R.string.version_code, "1.0"), text(about.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(app.getString(R.string.version_code1, "2021-01-14"), text(about.getWindow().getDecorView(), R.id.tv_title1));
        about.findViewById(R.id.iv_more).performClick();
        assertTrue(!about.isShowing());

        // detail tab: the board's cells, min red and max blue; the right password opens the protect dialog
        View detail = page(pager, 1);
        GridView grid = detail.findViewById(R.id.gvList);
        assertEquals(16, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        // Index 2 is labelled Cell 3 because labels count from 1; as the lowest cell it is red
        // with dya5, while index 5, the highest, is blue with dya3.
        assertEquals("Cell 3", text(cell, R.id.tv_val));
        assertEquals(board.cellMv[2] + "mV", text(cell, R.id.tv_value));
        assertEquals(app.getResources().getColor(R.color.bat_red), ((TextView) cell.findViewById(R.id.tv_value)).getCurrentTextColor());
        assertEquals(R.mipmap.main_detail_dya5, DashboardTest.mipmapOf((ImageView) cell.findViewById(R.id.iv_val)));
        cell = grid.getAdapter().getView(5, null, grid);
        assertEquals(app.getResources().getColor(R.color.bat_blue), ((TextView) cell.findViewById(R.id.tv_value)).getCurrentTextColor());
        assertEquals(R.mipmap.main_detail_dya3, DashboardTest.mipmapOf((ImageView) cell.findViewById(R.id.iv_val)));

        // the board's reports reach the pages
        board.soc = 63;
        board.cellMv[0] = 3450;
        final GridView cells = grid;
        // The gauge and a freshly built first cell must both reach the new values within one wait,
        // showing each page follows the board's reports.
        waitFor("the pages to follow the board", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.tv_percent).equals("63%")
                        && text(cells.getAdapter().getView(0, null, cells), R.id.tv_value).equals("3450mV");
            }
        });

        detail.findViewById(R.id.tv_protect).performClick();
        assertEquals(app.getString(R.string.input_pwd_title_new), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_hint));
        // An empty password is refused with the error toast; the dialog is opened again for
        // 666666, which leaves the protect dialog showing with its lost warning 8 row.
        confirmLatestDialog("");
        assertEquals(app.getString(R.string.input_pwd_error), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_protect).performClick();
        confirmLatestDialog("666666");
        Dialog protect = ShadowDialog.getLatestDialog();
        assertTrue(protect.isShowing());
        assertTrue(protect.findViewById(R.id.iv_lost_warning_8) != null);

        // back asks first; Sure finishes
        screen.onBackPressed();
        // Back alone must not finish; the prompt's positive button does, once the main looper has
        // run what the click posted.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_app_text), shadowOf(ask).getMessage().toString());
        assertTrue(!screen.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
