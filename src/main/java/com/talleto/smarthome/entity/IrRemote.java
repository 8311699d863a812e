/*
 * Describes one remote control by ID, name and type as a serializable bean with unchecked setters.
 * The name and type fields are declared after the ID accessors; field order does not affect access
 * in Java.
 */
package com.talleto.smarthome.entity;

import java.io.Serializable;

/**
 * 遥控器
 *
 */
public class IrRemote implements Serializable {
	private static final long serialVersionUID = -7817479109228147023L;
	/**
	 * 遥控器ID
	 */
	private int IrRemoteID;
	
	public int getIrRemoteID() {
		return IrRemoteID;
	}
	public void setIrRemoteID(int irRemoteID) {
		IrRemoteID = irRemoteID;
	}
	/**
	 * 遥控器名称
	 */
	private String IrRemoteName;
	/**
	 * 遥控器类型
	 */
	private int IrRemoteType;
	public String getIrRemoteName() {
		return IrRemoteName;
	}
	public void setIrRemoteName(String irRemoteName) {
		IrRemoteName = irRemoteName;
	}
	public int getIrRemoteType() {
		return IrRemoteType;
	}
	public void setIrRemoteType(int irRemoteType) {
		IrRemoteType = irRemoteType;
	}
	
	
	
}
