/*
 * Starts an activity of the given class from the given context. The bundle's extras are copied
 * into the intent only when a bundle is passed.
 */
package com.talleto.pricloud.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen, with or without extras.
 */
public class ActivityUtils {

	public static void to(Context context, Class<?> target) {
		to(context, target, null);
	}

	public static void to(Context context, Class<?> target, Bundle extras) {
		Intent intent = new Intent(context, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}
}
