/*
 * Holds one device operation entry, read from a ksoap2 SoapObject or filled through setters. The
 * SOAP constructor reads fifteen properties by name and normalizes each through validateValue. It
 * parses ID, op_deviceType and Status as ints, while the other twelve stay strings and may be
 * null. Every field is public as well as having accessors, so writes through either path change
 * the same state.
 */
package com.talleto.smarthome.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * 设备操作实体类
 */
public class Sondev implements Serializable {
	private static final long serialVersionUID = 7290441762674989685L;
	/**
	 * ID
	 */
	public int ID;
	/**
	 * 对应设备ID
	 */
	public String op_DevID;
	/**
	 * 对应所属房间ID
	 */
	public String op_seatId;
	/**
	 * 设备类型
	 */
	public int op_deviceType;
	/**
	 * 唯一ID
	 */
	public String operate_id;
	/**
	 * 控制范围
	 */
	public String operate_ranage; 
	/**
	 * 控制类型
	 */
	public String  operate_type;
	/**
	 * 当前值
	 */
	public  String  operate_value;
	/**
	 * 解释
	 */
	public  String  operate_explain;
	/**
	 * 设备单位
	 */
	public  String  DevUnit;
	/**
	 * 状态
	 */
	public int Status;
	/**
	 * 设备类型说明
	 */
	public String DevType;
	/**
	 * 设备名称
	 */
	public String DevName;
	/**
	 * 设备ID加设备类型
	 */
	public String DevOPID;
	/**
	 * 取值状态
	 */
	public String requestMark;
	
	public Sondev() {
		
	}
	
	/**
	 * The three integer properties must carry number text. "5" parses to 5, but an empty element
	 * or "anyType{}" becomes null, and Integer.parseInt then throws NumberFormatException, so the
	 * object is not built. Non-numeric text such as "on" fails the same way.
	 */
	public Sondev(SoapObject soapObj) {
		ID = Integer.parseInt(validateValue(soapObj.getPropertyAsString("ID")));
		op_DevID = validateValue(soapObj.getPropertyAsString("op_DevID"));
		op_seatId = validateValue(soapObj.getPropertyAsString("op_seatId"));
		op_deviceType = Integer.parseInt(validateValue(soapObj.getPropertyAsString("op_deviceType")));
		operate_id = validateValue(soapObj.getPropertyAsString("operate_id"));
		operate_ranage = validateValue(soapObj.getPropertyAsString("operate_ranage"));
		operate_type = validateValue(soapObj.getPropertyAsString("operate_type"));
		// The value, range, type and explanation properties take no conversion. They are kept as
		// the service's raw text.
		operate_value = validateValue(soapObj.getPropertyAsString("operate_value"));
		operate_explain = validateValue(soapObj.getPropertyAsString("operate_explain"));
		DevUnit = validateValue(soapObj.getPropertyAsString("DevUnit"));
		Status = Integer.parseInt(validateValue(soapObj.getPropertyAsString("Status")));
		DevType = validateValue(soapObj.getPropertyAsString("DevType"));
		DevName = validateValue(soapObj.getPropertyAsString("DevName"));
		DevOPID = validateValue(soapObj.getPropertyAsString("DevOPID"));
		requestMark = validateValue(soapObj.getPropertyAsString("requestMark"));
	}
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getOp_DevID() {
		return op_DevID;
	}
	public void setOp_DevID(String op_DevID) {
		this.op_DevID = op_DevID;
	}
	public String getOp_seatId() {
		return op_seatId;
	}
	public void setOp_seatId(String op_seatId) {
		this.op_seatId = op_seatId;
	}
	public int getOp_deviceType() {
		return op_deviceType;
	}
	public void setOp_deviceType(int op_deviceType) {
		this.op_deviceType = op_deviceType;
	}
	public String getOperate_id() {
		return operate_id;
	}
	public void setOperate_id(String operate_id) {
		this.operate_id = operate_id;
	}
	public String getOperate_ranage() {
		return operate_ranage;
	}
	public void setOperate_ranage(String operate_ranage) {
		this.operate_ranage = operate_ranage;
	}
	public String getOperate_type() {
		return operate_type;
	}
	public void setOperate_type(String operate_type) {
		this.operate_type = operate_type;
	}
	public String getOperate_value() {
		return operate_value;
	}
	public void setOperate_value(String operate_value) {
		this.operate_value = operate_value;
	}
	public String getOperate_explain() {
		return operate_explain;
	}
	public void setOperate_explain(String operate_explain) {
		this.operate_explain = operate_explain;
	}
	public String getDevUnit() {
		return DevUnit;
	}
	public void setDevUnit(String devUnit) {
		DevUnit = devUnit;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getDevType() {
		return DevType;
	}
	public void setDevType(String devType) {
		DevType = devType;
	}
	public String getDevName() {
		return DevName;
	}
	public void setDevName(String devName) {
		DevName = devName;
	}
	public String getDevOPID() {
		return DevOPID;
	}
	public void setDevOPID(String devOPID) {
		DevOPID = devOPID;
	}
	public String getRequestMark() {
		return requestMark;
	}
	public void setRequestMark(String requestMark) {
		this.requestMark = requestMark;
	}
	
	/**
	 * Same normalization as the other SOAP-built entities: null, "" and "anyType{}" become null,
	 * and any other text is returned unchanged, with no trimming.
	 */
	private String validateValue(String value) {
		if (value == null || "".equals(value) || "anyType{}".equals(value)) {
			return null;
		} else {
			return value;
		}
	}
	
}
