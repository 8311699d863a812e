/*
 * Models a packet with a 12-byte header of ID, size and type ints. Outgoing packets take a new ID
 * from generateID. Incoming ones are parsed from a byte array in that order, and getArray writes
 * the three fields back in the same order.
 */
package com.talleto.smarthome.ui.udp;

public class NetProtocol extends CommunicationProtocol {
    private static final long serialVersionUID = -2233737769837379975L;
    private int mID;
	protected int mSize;
	private int mType;

	public NetProtocol(int type) {
		this.mID = generateID();
		this.mType = type;
	}

	public NetProtocol(int type, int times, int timeout) {
		super(times, timeout);
		this.mID = generateID();
		this.mType = type;
	}

	public NetProtocol(byte[] data) {
		super(data);
		// Three 4-byte ints need 12 bytes, so shorter input is refused before any read.
		if (data.length < 12)
			throw new RuntimeException("array length < 12!");
		mID = atoc.getInt();
		mSize = atoc.getInt();
		mType = atoc.getInt();
	}

	@Override
	public byte[] getArray() {
		super.getArray();
		ctoa.appendInt(mID);
		ctoa.appendInt(mSize);
		ctoa.appendInt(mType);
		return ctoa.getBuffer();
	}

	public int getLength() {
		return mSize;
	}

	public String getHexString() {
		// getArray refills ctoa first, so the hex dump reflects the current field values.
		getArray();
		return ctoa.getHexDump();
	}

	public int getID() {
		return mID;
	}

	public int getSize() {
		return mSize;
	}

	public int getType() {
		return mType;
	}
}
