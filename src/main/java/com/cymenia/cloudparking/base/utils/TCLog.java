/*
 * Thin wrappers over android.util.Log at info and debug levels, using the caller's own tag.
 */
package com.cymenia.cloudparking.base.utils;

import android.util.Log;

/** The module's log. */
public class TCLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
