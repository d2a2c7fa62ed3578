package app.ui.dialog.listener;

import android.app.Dialog;
import android.view.View;

/**
 * Told when a dialog's confirm button is tapped, with the text the user entered.
 */
public interface DialogConfirmListener {
    void onConfirm(Dialog dialog, View view, String result);
}
