package com.talleto.pricloud.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public class MD5 {

	/**
	 * MD5 of the UTF-8 bytes of text, as 32 lowercase hex characters. null is taken as "", so a
	 * password that was never set still gives a 32-character field.
	 */
	public static String getMd5(String text) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5")
					.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5.
			throw new IllegalStateException(e);
		}
		StringBuilder sb = new StringBuilder(32);
		for (byte b : digest) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
