package com.dorravik.libs.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.ui.dialog.listener.OnTipActionListener;

/**
 * Confirm click handler. It calls the listener first and dismisses afterwards, so the callback
 * sees a showing dialog.
 */
class DialogUtils$8 implements android.view.View.OnClickListener {
	final OnTipActionListener sureListener;
	final Dialog dialog;
	final TextView sureTextView;

	       DialogUtils$8(OnTipActionListener onTipActionListener,Dialog dialog,TextView sureTextView) {
		       this.sureListener = onTipActionListener;
		       this.dialog = dialog;
		       this.sureTextView = sureTextView;
	       }

	@Override
	public void onClick(View view) {
		if (this.sureListener != null) {
			this.sureListener.onAction(this.dialog,this.sureTextView);
		}
		// Runs even when no listener is set, so the dialog always closes.
		this.dialog.dismiss();
	}
}
