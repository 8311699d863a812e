package com.talleto.pricloud.uhomeusers.entity;

/**
 * EventBus event carrying the payload of one datagram received by UHomeServiceImpl.
 */
public class EventbusData {
	private byte[] buff;

	public byte[] getBuff() {
		return buff;
	}

	public void setBuff(byte[] buff) {
		this.buff = buff;
	}
}
