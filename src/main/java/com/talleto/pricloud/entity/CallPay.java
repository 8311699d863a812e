package com.talleto.pricloud.entity;

/**
 * The pay call's answer: resultCode "0" on success; data holds the Alipay order string (sign) and
 * the WeChat signed order (callOrder).
 */
public class CallPay {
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
		private String sign;
		private CallOrderInfo callOrder;

		public String getSign() {
			return sign;
		}

		public CallOrderInfo getCallOrder() {
			return callOrder;
		}
	}
}
