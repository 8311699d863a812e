/*
 * Holds a remote's ID, name, type and the ID that links it to a device as a plain serializable
 * bean. The setters store values as given, with no range or null checks.
 */
package com.talleto.smarthome.entity;

import java.io.Serializable;

/**
 * 遥控器信息
 *
 */
public class IrRedInfo implements Serializable {
	private static final long serialVersionUID = -8070870417825592995L;
	/**
	 * 遥控器ID
	 */
	private int IrID;
	/**
	 * 遥控器名称
	 */
	private String IrName;
	/**
	 * 遥控器类型
	 */
	private int IrType;
	/**
	 * 遥控器与设备关联ID
	 */
	private int remoteID;
	
	public int getIrID() {
		return IrID;
	}
	public void setIrID(int irID) {
		IrID = irID;
	}
	public String getIrName() {
		return IrName;
	}
	public void setIrName(String irName) {
		IrName = irName;
	}
	public int getIrType() {
		return IrType;
	}
	public void setIrType(int irType) {
		IrType = irType;
	}
	public int getRemoteID() {
		return remoteID;
	}
	public void setRemoteID(int remoteID) {
		this.remoteID = remoteID;
	}
	
	
}
