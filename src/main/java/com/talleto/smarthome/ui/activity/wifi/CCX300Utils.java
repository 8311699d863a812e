/*
 * Helpers that lock phone-sized screens to portrait and leave large screens free to rotate.
 */
package com.talleto.smarthome.ui.activity.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class CCX300Utils {
	public static boolean isScreenXLarge(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		// The mask keeps only the size bits, so both LARGE and XLARGE pass the test below.
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		return ((screenLayout) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	public static void setProtraitOrientationEnabled(Activity activity) {
		if (!isScreenXLarge(activity)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
