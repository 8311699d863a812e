/*
 * Wraps an already built packet, so getArray returns the given bytes unchanged and getID reads an
 * int from them.
 */
package com.talleto.pricloud.uhomeusers.udp;

import com.talleto.pricloud.uhomeusers.util.ByteConvert;

public class CommonProtocol extends NetProtocol {
	private static final long serialVersionUID = 7646852777239650442L;
	private byte[] data;

	public CommonProtocol(byte[] data) {
		// These thirteen bytes only have to pass NetProtocol's twelve-byte minimum.
		super(new byte[13]);
		this.data = data;
	}

	@Override
	public byte[] getArray() {
		return data;
	}

	@Override
	public int getID() {
		return ByteConvert.getInt(data);
	}

}
