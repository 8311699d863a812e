/*
 * Requests the equipment list for a house and turns each child of the reply's tag node into an
 * Equipment, keeping the reply's order. A false or missing isOk flag becomes a VolleyException
 * carrying the reply's message, so a list is returned only from replies whose isOk is true.
 */
package com.talleto.smarthome.analysis;

import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.volly.Response;
import com.talleto.smarthome.volly.VolleyException;
import com.talleto.smarthome.ws.WSConfig;
import com.talleto.smarthome.ws.util.SoapRequest;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 查询设备列表
 * 
 */
public class SearchEqRaAnalysis extends SoapRequest<List<Equipment>> {

	private static final String url = WSConfig.DEFAULT_DOMAIN + WSConfig.WS_PATH;

	private static final String nameSpace = WSConfig.NAMESPACE;

	private static final String methodName = WSConfig.METHOD_NAME_SEARCHEQUIPMENT;

	public SearchEqRaAnalysis(String houseKey,
			Response.Listener<List<Equipment>> listener, Response.ErrorListener errorListener) {
		super(url, nameSpace, methodName, listener, errorListener);
		setRequestParams("houseKey",houseKey);
	}

	@Override
	public List<Equipment> parseSoapResult(SoapObject object) throws VolleyException {
		boolean isOK = Boolean.parseBoolean(object.getPropertySafelyAsString("isOk"));
		if (!isOK) {
			String message = object.getPropertySafelyAsString("message");
			throw new VolleyException(VolleyException.ErrorEnum.ERROR_SOAP, message);
		}
		List<Equipment> result = new ArrayList<Equipment>();
		SoapObject o = (SoapObject) object.getProperty("tag");
		// A null tag node gives an empty list rather than an error. Each child is cast to
		// SoapObject, so a child of any other type throws a ClassCastException.
		if (o != null) {
			for (int i = 0; i < o.getPropertyCount(); i++) {
				Equipment equipment = new Equipment((SoapObject) o.getProperty(i));
				result.add(equipment);
			}
		}
		return result;
	}

}
