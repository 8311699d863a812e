package com.talleto.pricloud.uhomeusers.udp;

import java.net.InetAddress;

/**
 * One datagram received by UDPQueue: its payload and the address and port it came from (where a
 * reply must go). Serves the smarthome screens too (one class for both names).
 */
public class ReceiveData {
	private final InetAddress mAddress;
	private final int mPort;
	private final byte[] mData;

	public ReceiveData(InetAddress address, int port, byte[] data) {
		mAddress = address;
		mPort = port;
		mData = data;
	}

	/**
	 * The datagram's bytes, exactly its length (no trailing buffer space).
	 */
	public byte[] getData() {
		return mData;
	}

	public InetAddress getAddress() {
		return mAddress;
	}

	public int getPort() {
		return mPort;
	}
}
