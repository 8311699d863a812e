package com.talleto.smarthome.ui.udp.until;

import android.util.Log;

/**
 * Logging for the UDP helpers of this package; writes through android.util.Log.
 */
public class TCLog {

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}
}
