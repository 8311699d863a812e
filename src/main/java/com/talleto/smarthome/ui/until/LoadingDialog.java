/*
 * Wraps a Dialog that shows sh_loading_dialog with a fixed message. closeDialog may be called
 * repeatedly, because it dismisses only while the dialog is showing.
 */
package com.talleto.smarthome.ui.until;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.talleto.pricloud.R;

/**
 * 加载中对话框: a spinner with a message.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message, boolean cancelable) {
		super(context);
		// The content must be set before findViewById can find txtLoading.
		setContentView(R.layout.sh_loading_dialog);
		((TextView) findViewById(R.id.txtLoading)).setText(message);
		setCancelable(cancelable);
	}

	public void showDialog() {
		show();
	}

	public void closeDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
