/*
 * Holds one device record as a serializable bean. It is built either empty and filled through
 * setters, or in one pass from a ksoap2 SoapObject. The SOAP constructor fetches each property by
 * its element name and passes it through validateValue, which turns null, empty and "anyType{}"
 * texts into null. It then converts the type ID to an int and the two flags to booleans. After
 * that the getters and setters read and write the fields directly, with no checks.
 */
package com.talleto.smarthome.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * 设备实体类
 */
public class Equipment implements Serializable {
	private static final long serialVersionUID = -349148439254259387L;

	/**
	 * 设备ID
	 */
	private String equipmentID;
	/**
	 * 设备所属房间
	 */
	private String equipmentRoom;
	/**
	 * 设备所属房间ID
	 */
	private String equipmentHouseID;
	/**
	 * 设备通讯端口
	 */
	private String equipmentTerminal;
	/**
	 * 设备通讯类型
	 */
	private String equipmentCommunication;
	/**
	 * 设备识别标识
	 */
	private String equipmentIdentify;
	/**
	 * 设备名称
	 */
	private String equipmentName;
	/**
	 * 设备接入密码
	 */
	private String equipmentPWD;
	/**
	 * 设备端口
	 */
	private String equipmentPort;
	/**
	 * 另一个端口
	 */
	private String equipmentPort1;
	/**
	 * 设备IP
	 */
	private String equipmentIP;
	/**
	 * 设备类型
	 */
	private int equipmentTypeID;
	/**
	 * 零火线标识
	 */
	private boolean equipmentMeId;
	/**
	 * 设备配置标识
	 */
	private boolean equipmentConId;
	/**
	 * 云平台标识
	 */
	private String equipmentPluginTag;
	
	/**
	 * 属性：IP
	 */
	private String ip;
	
	public Equipment() {
		
	}
	
	/**
	 * String fields end up null whenever their element carried no usable text. No trimming or
	 * format checking is done, so the ports, the IP and the password stay exactly as the raw text
	 * received.
	 */
	public Equipment(SoapObject soapObj) {
		equipmentID = validateValue(soapObj.getPropertyAsString("EquipmentID"));
		equipmentRoom = validateValue(soapObj.getPropertyAsString("EquipmentRoom"));
		equipmentHouseID = validateValue(soapObj.getPropertyAsString("EquipmentHouseID"));
		equipmentTerminal = validateValue(soapObj.getPropertyAsString("EquipmentTerminal"));
		equipmentCommunication = validateValue(soapObj.getPropertyAsString("EquipmentCommunication"));
		equipmentIdentify = validateValue(soapObj.getPropertyAsString("EquipmentIdentify"));
		equipmentName = validateValue(soapObj.getPropertyAsString("EquipmentName"));
		equipmentPWD = validateValue(soapObj.getPropertyAsString("EquipmentPWD"));
		equipmentPort = validateValue(soapObj.getPropertyAsString("EquipmentPort"));
		equipmentPort1 = validateValue(soapObj.getPropertyAsString("EquipmentPort1"));
		equipmentIP = validateValue(soapObj.getPropertyAsString("EquipmentIP"));
		// The type ID is parsed after validation. Text "3" gives 3, but an empty element becomes
		// null, and then Integer.parseInt throws NumberFormatException, which aborts the whole
		// constructor.
		equipmentTypeID = Integer.parseInt(validateValue(soapObj.getPropertyAsString("EquipmentTypeID")));
		// Boolean.valueOf yields true only for "true" in any letter case. A null from
		// validateValue, or any other text such as "1", gives false, so these two flags never fail
		// to parse.
		equipmentMeId = Boolean.valueOf(validateValue(soapObj.getPropertyAsString("EquipmentMeId")));
		equipmentConId = Boolean.valueOf(validateValue(soapObj.getPropertyAsString("EquipmentConId")));
		equipmentPluginTag = validateValue(soapObj.getPropertyAsString("EquipmentPluginTag"));
	}

	/**
	 * Static accessor that returns the serialization constant; it carries no per-device data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getEquipmentID() {
		return equipmentID;
	}

	public void setEquipmentID(String equipmentID) {
		this.equipmentID = equipmentID;
	}

	public String getEquipmentRoom() {
		return equipmentRoom;
	}

	public void setEquipmentRoom(String equipmentRoom) {
		this.equipmentRoom = equipmentRoom;
	}

	public String getEquipmentHouseID() {
		return equipmentHouseID;
	}

	public void setEquipmentHouseID(String equipmentHouseID) {
		this.equipmentHouseID = equipmentHouseID;
	}

	public String getEquipmentTerminal() {
		return equipmentTerminal;
	}

	public void setEquipmentTerminal(String equipmentTerminal) {
		this.equipmentTerminal = equipmentTerminal;
	}

	public String getEquipmentCommunication() {
		return equipmentCommunication;
	}

	public void setEquipmentCommunication(String equipmentCommunication) {
		this.equipmentCommunication = equipmentCommunication;
	}

	public String getEquipmentIdentify() {
		return equipmentIdentify;
	}

	public void setEquipmentIdentify(String equipmentIdentify) {
		this.equipmentIdentify = equipmentIdentify;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public String getEquipmentPWD() {
		return equipmentPWD;
	}

	public void setEquipmentPWD(String equipmentPWD) {
		this.equipmentPWD = equipmentPWD;
	}

	public String getEquipmentPort() {
		return equipmentPort;
	}

	public void setEquipmentPort(String equipmentPort) {
		this.equipmentPort = equipmentPort;
	}

	public String getEquipmentPort1() {
		return equipmentPort1;
	}

	public void setEquipmentPort1(String equipmentPort1) {
		this.equipmentPort1 = equipmentPort1;
	}

	public String getEquipmentIP() {
		return equipmentIP;
	}

	public void setEquipmentIP(String equipmentIP) {
		this.equipmentIP = equipmentIP;
	}

	public int getEquipmentTypeID() {
		return equipmentTypeID;
	}

	public void setEquipmentTypeID(int equipmentTypeID) {
		this.equipmentTypeID = equipmentTypeID;
	}

	public boolean isEquipmentMeId() {
		return equipmentMeId;
	}

	public void setEquipmentMeId(boolean equipmentMeId) {
		this.equipmentMeId = equipmentMeId;
	}

	public boolean isEquipmentConId() {
		return equipmentConId;
	}

	public void setEquipmentConId(boolean equipmentConId) {
		this.equipmentConId = equipmentConId;
	}

	public String getEquipmentPluginTag() {
		return equipmentPluginTag;
	}

	public void setEquipmentPluginTag(String equipmentPluginTag) {
		this.equipmentPluginTag = equipmentPluginTag;
	}
	
	/**
	 * Normalizes a raw SOAP text. Null, "" and the literal "anyType{}" all map to null; any other
	 * text, including whitespace-only text, is returned unchanged.
	 */
	private String validateValue(String value) {
		if (value == null || "".equals(value) || "anyType{}".equals(value)) {
			return null;
		} else {
			return value;
		}
	}

}
