package com.talleto.pricloud.uhomeusers.util;

import com.talleto.pricloud.utils.MD5;

/**
 * String helpers of the uhomeusers area.
 */
public class TcStrUtil {

	/**
	 * MD5 of the text as 32 lowercase hex characters (the password field of gateway and monitor
	 * packets); null is taken as "". Same result as MD5.getMd5.
	 */
	public static String getMd5(String text) {
		return MD5.getMd5(text);
	}

	/**
	 * A SOAP text as the entities keep it: null, "" and "anyType{}" (an empty element) give null.
	 */
	public static String validateValue(String value) {
		return value == null || "".equals(value) || "anyType{}".equals(value) ? null : value;
	}

	/**
	 * Like validateValue, but an empty value gives "" instead of null.
	 */
	public static String validateValueNotNull(String value) {
		String v = validateValue(value);
		return v == null ? "" : v;
	}

	/**
	 * True for a dotted IPv4 literal (four numbers 0..255); a host name gives false.
	 */
	public static boolean checkIPAddress(String ip) {
		return ip.matches("((\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.){3}(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])");
	}
}
