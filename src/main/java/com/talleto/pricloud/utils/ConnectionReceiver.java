/*
 * Shows a long toast whenever a broadcast it receives finds no active network.
 */
package com.talleto.pricloud.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no default network is connected; that is the only
		// case reported, and a connected network produces no message.
		if (activeNetInfo == null) {
			ToastUtils.showLong(context,"网络连接错误！");
		}
	}

}
