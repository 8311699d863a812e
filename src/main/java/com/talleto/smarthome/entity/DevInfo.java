/*
 * Serializable description of one device: its ID, unit, type name and numeric type code, display
 * name, number, room and status. The type code is normally derived by setDevType. Two DevInfo
 * objects count as equal when devId and devUnit match, whatever their other fields.
 */
package com.talleto.smarthome.entity;

import java.io.Serializable;

public class DevInfo implements Serializable {
	private static final long serialVersionUID = 7626340047744682364L;
	private int devId;
	private int devUnit;
	private int devCode;
	private String devType;
	private String devName;
	private String devNum;
	private int roomId;
	private int status;

	public int getDevCode() {
		return devCode;
	}

	/**
	 * setDevCode can overwrite the derived code; a later setDevType call with a known name
	 * replaces it again.
	 */
	public void setDevCode(int devCode) {
		this.devCode = devCode;
	}

	public String getDevType() {
		return devType;
	}

	/**
	 * Matches the type name ignoring case and sets devCode from 6 to 23 in table order; for
	 * example, "dev_curtain" sets devCode to 10. A null or unrecognised name leaves devCode at its
	 * previous value, and the name is stored as given in every case.
	 */
	public void setDevType(String devType) {
		if("DEV_LIGHT".equalsIgnoreCase(devType)){
			devCode = 6;
		}else if("DEV_DIMMER".equalsIgnoreCase(devType)){
			devCode = 7;
		}else if("DEV_AIR_COND".equalsIgnoreCase(devType)){
			devCode = 8;
		}else if("DEV_BNC".equalsIgnoreCase(devType)){
			devCode = 9;
		}else if("DEV_CURTAIN".equalsIgnoreCase(devType)){
			devCode = 10;
		}else if("DEV_EXIGENCY_KEY".equalsIgnoreCase(devType)){
			devCode = 11;
		}else if("DEV_INFRARED".equalsIgnoreCase(devType)){
			devCode = 12;
		}else if("DEV_SMOG".equalsIgnoreCase(devType)){
			devCode = 13;
		}else if("DEV_GAS".equalsIgnoreCase(devType)){
			devCode = 14;
		}else if("DEV_DOOR_MAGN".equalsIgnoreCase(devType)){
			devCode = 15;
		}else if("DEV_WIN_MAGN".equalsIgnoreCase(devType)){
			devCode = 16;
		}else if("DEV_COMM_ALARM".equalsIgnoreCase(devType)){
			devCode = 17;
		}else if("DEV_TV".equalsIgnoreCase(devType)){
			devCode = 18;
		}else if("DEVICE_TYPE_WXHW".equalsIgnoreCase(devType)){
			devCode = 19;
		}else if("DEVICE_TYPE_QJKZ".equalsIgnoreCase(devType)){
			devCode = 20;
		}else if("DEVICE_TYPE_DHDK".equalsIgnoreCase(devType)){
			devCode = 21;
		}else if("DEVICE_TYPE_LED".equalsIgnoreCase(devType)){
			devCode = 22;
		}else if("DEVICE_TYPE_OT".equalsIgnoreCase(devType)){
			devCode = 23;
		}
		this.devType = devType;
	}

	public int getDevId() {
		return devId;
	}

	public void setDevId(int devId) {
		this.devId = devId;
	}

	public int getDevUnit() {
		return devUnit;
	}

	public void setDevUnit(int devUnit) {
		this.devUnit = devUnit;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDevNum() {
		return devNum;
	}

	public void setDevNum(String devNum) {
		this.devNum = devNum;
	}

	@Override
	public String toString() {
		return "DevInfo [devId=" + devId + ", devUnit=" + devUnit + ", devType=" + devType + ", devName="
				+ devName + ", roomId=" + roomId + ", status=" + status + ", devCode="
				+ devCode + "]";
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof DevInfo){
			DevInfo dev = (DevInfo)o;
			if(devId == dev.devId && devUnit == dev.devUnit){
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return 31 * devId + devUnit;
	}

}
