package com.dorravik.libs.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.ui.dialog.listener.OnTipActionListener;

/**
 * Cancel click handler. It calls the listener first and dismisses afterwards, so the callback sees
 * a showing dialog.
 */
class DialogUtils$19 implements android.view.View.OnClickListener {
	final OnTipActionListener cancelListener;
	final Dialog dialog;
	final TextView cancelTextView;

	       DialogUtils$19(OnTipActionListener onTipActionListener,Dialog dialog,TextView cancelTextView) {
		       this.cancelListener = onTipActionListener;
		       this.dialog = dialog;
		       this.cancelTextView = cancelTextView;
	       }

	@Override
	public void onClick(View view) {
		if (this.cancelListener != null) {
			this.cancelListener.onAction(this.dialog,this.cancelTextView);
		}
		// Runs even when no listener is set, so the dialog always closes.
		this.dialog.dismiss();
	}
}
