package com.talleto.pricloud.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Dims the screen behind a popup (alpha below 1) and brings it back (1).
 */
public class WindowAlphaUtil {

	public static void backgroundAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}
}
