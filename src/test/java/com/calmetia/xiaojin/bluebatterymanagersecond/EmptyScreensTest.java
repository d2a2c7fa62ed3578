/*
 * Checks that back and close on EmptyActivity and EmptySaveActivity, and save on
 * EmptySaveActivity, each finish their screen. finishesOn builds a fresh activity for every click.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Back and close finish both empty screens; save toasts and finishes. */
public class EmptyScreensTest extends BoardTestBase {

    /**
     * Builds a new screen, clicks the control and drains the main looper so a finish or toast
     * posted by the click has run before isFinishing is read.
     */
    private <T extends Activity> boolean finishesOn(Class<T> type, int id) {
        T screen = Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.isFinishing();
    }

    @Test
    public void backAndCloseFinishAndSaveToastsSaved() throws Exception {
        connect();
        assertTrue(finishesOn(EmptyActivity.class, R.id.ivBack));
        assertTrue(finishesOn(EmptyActivity.class, R.id.btnClose));
        assertTrue(finishesOn(EmptySaveActivity.class, R.id.ivBack));
        assertTrue(finishesOn(EmptySaveActivity.class, R.id.btnClose));
        // Before saving, the latest toast must not be the saved text, so the last check proves the
        // save click raised it.
        assertTrue(!app.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(finishesOn(EmptySaveActivity.class, R.id.btnSave));
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
    }
}
