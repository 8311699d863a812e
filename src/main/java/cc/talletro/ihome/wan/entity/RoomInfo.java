/*
 * Holds one room of a gateway, fixed at construction: the gateway ID comes from the caller,
 * roomID, name, icon and count from the room's JSON object. count stays a string, so callers parse
 * it themselves.
 */
package cc.talletro.ihome.wan.entity;

import com.alibaba.fastjson.JSONObject;

public class RoomInfo {
	private final String gwID;
	private final String roomID;
	private final String name;
	private final String icon;
	private final String count;

	public RoomInfo(String gwID, JSONObject json) {
		this.gwID = gwID;
		roomID = json.getString("roomID");
		name = json.getString("name");
		icon = json.getString("icon");
		count = json.getString("count");
	}

	public String getGwID() {
		return gwID;
	}

	public String getRoomID() {
		return roomID;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getCount() {
		return count;
	}
}
