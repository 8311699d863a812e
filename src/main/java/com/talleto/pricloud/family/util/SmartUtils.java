/*
 * Two stateless lookups on a Context: this app's version name from the package manager, and a
 * coarse network type from the active connection.
 */
package com.talleto.pricloud.family.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SmartUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup names this app's own package; if it is not found, callers get an empty
            // string instead of an exception.
            return "";
        }
    }

    /** "wifi" (also with no network) or "mobile". */
    public static String getCurrentNetType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only TYPE_MOBILE yields "mobile"; any other active type, such as Ethernet, also reports
        // "wifi".
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "wifi";
    }
}
