package com.brirolor.call;

import android.util.Log;

import com.brirolor.call.log.CustomLog;

/**
 * Whether the intercom library logs: on when the log tag is set loggable at DEBUG
 * (adb shell setprop log.tag.BriroLorCloud DEBUG).
 */
public class AppUtil {
    public static boolean isDebug() {
        return Log.isLoggable(CustomLog.LOG_TAG, Log.DEBUG);
    }
}
