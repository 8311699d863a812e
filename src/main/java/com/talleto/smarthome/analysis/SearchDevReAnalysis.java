/*
 * Requests the full control data of one device and returns it as a one-element list of EqCtrModel.
 * A false isOk flag is turned into a VolleyException carrying the reply's message. Otherwise the
 * tag node is parsed into an EquipmentControl, and its scenes, rooms and sub-devices are copied
 * into an EquipmentControlInfo.Data before being wrapped in the model.
 */
package com.talleto.smarthome.analysis;

import com.talleto.pricloud.uhomeusers.entity.EquipmentControl;
import com.talleto.pricloud.uhomeusers.entity.EquipmentControlInfo;
import com.talleto.smarthome.entity.EqCtrModel;
import com.talleto.smarthome.volly.Response;
import com.talleto.smarthome.volly.VolleyException;
import com.talleto.smarthome.ws.WSConfig;
import com.talleto.smarthome.ws.util.SoapRequest;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 查询设备全部信息
 * 
 */
public class SearchDevReAnalysis extends SoapRequest<List<EqCtrModel>> {

	private static final String url = WSConfig.DEFAULT_DOMAIN + WSConfig.WS_PATH;

	private static final String nameSpace = WSConfig.NAMESPACE;

	private static final String methodName = WSConfig.METHOD_NAME_SEARCHDEVALLINFO;

	public SearchDevReAnalysis(String houseKey,String devID,
			Response.Listener<List<EqCtrModel>> listener, Response.ErrorListener errorListener) {
		super(url, nameSpace, methodName, listener, errorListener);
		setRequestParams("houseKey",houseKey);
		setRequestParams("devID",devID);
	}

	@Override
	public List<EqCtrModel> parseSoapResult(SoapObject object) throws VolleyException {
		// Boolean.parseBoolean is true only for the text "true" in any case, so a missing, empty
		// or other value is treated as failure.
		boolean isOK = Boolean.parseBoolean(object.getPropertySafelyAsString("isOk"));
		if (!isOK) {
			String message = object.getPropertySafelyAsString("message");
			throw new VolleyException(VolleyException.ErrorEnum.ERROR_SOAP, message);
		}
		List<EqCtrModel> result = new ArrayList<EqCtrModel>();
		SoapObject o = (SoapObject) object.getProperty("tag");
		try {
			EquipmentControl control = new EquipmentControl(o);
			EquipmentControlInfo info = new EquipmentControlInfo();
			// Data is an inner class, so it has to be created through an existing
			// EquipmentControlInfo instance.
			EquipmentControlInfo.Data data = info.new Data();
			data.setScens(control.getCurListScene());
			data.setRooms(control.getCurListRoom());
			data.setSons(control.getCursondev());
			info.setData(data);
			// The EqCtrModel constructor does not fill the device ID, so it is set from the parsed
			// control afterwards.
			EqCtrModel model = new EqCtrModel(info);
			model.setDevID(control.getDevID());
			result.add(model);
		} catch (Exception e) {
			throw new VolleyException(VolleyException.ErrorEnum.ERROR_SOAP, e);
		}
		return result;
	}

}
