/*
 * Holds one outgoing UDP datagram together with its address, port, payload and retry state.
 * isValid grants a send at most once per interval until the allowed number of sends is used up,
 * and isTimeout reports when the entry has expired. call runs the optional callback on a new
 * thread. Two entries are equal when their payloads have the same ID, which lets an entry be found
 * by ID.
 */
package com.talleto.smarthome.ui.udp;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class UDPPD {
	private InetAddress mAddress;
	private int mPort;
	private NetProtocol mData;
	private Callback mCallback;
	private int DATA_RETRY_INTERVAL = 500;
	private int DATA_RETRY_TIMES = 3;
	/**
	 * Taken when the object is built, not at the first send; isTimeout measures from it.
	 */
	private long sendTime = System.currentTimeMillis();
	/**
	 * Starts at 0, so the first isValid call always passes the interval check.
	 */
	private long lastSendTime;
	private int sendTimes;
	private int times;
	private int interval;

	public UDPPD(InetAddress inetAddress, int port, NetProtocol data) {
		this.mAddress = inetAddress;
		this.mPort = port;
		this.mData = data;
		times = DATA_RETRY_TIMES;
		interval = DATA_RETRY_INTERVAL;
	}

	public UDPPD(InetAddress inetAddress, int port, NetProtocol data, int times) {
		this.mAddress = inetAddress;
		this.mPort = port;
		this.mData = data;
		this.times = times;
		interval = DATA_RETRY_INTERVAL;
	}

	public UDPPD(InetAddress inetAddress, int port, NetProtocol data,
			Callback callback) {
		this.mAddress = inetAddress;
		this.mPort = port;
		this.mData = data;
		this.mCallback = callback;
		times = DATA_RETRY_TIMES;
		interval = DATA_RETRY_INTERVAL;
	}

	public UDPPD(InetAddress inetAddress, int port, byte[] data) {
		this.mAddress = inetAddress;
		this.mPort = port;
		// Raw bytes are wrapped in a CommonProtocol so getArray and getDataId work the same way as
		// for NetProtocol payloads.
		this.mData = new CommonProtocol(data);
		times = DATA_RETRY_TIMES;
		interval = DATA_RETRY_INTERVAL;
	}

	public UDPPD(String host, int port, NetProtocol data, Callback callback)
			throws UnknownHostException {
		this(InetAddress.getByName(host), port, data, callback);
	}

	public boolean isTimeout() {
		long currentTime = System.currentTimeMillis();
		// Both conditions must hold: every allowed send is used, and interval*times ms have passed
		// since construction. With the defaults 3 and 500, an entry made at t=0 and sent at 0, 501
		// and 1002 ms times out from 1500 ms.
		return sendTimes >= times && sendTime + (interval * times) <= currentTime;
	}

	public boolean isValid() {
		long currentTime = System.currentTimeMillis();
		boolean result = false;
		// The interval check is strictly greater: with 500 ms, a call exactly 500 ms after the
		// last send is refused and one at 501 ms is granted. Each granted call counts as one send.
		if (currentTime - lastSendTime > interval && sendTimes < times) {
			sendTimes++;
			lastSendTime = currentTime;
			result = true;
		}
		return result;
	}

	public void call() {
		if (mCallback != null) {
			CallBackRunnable mRunnable = new CallBackRunnable();
			// The callback runs on its own thread, so call returns at once and the callback does
			// not run on the caller's thread.
			Thread mThread = new Thread(mRunnable);
			mThread.start();
		}
	}

	public CommunicationProtocol getData() {
		return mData;
	}

	public byte[] getArray() {
		return mData.getArray();
	}

	public InetAddress getAddress() {
		return mAddress;
	}

	public String getHost() {
		return mAddress.getHostAddress();
	}

	public int getPort() {
		return mPort;
	}

	public int getDataId() {
		return mData.getID();
	}

	public int getInterval() {
		return interval;
	}

	private class CallBackRunnable implements Runnable {
		@Override
		public void run() {
			if (mCallback != null) {
				mCallback.call();
			}
		}
	}

	/**
	 * Matches by payload ID only, so entries for different hosts with the same ID are equal. A
	 * UDPPD whose payload is not a NetProtocol never matches.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean falg = true;
		if (obj != null) {
			if (obj instanceof UDPPD) {
				UDPPD other = (UDPPD) obj;
				CommunicationProtocol temp = other.getData();
				if (temp != null && temp instanceof NetProtocol) {
					NetProtocol protocol = (NetProtocol) temp;
					falg = protocol.getID() == mData.getID();
				} else {
					falg = false;
				}
			} else {
				falg = this == obj;
			}
		} else {
			falg = false;
		}
		return falg;
	}

	public interface Callback {
		public void call();
	}
}
