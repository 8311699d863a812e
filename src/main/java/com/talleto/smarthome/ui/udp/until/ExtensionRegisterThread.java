/*
 * Sends the same registration packet, built once by UDPProtocol, to remoteIP on UDP port 7800
 * every 60 seconds while the active network type is 1 (ConnectivityManager.TYPE_WIFI).
 */
package com.talleto.smarthome.ui.udp.until;

import android.content.Context;
import android.util.Log;

import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.videotalk.UDPSocket;

/**
 * 分机登记线程类
 */
public class ExtensionRegisterThread extends Thread {
	private Context mContext;
	private String remoteIP;

	/**
	 * 构造方法
	 * @param context application 全局变量
	 * @param remoteIp
	 */
	public ExtensionRegisterThread(Context context, String remoteIp) {
		remoteIP = remoteIp;
		this.mContext = context;
	}

	@Override
	public void run() {
		try {
			int targetPort = 7800;
			byte[] sendData = new UDPProtocol().extensionRegister();
			while(!this.isInterrupted()) {
				if (NetUtil.getNetworkState(mContext) == 1) {
					UDPSocket.sendUdpData(remoteIP, targetPort, sendData);
				}

				// Interrupting the thread during this sleep throws, and the catch then ends the
				// loop.
				ExtensionRegisterThread.sleep(1000 * 60);
			}
		} catch (Exception ex) {
			Log.v("ExtensionRegisterThread", "分机登记线程结束!");
		}
	}

}
