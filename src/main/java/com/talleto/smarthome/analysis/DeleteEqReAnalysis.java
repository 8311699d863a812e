/*
 * Builds a SOAP request that deletes one equipment entry identified by house key and equipment ID,
 * and wraps the raw reply in a ResponseResult. Any test for success or failure happens outside
 * this class.
 */
package com.talleto.smarthome.analysis;

import com.talleto.smarthome.model.ResponseResult;
import com.talleto.smarthome.volly.Response;
import com.talleto.smarthome.volly.VolleyException;
import com.talleto.smarthome.ws.WSConfig;
import com.talleto.smarthome.ws.util.SoapRequest;

import org.ksoap2.serialization.SoapObject;

/**
 * 删除设备
 * 
 */
public class DeleteEqReAnalysis extends SoapRequest<ResponseResult> {

	private static final String url = WSConfig.DEFAULT_DOMAIN + WSConfig.WS_PATH;

	private static final String nameSpace = WSConfig.NAMESPACE;

	private static final String methodName = WSConfig.METHOD_NAME_DELETEEQUIPMENT;

	public DeleteEqReAnalysis(String houseKey,String equipmentID,
			Response.Listener<ResponseResult> listener, Response.ErrorListener errorListener) {
		super(url, nameSpace, methodName, listener, errorListener);
		setRequestParams("houseKey",houseKey);
		setRequestParams("equipmentID", equipmentID);
	}

	/**
	 * Unlike the list queries, this method reads no isOk flag itself; it passes the whole reply
	 * object to ResponseResult.
	 */
	@Override
	public ResponseResult parseSoapResult(SoapObject object) throws VolleyException {
		return new ResponseResult(object);
	}

}
