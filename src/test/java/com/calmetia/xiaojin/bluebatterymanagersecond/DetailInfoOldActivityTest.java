package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The old detail screen shows the board's data and status rows and follows each report. */
public class DetailInfoOldActivityTest extends BoardTestBase {
    private DetailInfoOldActivity screen;

    private DetailInfoOldActivity open() throws Exception {
        connect();
        return screen = Robolectric.buildActivity(DetailInfoOldActivity.class, new Intent(app, DetailInfoOldActivity.class)).setup().get();
    }

    /** A row's indicator: lit is white text on dcxx1, unlit black text on dcxx. */
    private void assertLit(boolean lit, String row) {
        int tv = app.getResources().getIdentifier("tv_" + row, "id", app.getPackageName());
        int iv = app.getResources().getIdentifier("iv_" + row, "id", app.getPackageName());
        assertEquals(row, app.getResources().getColor(lit ? R.color.white : R.color.black), ((TextView) screen.findViewById(tv)).getCurrentTextColor());
        assertEquals(row, lit ? R.mipmap.dcxx1 : R.mipmap.dcxx, DashboardTest.mipmapOf((ImageView) screen.findViewById(iv)));
    }

    @Test
    public void showsTheBoardsDataAndFollowsIt() throws Exception {
        open();
        int total = 0;
        for (int mv : board.cellMv) {
            total += mv;
        }
        assertEquals(board.serial + "", text(screen, R.id.tv_seq));
        assertEquals("2024.6.15", text(screen, R.id.tv_date));
        assertEquals(board.remainingMah + "mAh", text(screen, R.id.tv_cap));
        assertEquals(total + "mV", text(screen, R.id.tv_vol));
        assertEquals(board.fullChargeMah + "mAh", text(screen, R.id.tv_charge_cap));
        assertEquals(board.cycleCount + app.getString(R.string.times_cnt), text(screen, R.id.tv_lost_cnt));
        assertLit(true, "charge_state_0");    // chargeState bit 0
        assertLit(false, "charge_state_1");
        assertLit(true, "charge_warning_1");  // chargeWarning 0x02
        assertLit(false, "lost_state_0");

        board.cycleCount = 38;
        board.dischargeState = 0x01;
        waitFor("the next report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, R.id.tv_lost_cnt).startsWith("38");
            }
        });
        assertLit(true, "lost_state_0");
    }

    @Test
    public void statusBitsMapToTheirRowsIncludingTheOddOnes() throws Exception {
        board.chargeState = 0x7E;        // bits 1-4 light rows 1-4; bits 5 and 6 light nothing
        board.putEeprom(285, 0x00, 1);   // both MOS off: bit 7 of bytes 16 and 17 clear
        board.chargeWarning = 0xF0;      // only bit 4 has a row
        board.dischargeState = 0x40;     // bit 6 lights lost state 6 and lost warning 5
        board.dischargeWarning = 0xE0;   // bits 5-7 light lost warnings 6-8
        open();
        assertLit(false, "charge_state_0");
        assertLit(true, "charge_state_4");
        assertLit(false, "charge_state_5");  // follows bit 7, not bit 5
        assertLit(false, "charge_warning_3");
        assertLit(true, "charge_warning_4");
        assertLit(true, "lost_state_6");
        assertLit(false, "lost_state_7");
        assertLit(false, "lost_warning_4");
        assertLit(true, "lost_warning_5");
        assertLit(true, "lost_warning_6");
        assertLit(true, "lost_warning_8");
    }
}
