package com.talleto.pricloud.utils;

import android.app.Activity;

import com.talleto.pricloud.MyApplication;
import com.talleto.pricloud.activityh5.H5LoginActivity;

/**
 * Screens that need a logged-in user ask here first; without one the login page opens.
 */
public class CheckLogin {

	public static boolean IsLogin(Activity activity) {
		if (MyApplication.isLogin) {
			return true;
		}
		ActivityUtils.to(activity, H5LoginActivity.class);
		return false;
	}
}
