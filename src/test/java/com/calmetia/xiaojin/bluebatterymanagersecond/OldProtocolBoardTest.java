package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A board that answers only the old 0x3A frames: the app falls back to the old protocol. */
public class OldProtocolBoardTest extends BoardTestBase {

    @Test
    public void theAppFallsBackToTheOldProtocol() throws Exception {
        board.answersNewProtocol = false;
        MainActivity main = connect();
        assertFalse(BlueSettingManager.getInstance().isNewProtocol);
        // 16 cells in series (EEPROM byte 29, read with 0xE8): sensors 1 and 4 show
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_ntc_4).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_ntc_2).getVisibility());
        assertEquals(board.ntc1 + "℃", text(main, R.id.tv_ntc_1));
        assertEquals(board.ntc4 + "℃", text(main, R.id.tv_ntc_4));
        assertEquals("3.312", text(main, R.id.tv_min_vol));

        main.findViewById(R.id.iv_main_c_mos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.not_support_yet), ShadowToast.getTextOfLatestToast());

        // parameters are read with 0xE8 and written with 0xE9
        ParamSetActivity params = open(ParamSetActivity.class, null);
        ParamSetTest.assertShowsTheBoardsParameters(params, app.getString(R.string.cuan_cnt));
        params.findViewById(R.id.ll_taper_current).performClick();
        confirmLatestDialog("3");
        waitForToast(R.string.modify_success);
        waitForWrites(1);
        assertEquals(3000, eepromValue(30, 2));
    }
}
