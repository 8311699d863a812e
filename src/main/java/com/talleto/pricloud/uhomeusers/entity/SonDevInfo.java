package com.talleto.pricloud.uhomeusers.entity;

/**
 * The app server's answer to a control of one appliance: resultCode "0" on success.
 */
public class SonDevInfo {
	private String resultCode;

	public String getResultCode() {
		return resultCode;
	}
}
