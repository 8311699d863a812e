package com.talleto.pricloud.uhomeusers.entity;

/**
 * Plain answer of the app server: resultCode "0" on success, msg the text to show otherwise.
 */
public class UhomeDeafultInfo {
	private String resultCode;
	private String msg;

	public String getResultCode() {
		return resultCode;
	}

	public String getMsg() {
		return msg;
	}
}
