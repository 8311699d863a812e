/*
 * Writes error-level log messages under one shared tag.
 */
package com.talleto.pricloud.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "pricloud";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
