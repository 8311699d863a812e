/*
 * Holds the UID and IP address of one camera found on the local network, through plain accessors.
 */
package com.talleto.smarthome.entity;

/**
 * 局域网搜索到的摄像头: UID and IP.
 */
public class SearchLanInfo {
	private String UID;
	private String IP;

	public String getUID() {
		return UID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String IP) {
		this.IP = IP;
	}
}
