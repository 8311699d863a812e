/*
 * Static logging helpers that act only when AppUtil.isDebug() is true. Each call writes to logcat
 * under the fixed tag BriroLorCloud and also appends the text through FileTools.saveSdkLog with
 * the Tcc_Log_ prefix. When debug is off, nothing is written to either place. A tag argument
 * becomes a text prefix, not the logcat tag. The exception variants add a second file line that
 * holds only the exception message.
 */
package com.brirolor.call.log;

import android.util.Log;

import com.brirolor.call.AppUtil;

public class CustomLog {
    public static final String LOG_TAG = "BriroLorCloud";
    public static final String FILE_NAME = "Tcc_Log_";

    /**
     * A null msg is skipped for logcat but still passed to saveSdkLog as null; the other
     * single-argument levels behave the same way.
     */
    public static void v(String msg) {
        if (AppUtil.isDebug() && msg != null) {
            Log.v("BriroLorCloud", msg);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(msg, "Tcc_Log_");
        }

    }

    public static void d(String msg) {
        if (AppUtil.isDebug() && msg != null) {
            Log.d("BriroLorCloud", msg);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(msg, "Tcc_Log_");
        }

    }

    public static void i(String msg) {
        if (AppUtil.isDebug() && msg != null) {
            Log.i("BriroLorCloud", msg);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(msg, "Tcc_Log_");
        }

    }

    public static void e(String msg) {
        if (AppUtil.isDebug() && msg != null) {
            Log.e("BriroLorCloud", msg);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(msg, "Tcc_Log_");
        }

    }

    public static void w(String msg) {
        if (AppUtil.isDebug() && msg != null) {
            Log.w("BriroLorCloud", msg);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(msg, "Tcc_Log_");
        }

    }

    /**
     * The caller's tag becomes a prefix, not the logcat tag. For example, v("Call", "ring") logs
     * "Call >>> ring" under BriroLorCloud. A null msg still reaches the file as "Call >>> null".
     */
    public static void v(String tag, String msg) {
        if (AppUtil.isDebug() && msg != null) {
            Log.v("BriroLorCloud", tag + " >>> " + msg);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, "Tcc_Log_");
        }

    }

    public static void d(String tag, String msg) {
        if (AppUtil.isDebug() && msg != null) {
            Log.d("BriroLorCloud", tag + " >>> " + msg);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, "Tcc_Log_");
        }

    }

    public static void i(String tag, String msg) {
        if (AppUtil.isDebug() && msg != null) {
            Log.i("BriroLorCloud", tag + " >>> " + msg);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, "Tcc_Log_");
        }

    }

    public static void w(String tag, String msg) {
        if (AppUtil.isDebug() && msg != null) {
            Log.w("BriroLorCloud", tag + " >>> " + msg);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, "Tcc_Log_");
        }

    }

    public static void e(String tag, String msg) {
        if (AppUtil.isDebug() && msg != null) {
            Log.e("BriroLorCloud", tag + " >>> " + msg);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, "Tcc_Log_");
        }

    }

    /**
     * Logcat gets the full stack trace through Log.w, but the file gets only e.getMessage() after
     * an "[exception]" prefix. When debug is on, e must be non-null, since its message is read
     * even when msg is null.
     */
    public static void w(String tag, String msg, Exception e) {
        if (AppUtil.isDebug() && msg != null) {
            Log.w("BriroLorCloud", tag + " >>> " + msg, e);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, "Tcc_Log_");
            FileTools.saveSdkLog("[exception]" + e.getMessage(), "Tcc_Log_");
        }

    }

    /**
     * Same as the tagged form without the prefix; an exception with no message is written as
     * "[exception]null".
     */
    public static void w(String msg, Exception e) {
        if (AppUtil.isDebug() && msg != null) {
            Log.w("BriroLorCloud", msg, e);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(msg, "Tcc_Log_");
            FileTools.saveSdkLog("[exception]" + e.getMessage(), "Tcc_Log_");
        }

    }

    /**
     * Error-level counterpart of the tagged warning variant: the stack trace goes to logcat, and
     * only the message goes to the file.
     */
    public static void e(String tag, String msg, Exception e) {
        if (AppUtil.isDebug() && msg != null) {
            Log.e("BriroLorCloud", tag + " >>> " + msg, e);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, "Tcc_Log_");
            FileTools.saveSdkLog("[exception]" + e.getMessage(), "Tcc_Log_");
        }

    }

    /**
     * Untagged error variant; as with the others, e is dereferenced for the file line whenever
     * debug is on.
     */
    public static void e(String msg, Exception e) {
        if (AppUtil.isDebug() && msg != null) {
            Log.e("BriroLorCloud", msg, e);
        }

        if (AppUtil.isDebug()) {
            FileTools.saveSdkLog(msg, "Tcc_Log_");
            FileTools.saveSdkLog("[exception]" + e.getMessage(), "Tcc_Log_");
        }

    }
}
