/*
 * Holds one alarm log entry read from a SOAP reply, exposed both as public fields and through
 * getters and setters. The SoapObject constructor passes each named text property through
 * validateValue, so empty or placeholder text becomes null. It also reformats the timestamp and
 * collects the picture paths from a nested node into an array. The transient Bitmap is never
 * filled by the parser and is left out of serialization, so it is null after an entry is
 * deserialized.
 */
package com.talleto.smarthome.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AlarmRecord implements Serializable {
	
	private static final long serialVersionUID = -3583984688036618720L;
	
	/* logID 日志GUID */
	public String logID;
	/* logHouseID 机器码 */
	public String logHouseID;
	/* logDevID 设备ID */
	public String logDevID;
	/* logDevName 设备名称*/
	public String logDevName;
	/* logRoomAddress 房间地址 */
	public String logRoomAddress;
	/* logDateTime 告警时间 */
	public String logDateTime;
	/* logPicturePath 告警图片  */
	public String[] logPicturePath;
	/* logVideoPath 视频 */
	public String logVideoPath;
	/*logMessage 报警消息*/
	public String logMessage;
	/*logPhoneNo 手机号*/
	public String logPhoneNo;
	
	public transient Bitmap bitmap;
	
	public AlarmRecord() {
		
	}
	
	/**
	 * A null argument throws a RuntimeException. The property names read here are capitalised,
	 * such as LogID, while the fields are not.
	 */
	public AlarmRecord(SoapObject soapObj) throws Exception {
		if (null == soapObj) {
			throw new RuntimeException("SoapObj is null");
		}
		this.logID = validateValue(soapObj.getPropertyAsString("LogID"));
		this.logHouseID = validateValue(soapObj.getPropertyAsString("LogHouseID"));
		this.logDevID = validateValue(soapObj.getPropertyAsString("LogDevID"));
		this.logDevName = validateValue(soapObj.getPropertyAsString("LogDevName"));
		this.logRoomAddress = validateValue(soapObj.getPropertyAsString("LogRoomAddress"));
		this.logDateTime = validateValue(soapObj.getPropertyAsString("LogDateTime"));
		// The date and time are joined by a space; when a dot is present, everything from the
		// first dot on is dropped: "2024-01-01T10:20:30.123" ends as "2024-01-01 10:20:30".
		if (null != this.logDateTime) {
			String dateTime = this.logDateTime.replace("T", " ");
			if (dateTime.lastIndexOf(".") != -1) {
				// Replacing T with a space keeps the string's length, so the index of the first
				// dot taken from the original logDateTime is also correct for dateTime.
				dateTime = dateTime.substring(0, this.logDateTime.indexOf("."));
			}
			this.logDateTime = dateTime;
		}

		// Unlike the text fields, LogPicturePath is a nested node, and its children are read by
		// position into the array.
		SoapObject sobj = (SoapObject) soapObj.getProperty("LogPicturePath");
		int count = sobj.getPropertyCount();
		// With zero children the array stays null, not empty, so callers must check
		// getLogPicturePath for null.
		if (count > 0) {
			logPicturePath = new String[count];
			for (int i = 0; i < count; i ++) {
				logPicturePath[i] = sobj.getPropertyAsString(i);
			}
		}
		this.logVideoPath = validateValue(soapObj.getPropertyAsString("LogVideoPath"));
		this.logMessage = validateValue(soapObj.getPropertyAsString("LogMessage"));
		this.logPhoneNo = validateValue(soapObj.getPropertyAsString("LogPhoneNo"));
	}

	public String getLogID() {
		return logID;
	}

	public void setLogID(String logID) {
		this.logID = logID;
	}

	public String getLogHouseID() {
		return logHouseID;
	}

	public void setLogHouseID(String logHouseID) {
		this.logHouseID = logHouseID;
	}

	public String getLogDevID() {
		return logDevID;
	}

	public void setLogDevID(String logDevID) {
		this.logDevID = logDevID;
	}

	public String getLogDevName() {
		return logDevName;
	}

	public void setLogDevName(String logDevName) {
		this.logDevName = logDevName;
	}

	public String getLogRoomAddress() {
		return logRoomAddress;
	}

	public void setLogRoomAddress(String logRoomAddress) {
		this.logRoomAddress = logRoomAddress;
	}

	public String getLogDateTime() {
		return logDateTime;
	}

	public void setLogDateTime(String logDateTime) {
		this.logDateTime = logDateTime;
	}

	public String[] getLogPicturePath() {
		return logPicturePath;
	}

	public void setLogPicturePath(String[] logPicturePath) {
		this.logPicturePath = logPicturePath;
	}

	public String getLogVideoPath() {
		return logVideoPath;
	}

	public void setLogVideoPath(String logVideoPath) {
		this.logVideoPath = logVideoPath;
	}

	public String getLogMessage() {
		return logMessage;
	}

	public void setLogMessage(String logMessage) {
		this.logMessage = logMessage;
	}

	public String getLogPhoneNo() {
		return logPhoneNo;
	}

	public void setLogPhoneNo(String logPhoneNo) {
		this.logPhoneNo = logPhoneNo;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Maps null, the empty string and the literal text anyType{} to null and returns any other
	 * text unchanged, so each parsed field holds either real text or null.
	 */
	private String validateValue(String value) {
		return (null == value || "".equals(value) || "anyType{}".equals(value)) ? null : value;
	}
	
}
