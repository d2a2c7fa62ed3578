package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends BoardTestBase {
    @Test
    public void everyActivityOpens() {
        Class<?>[] all = {ScanDeviceActivity.class, MainActivity.class, MainActivityOld3.class, DetailInfoActivity.class,
                DetailInfoOldActivity.class, ParamSetActivity.class, ParamSetActivityOld.class, BatteryListActivity.class,
                FunctionMoreActivity.class, EmptyActivity.class, EmptySaveActivity.class};
        for (Class<?> c : all) {
            Robolectric.buildActivity((Class) c).setup();
        }
    }

    @Test
    public void connects() throws Exception {
        MainActivity main = connect();
        assertEquals("BMS-STANDIN", text(main, R.id.tv_device_name));
    }
}
