/*
 * Every level goes through log, which writes to logcat under one fixed tag and then passes the
 * level letter and the message to the callback.
 */
package cc.talletro.ihome.wan.util;

import android.util.Log;

import cc.talletro.ihome.wan.LogCallback;

/** The SDK's log: to logcat, and to the app's LogCallback when one is set. */
public class Logger {
	private static final String TAG = "NetSDK";
	private static LogCallback callback;

	public static void setCallback(LogCallback logCallback) {
		callback = logCallback;
	}

	public static void debug(String msg) {
		log(Log.DEBUG, "D", msg);
	}

	public static void info(String msg) {
		log(Log.INFO, "I", msg);
	}

	public static void error(String msg) {
		log(Log.ERROR, "E", msg);
	}

	/**
	 * A throwable is logged as its full stack trace at error level.
	 */
	public static void error(Throwable e) {
		log(Log.ERROR, "E", Log.getStackTraceString(e));
	}

	private static void log(int priority, String level, String msg) {
		// String.valueOf makes logcat print a null message as "null", while the callback still
		// receives the null itself.
		Log.println(priority, TAG, String.valueOf(msg));
		if (callback != null) {
			callback.onLog(level, msg);
		}
	}
}
