/*
 * Writes Android debug logs in the form "[ tip ] : log", gated by one static switch.
 */
package com.talleto.smarthome.volly.util;

import android.util.Log;

/**
 * Output the log with labels
 */
public class VolleyLog {
    /**
     * Static and shared by every request, so Request.setIsDebug turns logging on or off for all of
     * them at once.
     */
    private static boolean mbDebugMode = true; //默认请求框架下的Log均显示出来，在线上版本时，可以通过{@Link VolleyLog#setInDebugMode(boolean)}关掉

    public static void setInDebugMode(boolean dDebug){
        VolleyLog.mbDebugMode = dDebug;
    }

    public static void d(String tag,String tip,String log){
        if(mbDebugMode){
            Log.d(tag,"[ "+tip+" ] : " +log);
        }
    }

}
