package com.talleto.pricloud.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The busy indicator of main.BaseActivity's screens.
 */
public class Indicator extends ProgressDialog {

	public Indicator(Context context) {
		super(context);
		setMessage("正在加载数据");
		setCancelable(false);
	}
}
