package com.talleto.pricloud.uhomeusers.entity;

/**
 * A P2P camera found on the LAN: its UID and IP.
 */
public class LanSearch {
	private String UID;
	private String IP;

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		IP = iP;
	}
}
