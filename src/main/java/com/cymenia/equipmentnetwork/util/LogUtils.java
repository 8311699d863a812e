/*
 * Wraps android.util.Log at five levels under one fixed tag, and adds a check for non-empty
 * strings.
 */
package com.cymenia.equipmentnetwork.util;

import android.util.Log;

public class LogUtils {
    public static void v(String parm) {
        // Every level uses the same tag, "Test", so filtering logcat by tag cannot tell the
        // callers apart.
        Log.v("Test", parm);
    }

    public static void d(String parm) {
        Log.d("Test", parm);
    }

    public static void i(String parm) {
        Log.i("Test", parm);
    }

    public static void w(String parm) {
        Log.w("Test", parm);
    }

    public static void e(String parm) {
        Log.e("Test", parm);
    }

    // Returns true when the string is neither null nor empty.
    public static boolean stringIsNull(String parm) {

        // Only exact equality with "" is tested, so a string of spaces such as " " returns true.
        if (parm != null && !parm.equals("")) {
            return true;
        }

        return false;
    }
}
