/*
 * Holds a device's fields as strings, filled either from a device message's JSON or through
 * setters after the no-argument constructor. Only gwID, devID, type and name have setters;
 * category, roomID, isOnline, epData and interval come from JSON alone. The JSON constructor fills
 * neither the current endpoint nor the endpoint map, which start as null and empty.
 */
package cc.talletro.ihome.wan.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A device behind a gateway, its current endpoint and, for multi-way devices, all endpoints. */
public class DeviceInfo {
	private String gwID;
	private String devID;
	private String type;
	private String name;
	private String category;
	private String roomID;
	private String isOnline;
	private String epData;
	private String interval;
	/**
	 * Set only through setDevEPInfo.
	 */
	private DeviceEPInfo devEPInfo;
	/**
	 * LinkedHashMap keeps endpoints in the order they are put; getDeviceEPInfoMap returns this
	 * same map, so callers fill and change it directly.
	 */
	private final Map<String, DeviceEPInfo> deviceEPInfoMap = new LinkedHashMap<String, DeviceEPInfo>();

	public DeviceInfo() {
	}

	public DeviceInfo(JSONObject json) {
		gwID = json.getString("gwID");
		devID = json.getString("devID");
		type = json.getString("type");
		name = json.getString("name");
		category = json.getString("category");
		roomID = json.getString("roomID");
		isOnline = json.getString("isOnline");
		epData = json.getString("epData");
		interval = json.getString("interval");
	}

	public String getGwID() {
		return gwID;
	}

	public void setGwID(String gwID) {
		this.gwID = gwID;
	}

	public String getDevID() {
		return devID;
	}

	public void setDevID(String devID) {
		this.devID = devID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public String getRoomID() {
		return roomID;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public String getEpData() {
		return epData;
	}

	public String getInterval() {
		return interval;
	}

	public DeviceEPInfo getDevEPInfo() {
		return devEPInfo;
	}

	public void setDevEPInfo(DeviceEPInfo devEPInfo) {
		this.devEPInfo = devEPInfo;
	}

	public Map<String, DeviceEPInfo> getDeviceEPInfoMap() {
		return deviceEPInfoMap;
	}
}
