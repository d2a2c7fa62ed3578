package app.ui.dialog.listener;

import android.app.Dialog;
import android.view.View;

/**
 * Told when a button of a tip dialog is tapped.
 */
public interface OnTipActionListener {
    void onAction(Dialog dialog, View view);
}
