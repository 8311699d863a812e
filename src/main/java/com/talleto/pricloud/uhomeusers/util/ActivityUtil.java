package com.talleto.pricloud.uhomeusers.util;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityUtil {
	/**
	 * Shows the activity full screen (no status bar), or gives the status bar back.
	 */
	public static void toggleFullScreen(Activity activity, boolean fullScreen) {
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
