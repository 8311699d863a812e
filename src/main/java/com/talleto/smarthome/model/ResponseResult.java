/*
 * Copies a SOAP result object into a success flag, a message text and an optional tag, once, at
 * construction.
 */
package com.talleto.smarthome.model;

import org.ksoap2.serialization.SoapObject;

/**
 * WebService的通用结果: isOk, message and the optional tag of the method's result element.
 */
public class ResponseResult {
	private boolean isOk;
	private String message;
	private Object tag;

	public ResponseResult(SoapObject soapObj) {
		// Any text other than "true", case ignored, counts as failure.
		isOk = Boolean.parseBoolean(soapObj.getPropertySafelyAsString("isOk"));
		message = soapObj.getPropertySafelyAsString("message");
		tag = soapObj.hasProperty("tag") ? soapObj.getProperty("tag") : null;
	}

	public boolean isOk() {
		return isOk;
	}

	public String getMessage() {
		return message;
	}

	public Object getTag() {
		return tag;
	}
}
