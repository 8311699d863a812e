/*
 * Maps a device to a room, built either through setters or from a ksoap2 SoapObject. Its four
 * properties pass through validateValue, which turns null, empty and "anyType{}" texts into null.
 * The fields are public, so callers can bypass the accessors.
 */
package com.talleto.smarthome.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * 房间设备
 *
 */
public class Roomdev implements Serializable {
	private static final long serialVersionUID = 4897283126839204232L;
	/**
	 * 房间设备ID
	 */
	public int rdID;
	/**
	 * 对应设备ID
	 */
	public String rd_DevID;
	/**
	 * 房间ID
	 */
	public String seatid;
	/**
	 * 房间名称
	 */
	public String seatname;
	
	public Roomdev() {
		
	}
	
	public Roomdev(SoapObject soapObj) {
		// RDID must hold integer text. An empty element becomes null, and then Integer.parseInt
		// throws NumberFormatException; the three string properties may simply end up null.
		rdID = Integer.parseInt(validateValue(soapObj.getPropertyAsString("RDID")));
		rd_DevID = validateValue(soapObj.getPropertyAsString("RD_DevID"));
		seatid = validateValue(soapObj.getPropertyAsString("seatid"));
		seatname = validateValue(soapObj.getPropertyAsString("seatname"));
	}
	
	public int getrDID() {
		return rdID;
	}
	public void setrDID(int rDID) {
		this.rdID = rDID;
	}
	public String getrD_DevID() {
		return rd_DevID;
	}
	public void setrD_DevID(String rD_DevID) {
		this.rd_DevID = rD_DevID;
	}
	public String getSeatid() {
		return seatid;
	}
	public void setSeatid(String seatid) {
		this.seatid = seatid;
	}
	public String getSeatname() {
		return seatname;
	}
	public void setSeatname(String seatname) {
		this.seatname = seatname;
	}
	
	private String validateValue(String value) {
		if (value == null || "".equals(value) || "anyType{}".equals(value)) {
			return null;
		} else {
			return value;
		}
	}
	
	
}
