/*
 * Each call opens that day's file in append mode, writes one timestamped line and closes it;
 * synchronized keeps lines from concurrent callers whole.
 */
package com.brirolor.call.log;

import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to one file a day, prefix + yyyyMMdd + ".log", on the external storage.
 */
public class FileTools {
    public static synchronized void saveSdkLog(String msg, String filePrefix) {
        Date now = new Date();
        // The day and the time come from one Date, so a line written at midnight lands in the file
        // that matches its own time.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        try (FileWriter out = new FileWriter(Environment.getExternalStorageDirectory() + "/" + filePrefix + day + ".log", true)) {
            out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + msg + "\n");
        } catch (IOException e) {
            // I/O failures are printed and dropped, so logging never throws to the caller.
            e.printStackTrace();
        }
    }
}
