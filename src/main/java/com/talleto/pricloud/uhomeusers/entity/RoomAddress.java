/*
 * Carries one room's address as it arrives from a SOAP reply, with the community, building and
 * room each given as strings. The SoapObject constructor copies the six properties through
 * TcStrUtil.validateValue without parsing any of them. The no-argument constructor and the setters
 * allow building one by hand, leaving unset fields null.
 */
package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.pricloud.uhomeusers.util.TcStrUtil;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class RoomAddress implements Serializable {
	/**
	 * Fixed ID that Java serialization compares when reading an object back. Keeping it unchanged
	 * lets older serialized forms load, as long as field changes stay compatible.
	 */
	private static final long serialVersionUID = -8191537112004335397L;
	// [R_AutoID] 房间自增ID,
	private String R_AutoID;
	// [R_CO_AutoID] 小区自增ID
	private String R_CO_AutoID;
	// [R_CO_Name] 小区名称,
	private String R_CO_Name;
	// [R_RBC_AutoID] 楼栋自增ID
	private String R_RBC_AutoID;
	// [R_RBC_Name] 楼栋名称,
	private String R_RBC_Name;
	// [R_Room_Nb] 房号

	private String R_Room_Nb;


	/**
	 * @Category 构造函数
	 */
	public RoomAddress() {
	}

	/**
	 * No text is converted to numbers here, so apart from a null SoapObject, failures can only
	 * come from the property lookups or validateValue.
	 */
	public RoomAddress(SoapObject soapObj) throws Exception {
		if (soapObj == null)
			throw new RuntimeException("SoapObj is null");
		
		R_AutoID = TcStrUtil.validateValue(soapObj.getPropertyAsString("R_AutoID"));
		R_CO_AutoID = TcStrUtil.validateValue(soapObj.getPropertyAsString("R_CO_AutoID"));
		R_CO_Name = TcStrUtil.validateValue(soapObj.getPropertyAsString("R_CO_Name"));
		R_RBC_AutoID = TcStrUtil.validateValue(soapObj.getPropertyAsString("R_RBC_AutoID"));
		R_RBC_Name = TcStrUtil.validateValue(soapObj.getPropertyAsString("R_RBC_Name"));
		R_Room_Nb = TcStrUtil.validateValue(soapObj.getPropertyAsString("R_Room_Nb"));
	}

	/**
	 * @Category get/set
	 */
	public String getR_AutoID() {
		return R_AutoID;
	}

	public void setR_AutoID(String r_AutoID) {
		R_AutoID = r_AutoID;
	}

	public String getR_CO_AutoID() {
		return R_CO_AutoID;
	}

	public void setR_CO_AutoID(String r_CO_AutoID) {
		R_CO_AutoID = r_CO_AutoID;
	}

	public String getR_CO_Name() {
		return R_CO_Name;
	}

	public void setR_CO_Name(String r_CO_Name) {
		R_CO_Name = r_CO_Name;
	}

	public String getR_RBC_AutoID() {
		return R_RBC_AutoID;
	}

	public void setR_RBC_AutoID(String r_RBC_AutoID) {
		R_RBC_AutoID = r_RBC_AutoID;
	}

	public String getR_RBC_Name() {
		return R_RBC_Name;
	}

	public void setR_RBC_Name(String r_RBC_Name) {
		R_RBC_Name = r_RBC_Name;
	}

	public String getR_Room_Nb() {
		return R_Room_Nb;
	}

	public void setR_Room_Nb(String r_Room_Nb) {
		R_Room_Nb = r_Room_Nb;
	}

}
