/*
 * Builds a SOAP request that sends a control command to one sub-device, carrying the house key,
 * device ID, opid and status as named parameters. The reply is wrapped whole in a ResponseResult,
 * the type the listener is declared for, and this class runs no success check on it.
 */
package com.talleto.smarthome.analysis;

import com.talleto.smarthome.model.ResponseResult;
import com.talleto.smarthome.volly.Response;
import com.talleto.smarthome.volly.VolleyException;
import com.talleto.smarthome.ws.WSConfig;
import com.talleto.smarthome.ws.util.SoapRequest;

import org.ksoap2.serialization.SoapObject;

/**
 * 子设备控制
 * 
 */
public class ControlDevReAnalysis extends SoapRequest<ResponseResult> {

	/**
	 * The endpoint is the default domain joined directly to the service path, fixed once when the
	 * class loads.
	 */
	private static final String url = WSConfig.DEFAULT_DOMAIN + WSConfig.WS_PATH;

	private static final String nameSpace = WSConfig.NAMESPACE;

	private static final String methodName = WSConfig.METHOD_NAME_CONTROLSONDEV;

	public ControlDevReAnalysis(String houseKey,String devID, String opid,String status,
			Response.Listener<ResponseResult> listener, Response.ErrorListener errorListener) {
		super(url, nameSpace, methodName, listener, errorListener);
		setRequestParams("houseKey",houseKey);
		setRequestParams("devID",devID);
		setRequestParams("opid", opid);
		setRequestParams("status",status);
	}

	@Override
	public ResponseResult parseSoapResult(SoapObject object) throws VolleyException {
		return new ResponseResult(object);
	}

}
