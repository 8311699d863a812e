/*
 * Mutable holder for one scene step. Each field has a getter and a setter, and no setter checks
 * its value.
 */
package com.talleto.smarthome.entity;

/**
 * 情景中的一步: 设备(或遥控器和按键), 状态, 延时(秒).
 */
public class TimeScene {
	private int deviceID;
	private int remoteID;
	private int status;
	private int time;

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public int getRemoteID() {
		return remoteID;
	}

	public void setRemoteID(int remoteID) {
		this.remoteID = remoteID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
