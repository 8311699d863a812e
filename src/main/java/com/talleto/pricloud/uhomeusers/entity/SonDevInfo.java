package com.talleto.pricloud.uhomeusers.entity;

/**
 * Answer of the app server to a sub-device command: resultCode "0" on success.
 */
public class SonDevInfo {
	private String resultCode;

	public String getResultCode() {
		return resultCode;
	}
}
