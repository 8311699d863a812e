package com.talleto.pricloud.entity;

/**
 * App configuration answer: data.APPINTYPE "0" means the native home screen, anything else the H5 one.
 */
public class AppIntypeInfo {
	private String resultCode;
	private String msg;
	private Data data;

	public String getResultCode() {
		return resultCode;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String APPINTYPE;

		public String getAPPINTYPE() {
			return APPINTYPE;
		}
	}
}
