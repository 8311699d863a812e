package com.talleto.pricloud.uhomeusers.service;

import android.content.Context;

import com.talleto.pricloud.uhomeusers.entity.EventbusData;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.smarthome.ui.udp.UDPPD;
import com.talleto.pricloud.uhomeusers.udp.UDPQueue;

import de.greenrobot.event.EventBus;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Socket服务
 * 
 * @ClassName UHomeServiceImpl
 */
public class UHomeServiceImpl implements UDPQueue.Dispatcher {

	private UDPQueue mUDPQueue;
	private Context mContext;
	/**
	 * Holds the most recently constructed instance; the static send methods queue through it.
	 */
	private static UHomeServiceImpl mInstance;

	public UHomeServiceImpl(Context context) {
		this(context, 0);
	}

	/**
	 * localPort: the local UDP port to receive on (0 = any free port).
	 */
	public UHomeServiceImpl(Context context, int localPort) {
		mContext = context;
		try {
			mUDPQueue = new UDPQueue(this, localPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Published once its queue exists: other threads send through it at once.
		mInstance = this;
	}

	/**
	 * Closes the socket and stops its threads; packets sent through a released instance are
	 * dropped.
	 */
	public void release() {
		if (mUDPQueue != null) {
			mUDPQueue.release();
		}
	}

	/**
	 * Returns false if the host name cannot be resolved.
	 */
	public static boolean sendUDPData(String addr, int port, byte[] data) {
		InetAddress inetAddress;
		boolean flag = false;
		try {
			inetAddress = InetAddress.getByName(addr);
			flag = sendUDPData(inetAddress, port, data);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * true only means the packet was queued. false means no instance has been constructed yet.
	 */
	public static boolean sendUDPData(InetAddress addr, int port, byte[] data) {
		boolean flag = false;
		if (mInstance != null) {
			UDPPD udppd = new UDPPD(addr, port, data);
			mInstance.mUDPQueue.addTask(udppd);
			flag = true;
		}
		return flag;
	}

	@Override
	public void disposeUdpData(ReceiveData recData) {
		//分发UDP接收的数据
		EventbusData mData = new EventbusData();
		// Subscribers get only the payload bytes.
		mData.setBuff(recData.getData());
		EventBus.getDefault().post(mData);
		// The smart home screens subscribe to the datagram itself (onEventMainThread(ReceiveData)).
		EventBus.getDefault().post(recData);
	}
}
