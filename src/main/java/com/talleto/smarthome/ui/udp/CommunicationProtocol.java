package com.talleto.smarthome.ui.udp;

import com.talleto.pricloud.uhomeusers.util.ArrayToClass;
import com.talleto.smarthome.ui.udp.until.ClassToArray;

import java.io.Serializable;

public class CommunicationProtocol implements Serializable{
	private static final long serialVersionUID = 297269616349067438L;
	protected final int DEFAULT_TIME = 3;
	protected final int DEFAULT_TIMEOUT = 500;
	protected ArrayToClass atoc;
	protected ClassToArray ctoa;

	protected CommunicationProtocol() {
		mTimes = DEFAULT_TIME;
		mTimeout = DEFAULT_TIMEOUT;
	}

	protected CommunicationProtocol(int time, int timeout) {
		mTimes = time;
		mTimeout = timeout;
	}

	/**
	 * This constructor leaves the retry count and timeout at their field defaults of 3 and 500.
	 */
	protected CommunicationProtocol(byte[] data) {
		if (data == null || data.length < 0) {
			throw new RuntimeException("array is empty!");
		}
		atoc = new ArrayToClass(data);
	}

	public byte[] getArray() {
		// Each call starts a fresh ctoa, so subclasses that append to it after calling super build
		// the packet once however often it is asked for. At this level the method returns null.
		ctoa = new ClassToArray();
		return null;
	}

	private static int packetID = 1;

	protected static int generateID() {
		// IDs start at 1 and wrap to 0 after Integer.MAX_VALUE - 1 has been issued, so MAX_VALUE
		// itself is never returned.
		if (packetID == Integer.MAX_VALUE) {
			packetID = 0;
		}
		return packetID++;
	}

	private int mTimes = DEFAULT_TIME;

	public int getTimes() {
		return mTimes;
	}

	private int mTimeout = DEFAULT_TIMEOUT;

	public int getTimeout() {
		return mTimeout;
	}

}
