package com.talleto.smarthome.entity;

import java.util.List;

/**
 * 网关的一个房间和其中的设备. The id is read back as a number, so that it equals the room id
 * of a DevInfo.
 */
public class RoomInfo {
	private Integer roomId;
	private String roomName;
	private String devNum;
	private List<DevInfo> devs;

	public Integer getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = Integer.valueOf(roomId);
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setDevNum(String devNum) {
		this.devNum = devNum;
	}

	public List<DevInfo> getDevs() {
		return devs;
	}

	public void setDevs(List<DevInfo> devs) {
		this.devs = devs;
	}
}
