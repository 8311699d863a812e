/*
 * Maps an area record from a ksoap2 SoapObject into a serializable bean, reading one of two
 * property-name schemes depending on which constructor is called. Each string value passes through
 * TcStrUtil.validateValue before it is stored, and the city flag is converted from text; after
 * construction the values are reached through plain getters and setters.
 */
package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.pricloud.uhomeusers.util.TcStrUtil;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AreaInfo implements Serializable {
	
	private static final long serialVersionUID = 3260481983895516956L;
	private String areaID;
	private String areaParentID;
	private String areaName;
	private String areaServerID;
	private boolean areaIsCity;
	private String areaUpdateTime;
	/**
	 * Only the two-argument constructor fills this; an object built with the one-argument
	 * constructor keeps it null unless setAreaWeachterTag is called.
	 */
	private String AreaWeachterTag;
	
	/**
	 * Leaves every field at its default, meaning null strings and a false city flag, for callers
	 * that fill the object through setters.
	 */
	public AreaInfo(){
		
	}
    /**
     * Reads the Area-prefixed property names. A null argument throws before any field is set. The
     * city flag goes through Boolean.valueOf, so only text equal to "true" in any letter case
     * gives true, while "1" or "yes" give false rather than failing.
     */
    public AreaInfo(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		} else {
			this.areaID=TcStrUtil.validateValue(soapObj.getPropertyAsString("AreaID"));
			this.areaParentID=TcStrUtil.validateValue(soapObj.getPropertyAsString("AreaParentID"));
			this.areaName=TcStrUtil.validateValue(soapObj.getPropertyAsString("AreaName"));
			this.areaServerID=TcStrUtil.validateValue(soapObj.getPropertyAsString("AreaServerID"));
			this.areaIsCity=Boolean.valueOf(TcStrUtil.validateValue(soapObj.getPropertyAsString("AreaIsCity")));
			this.areaUpdateTime=TcStrUtil.validateValue(soapObj.getPropertyAsString("AreaUpdateTime"));
			
			
		}
	}
    /**
     * Reads the AR_-prefixed property names instead of the Area-prefixed ones and is the only
     * constructor that sets AreaWeachterTag.
     */
    public AreaInfo(SoapObject soapObj,int type) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		} else {
			this.areaID=TcStrUtil.validateValue(soapObj.getPropertyAsString("AR_AutoID"));
			this.areaParentID=TcStrUtil.validateValue(soapObj.getPropertyAsString("AR_ParentID"));
			this.areaName=TcStrUtil.validateValue(soapObj.getPropertyAsString("AR_Name"));
			this.areaServerID=TcStrUtil.validateValue(soapObj.getPropertyAsString("AR_ServerInfoID"));
			this.AreaWeachterTag=TcStrUtil.validateValue(soapObj.getPropertyAsString("AR_WeachterTag"));
			this.areaIsCity=Boolean.valueOf(TcStrUtil.validateValue(soapObj.getPropertyAsString("AR_IsCity")));
			this.areaUpdateTime=TcStrUtil.validateValue(soapObj.getPropertyAsString("AR_UpdateTime"));
			
			
		}
	}
	
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getAreaID() {
		return areaID;
	}
	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}
	public String getAreaParentID() {
		return areaParentID;
	}
	public void setAreaParentID(String areaParentID) {
		this.areaParentID = areaParentID;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getAreaServerID() {
		return areaServerID;
	}
	public void setAreaServerID(String areaServerID) {
		this.areaServerID = areaServerID;
	}
	public boolean isAreaIsCity() {
		return areaIsCity;
	}
	public void setAreaIsCity(boolean areaIsCity) {
		this.areaIsCity = areaIsCity;
	}
	public String getAreaUpdateTime() {
		return areaUpdateTime;
	}
	public void setAreaUpdateTime(String areaUpdateTime) {
		this.areaUpdateTime = areaUpdateTime;
	}
	public String getAreaWeachterTag() {
		return AreaWeachterTag;
	}
	/**
	 * Returns the same String as getAreaWeachterTag despite the is-prefix.
	 */
	public String isAreaWeachterTag() {
		return AreaWeachterTag;
	}
	public void setAreaWeachterTag(String areaWeachterTag) {
		AreaWeachterTag = areaWeachterTag;
	}

}
