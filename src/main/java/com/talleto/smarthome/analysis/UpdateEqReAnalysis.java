/*
 * Builds a SOAP request that updates existing equipment, sending the house key and the new
 * equipment data as the eqJSON string. It uses the same parameter names as the insert request and
 * differs from it only in the configured method name.
 */
package com.talleto.smarthome.analysis;

import com.talleto.smarthome.model.ResponseResult;
import com.talleto.smarthome.volly.Response;
import com.talleto.smarthome.volly.VolleyException;
import com.talleto.smarthome.ws.WSConfig;
import com.talleto.smarthome.ws.util.SoapRequest;

import org.ksoap2.serialization.SoapObject;

/**
 * 修改设备
 * 
 */
public class UpdateEqReAnalysis extends SoapRequest<ResponseResult> {

	private static final String url = WSConfig.DEFAULT_DOMAIN + WSConfig.WS_PATH;

	private static final String nameSpace = WSConfig.NAMESPACE;

	private static final String methodName = WSConfig.METHOD_NAME_UPDATEEQUIPMENT;

	public UpdateEqReAnalysis(String houseKey,String eqJSON,
			Response.Listener<ResponseResult> listener, Response.ErrorListener errorListener) {
		super(url, nameSpace, methodName, listener, errorListener);
		setRequestParams("houseKey",houseKey);
		setRequestParams("eqJSON", eqJSON);
	}

	@Override
	public ResponseResult parseSoapResult(SoapObject object) throws VolleyException {
		// The reply is returned as a ResponseResult, and this class runs no isOk check on it.
		return new ResponseResult(object);
	}

}
