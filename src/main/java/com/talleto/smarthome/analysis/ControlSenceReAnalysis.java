/*
 * Builds a SOAP request that triggers a scene, sending the house key, scene ID and device ID as
 * named parameters to the method configured in WSConfig. The reply is wrapped in a ResponseResult
 * without inspecting its success flag here.
 */
package com.talleto.smarthome.analysis;

import com.talleto.smarthome.model.ResponseResult;
import com.talleto.smarthome.volly.Response;
import com.talleto.smarthome.volly.VolleyException;
import com.talleto.smarthome.ws.WSConfig;
import com.talleto.smarthome.ws.util.SoapRequest;

import org.ksoap2.serialization.SoapObject;

/**
 * 情景模式控制器
 * 
 */
public class ControlSenceReAnalysis extends SoapRequest<ResponseResult> {

	private static final String url = WSConfig.DEFAULT_DOMAIN + WSConfig.WS_PATH;

	private static final String nameSpace = WSConfig.NAMESPACE;

	private static final String methodName = WSConfig.METHOD_NAME_CONTROLSENCE;

	/**
	 * The base constructor receives the endpoint and both listeners first; the parameters
	 * houseKey, senceID and devID are then added in that order.
	 */
	public ControlSenceReAnalysis(String houseKey,String senceID, String devID,
			Response.Listener<ResponseResult> listener, Response.ErrorListener errorListener) {
		super(url, nameSpace, methodName, listener, errorListener);
		setRequestParams("houseKey",houseKey);
		setRequestParams("senceID",senceID);
		setRequestParams("devID", devID);
	}

	@Override
	public ResponseResult parseSoapResult(SoapObject object) throws VolleyException {
		return new ResponseResult(object);
	}

}
