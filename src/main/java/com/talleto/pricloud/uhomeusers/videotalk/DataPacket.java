/*
 * Holds one piece of a frame: the data, its used length, the frame sequence, the packet count, the
 * index within the frame, and the frame type. All are fixed at construction.
 */
package com.talleto.pricloud.uhomeusers.videotalk;

import java.io.Serializable;

public class DataPacket implements Serializable
{
	private static final long serialVersionUID = 1L;
	private byte[] data = null;
	private int usedlen = 0;
	private int frameSeq = 0;
	private int packetCount = 0;
	private int packetIndex = 0;
	private int frameType = 0;

	public DataPacket(byte[] data,int len,int seq,int count,int index,int type) {
		// Cloning means later reuse of the caller's buffer does not change this packet. A null
		// array throws.
		this.data = data.clone();
		usedlen = len;
		frameSeq = seq;
		packetCount = count;
		packetIndex = index;
		frameType = type;
	}

	public byte[] getData() {
		return data;
	}

	public int getDataLength() {
		return usedlen;
	}

	public int getFrameSeq() {
		return frameSeq;
	}

	public int getPacketCount() {
		return packetCount;
	}

	public int getPacketIndex() {
		return packetIndex;
	}

	public int getFrameType() {
		return frameType;
	}
}
