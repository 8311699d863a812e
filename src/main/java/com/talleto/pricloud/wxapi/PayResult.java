/*
 * Keeps the resultStatus and result values of the payment answer. Other parts such as memo are
 * skipped, and null input leaves both values null.
 */
package com.talleto.pricloud.wxapi;

/**
 * Alipay's answer "resultStatus={9000};memo={...};result={...}" split into its parts.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part);
			} else if (part.startsWith("result")) {
				result = value(part);
			}
		}
	}

	/** The text between the first "={" and the last "}". */
	private static String value(String part) {
		int start = part.indexOf("={");
		int end = part.lastIndexOf("}");
		// "result={ok}" gives "ok". A part with no "={" or no closing brace after it gives "".
		return start < 0 || end < start ? "" : part.substring(start + 2, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
