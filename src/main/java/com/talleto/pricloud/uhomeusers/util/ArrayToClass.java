package com.talleto.pricloud.uhomeusers.util;

/**
 * Sequential reader for a received packet, the counterpart of ClassToArray: each call reads the
 * next field and moves past it. Ints are little-endian (low byte first).
 */
public class ArrayToClass {
	private final byte[] buffer;
	/**
	 * Offset of the next field to read.
	 */
	private int mPosition;

	public ArrayToClass(byte[] data) {
		buffer = data;
	}

	/**
	 * Reads the next 4 bytes as a little-endian int. Throws ArrayIndexOutOfBoundsException when
	 * fewer than 4 bytes are left.
	 */
	public int getInt() {
		int value = ByteConvert.getInt(buffer, mPosition);
		mPosition += 4;
		return value;
	}
}
