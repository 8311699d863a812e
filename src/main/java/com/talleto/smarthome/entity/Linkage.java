/*
 * Links a device ID and a device status value to a scene ID under a linkage ID, all as plain int
 * fields with direct setters. Unlike the other entities here, it does not implement Serializable.
 */
package com.talleto.smarthome.entity;

/**
 * 联动信息
 *
 */
public class Linkage {
	/**
	 * 联动ID
	 */
	private int linkageID;
	/**
	 * 设备ID
	 */
	private int devID;
	/**
	 * 设备状态
	 */
	private int devStatus;
	/**
	 * 场景ID
	 */
	private int sceneID;
	
	public int getLinkageID() {
		return linkageID;
	}
	public void setLinkageID(int linkageID) {
		this.linkageID = linkageID;
	}
	public int getDevID() {
		return devID;
	}
	public void setDevID(int devID) {
		this.devID = devID;
	}
	public int getDevStatus() {
		return devStatus;
	}
	public void setDevStatus(int devStatus) {
		this.devStatus = devStatus;
	}
	public int getSceneID() {
		return sceneID;
	}
	public void setSceneID(int sceneID) {
		this.sceneID = sceneID;
	}
	
}
