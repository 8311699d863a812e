/*
 * Describes one building record of a community as returned over SOAP, including a parent ID and a
 * last-level flag so records can be arranged as a hierarchy. The SoapObject constructor copies
 * seven properties as text through TcStrUtil.validateValue and parses only the last-level flag to
 * int. The setters and getters do nothing beyond storing and returning values.
 */
package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.pricloud.uhomeusers.util.TcStrUtil;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class RoomByCommunity implements Serializable{
	private static final long serialVersionUID = 6750516032615013702L;
	// 自增ID
	private String RBC_AutoID;
	// 小区自增ID
	private String RBC_CO_AutoID;
	// 小区名称
	private String RBC_CO_Name;
	// 父级ID
	private String RBC_ParentID;
	// 楼栋名称
	private String RBC_Name;
	// 门楼牌号
	private String RBC_SignName;
	// 是否末级0或1
	private int RBC_IsLast;
	// 修改时间
	private String RBC_UpdateTime;
	
	/**
	 * Leaves every string null and RBC_IsLast at 0, which looks the same as a parsed "0".
	 */
	public RoomByCommunity(){};
	
	public RoomByCommunity(SoapObject soapObj) throws Exception {
		
		if(soapObj == null) throw new RuntimeException("SoapObj is null");

		RBC_AutoID = TcStrUtil.validateValue(soapObj.getPropertyAsString("RBC_AutoID"));
		RBC_CO_AutoID = TcStrUtil.validateValue(soapObj.getPropertyAsString("RBC_CO_AutoID"));
		RBC_CO_Name = TcStrUtil.validateValue(soapObj.getPropertyAsString("RBC_CO_Name"));
		RBC_ParentID = TcStrUtil.validateValue(soapObj.getPropertyAsString("RBC_ParentID"));
		RBC_Name = TcStrUtil.validateValue(soapObj.getPropertyAsString("RBC_Name"));
		RBC_SignName = TcStrUtil.validateValue(soapObj.getPropertyAsString("RBC_SignName"));
		// The only conversion here: text that is not an integer throws NumberFormatException, and
		// the half-filled object is discarded. The 0-or-1 rule in the field comment is not
		// enforced.
		RBC_IsLast  = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("RBC_IsLast")));
		// Kept as the raw text received, not parsed into a date or time.
		RBC_UpdateTime = TcStrUtil.validateValue(soapObj.getPropertyAsString("RBC_UpdateTime"));
	}

	public String getRBC_AutoID() {
		return RBC_AutoID;
	}

	public void setRBC_AutoID(String rBC_AutoID) {
		RBC_AutoID = rBC_AutoID;
	}

	public String getRBC_CO_AutoID() {
		return RBC_CO_AutoID;
	}

	public void setRBC_CO_AutoID(String rBC_CO_AutoID) {
		RBC_CO_AutoID = rBC_CO_AutoID;
	}

	public String getRBC_CO_Name() {
		return RBC_CO_Name;
	}

	public void setRBC_CO_Name(String rBC_CO_Name) {
		RBC_CO_Name = rBC_CO_Name;
	}

	/**
	 * Returns the parent's ID as stored; nothing here looks the parent up.
	 */
	public String getRBC_ParentID() {
		return RBC_ParentID;
	}

	public void setRBC_ParentID(String rBC_ParentID) {
		RBC_ParentID = rBC_ParentID;
	}

	public String getRBC_Name() {
		return RBC_Name;
	}

	public void setRBC_Name(String rBC_Name) {
		RBC_Name = rBC_Name;
	}

	public String getRBC_SignName() {
		return RBC_SignName;
	}

	public void setRBC_SignName(String rBC_SignName) {
		RBC_SignName = rBC_SignName;
	}

	public int getRBC_IsLast() {
		return RBC_IsLast;
	}

	public void setRBC_IsLast(int rBC_IsLast) {
		RBC_IsLast = rBC_IsLast;
	}

	public String getRBC_UpdateTime() {
		return RBC_UpdateTime;
	}

	public void setRBC_UpdateTime(String rBC_UpdateTime) {
		RBC_UpdateTime = rBC_UpdateTime;
	}

	
}
