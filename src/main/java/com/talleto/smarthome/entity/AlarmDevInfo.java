/*
 * Plain serializable holder for an alarm device's settings: a device ID plus three integers,
 * IntoDly, AlarmDly and Add, each with a getter and setter and no checks or conversions.
 */
package com.talleto.smarthome.entity;

import java.io.Serializable;

public class AlarmDevInfo implements Serializable {

	private static final long serialVersionUID = 8665350445062362468L;
	private int devId;
	private int IntoDly;
	private int AlarmDly;
	private int Add;
	
	public int getDevId() {
		return devId;
	}
	public void setDevId(int devId) {
		this.devId = devId;
	}
	public int getIntoDly() {
		return IntoDly;
	}
	public void setIntoDly(int intoDly) {
		IntoDly = intoDly;
	}
	public int getAlarmDly() {
		return AlarmDly;
	}
	public void setAlarmDly(int alarmDly) {
		AlarmDly = alarmDly;
	}
	public int getAdd() {
		return Add;
	}
	public void setAdd(int add) {
		Add = add;
	}
	
}
