/*
 * Wraps an already-built packet so it can be used where a NetProtocol is expected: getArray
 * returns the bytes unchanged and getID derives the ID from them with ByteConvert.
 */
package com.talleto.smarthome.ui.udp;

import com.talleto.pricloud.uhomeusers.util.ByteConvert;

public class CommonProtocol extends NetProtocol {
    private static final long serialVersionUID = -4396321127143906965L;
    private byte[] data;
	public CommonProtocol(byte[] data)  {
		// The parent parses thirteen zero bytes, so its own ID, size and type fields are all zero;
		// the real packet lives only in data.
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
