package com.calmetia.xiaojin.bluebatterymanagersecond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import board.StandInBoard;

import com.calmetia.xiaojin.bluebatterymanagersecond.utils.BlueSettingManager;
import com.dorravik.libs.utils.AppManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app booted by Robolectric with the stand-in board in range, and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoardTestBase {
    protected Application app;
    protected StandInBoard board;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void installBoard() {
        app = RuntimeEnvironment.getApplication();
        board = StandInBoard.install(app, offersService());
    }

    protected boolean offersService() {
        return true;
    }

    @After
    public void closeLink() throws Exception {
        BlueSettingManager.getInstance().close();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity activity : AppManager.getAppManager().getActivities()) {
            AppManager.getAppManager().finishActivity(activity);
        }
    }

    /** Lets the app's threads and its main looper run (the looper's clock follows) until cond holds. */
    public static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Opens a screen as the system would: the finished ones are destroyed first. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                screens.remove(screen);
            }
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Opens the activity the app started last. */
    public <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Launcher, scan, tap on the board, and the MainActivity it opens once connected. */
    public MainActivity connect() throws Exception {
        final ScanDeviceActivity scan = open(ScanDeviceActivity.class, null);
        board.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow((ListView) scan.findViewById(R.id.lv_devices), 0);
        waitFor("connection", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scan.isFinishing();
            }
        });
        return startedActivity(MainActivity.class);
    }

    /** Taps the main screen's menu button and returns the popup menu's view. */
    public View openMenu(MainActivity main) {
        main.findViewById(R.id.iv_more).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types into the latest dialog's edit box and taps its sure button; earlier toasts are forgotten. */
    public static void confirmLatestDialog(String input) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.edtText)).setText(input);
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The board's little-endian EEPROM value at offset, length bytes wide. */
    public long eepromValue(int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | board.eeprom(offset + i);
        }
        return value;
    }

    /** Waits until the board has received that many EEPROM writes. */
    public void waitForWrites(final int count) throws Exception {
        waitFor(count + " writes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return board.writtenOffsets.size() >= count;
            }
        });
    }

    public void waitForToast(final int resId) throws Exception {
        waitFor("toast " + app.getString(resId), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(resId).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
