/*
 * Calls each of the four DialogUtils show methods on an empty activity and checks both the views
 * they fill and what reaches each listener. Every listener here appends to told, and each test
 * ends by comparing that list's text, which shows which callbacks ran and in what order. The tip
 * listeners also record whether their dialog was still showing when they were called, which pins
 * down that the dialog is dismissed before its listener runs.
 */
package com.dorravik.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.dialog.listener.DialogConfirmListener;
import app.ui.dialog.listener.OnListItemSelectListener;
import app.ui.dialog.listener.OnTipActionListener;

import com.calmetia.xiaojin.bluebatterymanagersecond.EmptyActivity;
import com.calmetia.xiaojin.bluebatterymanagersecond.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The four DialogUtils dialogs show what they are given and report the user's choice. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    /**
     * JUnit creates a new test instance for each method, so every test gets its own activity and
     * an empty told.
     */
    private final Activity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();
    private final List<String> told = new ArrayList<>();

    private final DialogConfirmListener confirm = new DialogConfirmListener() {
        @Override
        public void onConfirm(Dialog dialog, View view, String text) {
            told.add(text);
        }
    };

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The returned listener records its name together with the dialog's state at call time, for
     * example "sure dismissed".
     */
    private OnTipActionListener tip(final String name) {
        return new OnTipActionListener() {
            @Override
            public void onAction(Dialog dialog, View view) {
                told.add(name + (dialog.isShowing() ? " showing" : " dismissed"));
            }
        };
    }

    @Test
    public void editDialogHandsOverTheTextOnSureOnly() {
        Dialog dialog = DialogUtils.showEditDialog(activity, "Password required", "Password", confirm);
        assertEquals("Password required", text(dialog, R.id.tv_hint));
        assertEquals("Password", ((EditText) dialog.findViewById(R.id.edtText)).getHint().toString());
        // Cancel dismisses the dialog without reaching confirm, so told stays empty until the
        // second dialog.
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        dialog = DialogUtils.showEditDialog(activity, "", "", confirm);
        ((EditText) dialog.findViewById(R.id.edtText)).setText("888888");
        // Sure passes the typed 888888 and dismisses the dialog, and the single entry in told
        // shows that cancel passed nothing.
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[888888]", told.toString());
    }

    @Test
    public void listDialogMarksTheCurrentRowAndReportsTheTappedOne() {
        // 1 is the current index, so row 1 should be the marked one.
        Dialog dialog = DialogUtils.showListDialog(activity, "Cells", Arrays.asList("3S", "4S", "5S"), 1, new OnListItemSelectListener() {
            @Override
            public void onItemSelect(int index, String text) {
                told.add(index + text);
            }
        });
        assertEquals("Cells", text(dialog, R.id.tvTitle));
        ListView list = dialog.findViewById(R.id.lvList);
        // Rows are built through the dialog's adapter, so the marked row and its neighbour can be
        // checked without a layout pass.
        View current = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, current.findViewById(R.id.ivSelectIcon).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.dialog_select_list_color), ((TextView) current.findViewById(R.id.tvName)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ivSelectIcon).getVisibility());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // The listener got index 2 and text "5S", joined here as "25S", and the tap also closed
        // the dialog.
        assertEquals("[25S]", told.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipDialogDismissesThenTellsTheButtonsListener() {
        // The last argument, false, gives a single-button dialog whose cancel button and divider
        // view are GONE.
        DialogUtils.showTipDialog(activity, "Done", tip("sure"), tip("cancel"), false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Done", text(dialog, R.id.tv_dialog_msg));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.view).getVisibility());
        // Tapping sure here and cancel on the second dialog produce the two entries checked at the
        // end.
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        DialogUtils.showTipDialog(activity, "Sure?", tip("sure"), tip("cancel"), true);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_dialog_cancel).getVisibility());
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        assertEquals("[sure dismissed, cancel dismissed]", told.toString());
    }

    @Test
    public void numberDialogTakesDecimalsUnlessWholeNumbersOnly() {
        // With true, the input takes signed whole numbers: its type is number plus signed, with no
        // decimal flag.
        Dialog dialog = DialogUtils.showNumberInputDialog(activity, "Cells", "3S~24S", true, confirm);
        EditText edit = dialog.findViewById(R.id.edtText);
        assertEquals("Cells", text(dialog, R.id.tv_hint));
        assertEquals("3S~24S", edit.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, edit.getInputType());
        // A lone "-" is not checked by the dialog and reaches confirm exactly as typed, so the
        // caller has to reject it.
        edit.setText("-");
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[-]", told.toString());
        // With false, the decimal flag is set as well.
        edit = DialogUtils.showNumberInputDialog(activity, "", "", false, confirm).findViewById(R.id.edtText);
        assertTrue((edit.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);
    }
}
