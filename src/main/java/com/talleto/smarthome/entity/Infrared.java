/*
 * Holds one infrared gateway's connection and status data as a mutable serializable bean filled
 * through setters. Its identity is the gateway ID: equals and hashCode use only gatewayID. Two
 * instances with the same ID but a different IP, port or key states therefore count as the same
 * gateway in sets and maps.
 */
package com.talleto.smarthome.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Infrared implements Serializable {
	private static final long serialVersionUID = 5245796869600631809L;
	private String gatewayID;
	private String gatewayName;
	private String gatewayIP;
	private String gatewayPW;
	// 设备类型
	private int type;
	// 局域网网关为true，云平台为false
	private boolean isLan;
	// 端口
	private int port;
	// 红外版本号
	private String devVersion;
	// 返回的红外状态
	private int IRstate;
	// 返回的红外状态按键
	private List<Integer> keyState = new ArrayList<Integer>();
	// 设备类型
	private int devType;
	
	
	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public String getGatewayIP() {
		return gatewayIP;
	}

	public void setGatewayIP(String gatewayIP) {
		this.gatewayIP = gatewayIP;
	}

	public String getGatewayID() {
		return gatewayID;
	}

	public void setGatewayID(String gatewayID) {
		this.gatewayID = gatewayID;
	}

	public String getGatewayPW() {
		return gatewayPW;
	}

	public void setGatewayPW(String gatewayPW) {
		this.gatewayPW = gatewayPW;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isLan() {
		return isLan;
	}

	public void setLan(boolean isLan) {
		this.isLan = isLan;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	public String getDevVersion() {
		return devVersion;
	}

	public void setDevVersion(String devVersion) {
		this.devVersion = devVersion;
	}

	public int getIRstate() {
		return IRstate;
	}

	public void setIRstate(int iRstate) {
		IRstate = iRstate;
	}

	/**
	 * keyState starts as an empty list, so this returns a non-null list until setKeyState replaces
	 * it. The getter hands back that same list object, so changes a caller makes to it show up in
	 * the entity.
	 */
	public List<Integer> getKeyState() {
		return keyState;
	}

	public void setKeyState(List<Integer> keyState) {
		this.keyState = keyState;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		// Any other Infrared is compared by gatewayID alone. For null or a different type,
		// Object's identity check runs, which returns false.
		if (obj != null && obj instanceof Infrared) {
			Infrared infrared = (Infrared) obj;
			result = infrared.getGatewayID().equals(this.getGatewayID());
		} else {
			result = super.equals(obj);
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Agrees with equals by hashing only gatewayID, and uses 0 for a null ID.
		return gatewayID == null ? 0 : gatewayID.hashCode();
	}
	
}
