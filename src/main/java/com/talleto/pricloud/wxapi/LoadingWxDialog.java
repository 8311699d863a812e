package com.talleto.pricloud.wxapi;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.talleto.pricloud.R;

/**
 * Shown while WeChat pays: the user tells whether the payment went through (btn_success) or not
 * (btn_failed); the screen that shows it listens to both buttons.
 */
public class LoadingWxDialog extends Dialog {
	public Button btn_success;
	public Button btn_failed;
	public TextView tv_wx_code;

	public LoadingWxDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_loading_wx);
		btn_success = findViewById(R.id.btn_success);
		btn_failed = findViewById(R.id.btn_failed);
		tv_wx_code = findViewById(R.id.tv_wx_code);
	}
}
