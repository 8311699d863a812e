/*
 * Keeps a gateway's fields as strings. The JSON constructor reads only gwID, gwSerIP, data, time
 * and zoneID; the password, device type, admin flag, mode and model come only through setters,
 * such as after the empty constructor. Only gwID and data have getters; the other fields show up
 * only in toString.
 */
package cc.talletro.ihome.wan.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * A gateway as the server reports it: the login reply (data = result code, gwSerIP = the server
 * that holds the gateway) or an account's device entry.
 */
public class GatewayInfo {
	private String gwID;
	private String gwSerIP;
	private String gwPwd;
	private String data;
	private String time;
	private String zoneID;
	private String deviceType;
	private String isAdmin;
	private String mode;
	private String deviceModel;

	public GatewayInfo() {
	}

	public GatewayInfo(JSONObject json) {
		gwID = json.getString("gwID");
		gwSerIP = json.getString("gwSerIP");
		data = json.getString("data");
		time = json.getString("time");
		zoneID = json.getString("zoneID");
	}

	public String getGwID() {
		return gwID;
	}

	public void setGwID(String gwID) {
		this.gwID = gwID;
	}

	public void setGwSerIP(String gwSerIP) {
		this.gwSerIP = gwSerIP;
	}

	public void setGwPwd(String gwPwd) {
		this.gwPwd = gwPwd;
	}

	public String getData() {
		return data;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setZoneID(String zoneID) {
		this.zoneID = zoneID;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	@Override
	public String toString() {
		// Every field except gwPwd is listed, so the password is not part of this text.
		return "GatewayInfo{gwID=" + gwID + ", gwSerIP=" + gwSerIP + ", data=" + data + ", time=" + time
				+ ", zoneID=" + zoneID + ", deviceType=" + deviceType + ", isAdmin=" + isAdmin + ", mode=" + mode
				+ ", deviceModel=" + deviceModel + "}";
	}
}
