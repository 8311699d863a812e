/*
 * Turns a community record from a ksoap2 SoapObject into a serializable bean whose fields are
 * public and also reachable through getters and setters. The SoapObject constructor reads fifteen
 * named properties in a fixed order and passes each through TcStrUtil.validateValue. It converts
 * three of them, two to boolean and one to int. An exception from any lookup or conversion leaves
 * the constructor, so callers get either an object with every property read or no object at all.
 */
package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.pricloud.uhomeusers.util.TcStrUtil;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class CommunityInfo implements Serializable{

	private static final long serialVersionUID = 1641194042488804767L;
	
	/**
	 * Leaves all fields at their defaults: null strings, false for both flags and zero for
	 * commIsUseMeal.
	 */
	public CommunityInfo() {
		
	}
	
	/**
	 * A null argument throws before any field is touched.
	 */
	public CommunityInfo(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		} else {
			this.commID = TcStrUtil.validateValue(soapObj.getPropertyAsString("CommID"));
			this.commName = TcStrUtil.validateValue(soapObj.getPropertyAsString("CommName"));
			this.commAddress = TcStrUtil.validateValue(soapObj.getPropertyAsString("CommAddress"));
			this.commTel = TcStrUtil.validateValue(soapObj.getPropertyAsString("CommTel"));
			this.commRemark = TcStrUtil.validateValue(soapObj.getPropertyAsString("CommRemark"));
			this.commAreaID = TcStrUtil.validateValue(soapObj.getPropertyAsString("CommAreaID"));
			this.commCityProviderID = TcStrUtil.validateValue(soapObj.getPropertyAsString("CommCityProviderID"));
			this.commEnterURL = TcStrUtil.validateValue(soapObj.getPropertyAsString("CommEnterURL"));
			this.commLat = TcStrUtil.validateValue(soapObj.getPropertyAsString("CommLat"));
			this.commLon = TcStrUtil.validateValue(soapObj.getPropertyAsString("CommLon"));
			this.commUpdteTime = TcStrUtil.validateValue(soapObj.getPropertyAsString("CommUpdteTime"));
			// Boolean.valueOf yields true only for "true" in any letter case, so a value such as
			// "1" quietly becomes false instead of failing; commIsDelete below follows the same
			// rule.
			this.commEnable = Boolean.valueOf(TcStrUtil.validateValue(soapObj.getPropertyAsString("CommEnable")));
			this.commBase64PicPath = TcStrUtil.validateValue(soapObj.getPropertyAsString("CommBase64PicPath"));
			this.commIsDelete = Boolean.valueOf(TcStrUtil.validateValue(soapObj.getPropertyAsString("CommIsDelete")));
			// Unlike the boolean conversions, Integer.parseInt throws NumberFormatException for
			// text such as "" or "1.0", which aborts the whole constructor; "1" gives 1.
			this.commIsUseMeal = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("CommIsUseMeal")));
		}
	}
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getCommID() {
		return commID;
	}
	
	public void setCommID(String commID) {
		this.commID = commID;
	}
	
	public String getCommName() {
		return commName;
	}
	
	public void setCommName(String commName) {
		this.commName = commName;
	}
	
	public String getCommAddress() {
		return commAddress;
	}
	
	public void setCommAddress(String commAddress) {
		this.commAddress = commAddress;
	}
	
	public String getCommTel() {
		return commTel;
	}
	
	public void setCommTel(String commTel) {
		this.commTel = commTel;
	}
	
	public String getCommRemark() {
		return commRemark;
	}
	
	public void setCommRemark(String commRemark) {
		this.commRemark = commRemark;
	}
	
	public String getCommAreaID() {
		return commAreaID;
	}
	
	public void setCommAreaID(String commAreaID) {
		this.commAreaID = commAreaID;
	}
	
	public String getCommCityProviderID() {
		return commCityProviderID;
	}
	
	public void setCommCityProviderID(String commCityProviderID) {
		this.commCityProviderID = commCityProviderID;
	}
	
	public String getCommEnterURL() {
		return commEnterURL;
	}
	
	public void setCommEnterURL(String commEnterURL) {
		this.commEnterURL = commEnterURL;
	}
	
	public String getCommLat() {
		return commLat;
	}
	
	public void setCommLat(String commLat) {
		this.commLat = commLat;
	}
	
	public String getCommLon() {
		return commLon;
	}
	
	public void setCommLon(String commLon) {
		this.commLon = commLon;
	}
	
	public String getCommUpdteTime() {
		return commUpdteTime;
	}
	
	public void setCommUpdteTime(String commUpdteTime) {
		this.commUpdteTime = commUpdteTime;
	}
	
	public boolean isCommEnable() {
		return commEnable;
	}
	
	public void setCommEnable(boolean commEnable) {
		this.commEnable = commEnable;
	}
	
	public String getCommBase64PicPath() {
		return commBase64PicPath;
	}
	
	public void setCommBase64PicPath(String commBase64PicPath) {
		this.commBase64PicPath = commBase64PicPath;
	}
	
	public boolean isCommIsDelete() {
		return commIsDelete;
	}
	
	public void setCommIsDelete(boolean commIsDelete) {
		this.commIsDelete = commIsDelete;
	}
	
	public int getCommIsUseMeal() {
		return commIsUseMeal;
	}
	
	public void setCommIsUseMeal(int commIsUseMeal) {
		this.commIsUseMeal = commIsUseMeal;
	}

	/**
	 * These fields are public, so callers may read or overwrite them directly, bypassing the
	 * accessors above; the constructor assigns them through this.
	 */
	public String commID;
	public String commName;
	public String commAddress;
	public String commTel;
	public String commRemark;
	public String commAreaID;
	public String commCityProviderID;
	public String commEnterURL;
	public String commLat;
	public String commLon;
	public String commUpdteTime;
	public boolean commEnable;
	public String commBase64PicPath;
	public boolean commIsDelete;
	public int commIsUseMeal;
}
