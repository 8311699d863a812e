package com.talleto.pricloud.uhomeusers.entity;

import java.io.Serializable;

/**
 * One video device as handed to the monitor screens in the Intent extra "equipInfo": U9 terminal,
 * ONVIF or HTTP camera. Serves the smarthome screens too (one class for both names).
 */
public class EquipmentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Device ID (EquipmentHouseID), hex text; the relay looks the terminal up by it. */
	private String houseId;
	/** Device address, or the relay address in remote mode (EquipmentIP). */
	private String ip;
	/** UDP port for monitor / query packets (EquipmentPort). */
	private int port;
	/** TCP port of the video stream (EquipmentPort1). */
	private int videoPort;
	private String userName;
	/** Device password; monitor packets carry its MD5. */
	private String pwd;
	/** Plugin tag: "TCP", "UDP", "TC_F", "TC_H3" ... (EquipmentPluginTag). */
	private String type;

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getVideoPort() {
		return videoPort;
	}

	public void setVideoPort(int videoPort) {
		this.videoPort = videoPort;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
