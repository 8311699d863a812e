/*
 * Converts density-independent pixels to pixels, rounded to the nearest whole pixel.
 */
package com.talleto.smarthome.ui.until;

import android.content.Context;

public class AndBaseUtil {
	/** dp → px on this screen. */
	public static int dip2px(Context context, float dpValue) {
		// Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
