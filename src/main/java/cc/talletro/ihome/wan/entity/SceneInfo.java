/*
 * Holds one scene of a gateway, fixed at construction. The gateway ID is given by the caller;
 * sceneID, name, icon, group ID, group name and status are read from the scene's JSON object, with
 * an absent key leaving its field null.
 */
package cc.talletro.ihome.wan.entity;

import com.alibaba.fastjson.JSONObject;

public class SceneInfo {
	private final String gwID;
	private final String sceneID;
	private final String name;
	private final String icon;
	private final String groupID;
	private final String groupName;
	private final String status;

	public SceneInfo(String gwID, JSONObject json) {
		this.gwID = gwID;
		sceneID = json.getString("sceneID");
		name = json.getString("name");
		icon = json.getString("icon");
		groupID = json.getString("groupID");
		groupName = json.getString("groupName");
		status = json.getString("status");
	}

	public String getGwID() {
		return gwID;
	}

	public String getSceneID() {
		return sceneID;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getStatus() {
		return status;
	}
}
