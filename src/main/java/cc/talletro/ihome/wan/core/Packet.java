package cc.talletro.ihome.wan.core;

import com.alibaba.fastjson.JSONObject;

/**
 * One JSON message to ("ACTION_WRITE") or from ("ACTION_READ") a gateway server. Written packets
 * are encrypted unless setEncrpt(false).
 */
public class Packet {
	private final String action;
	private final JSONObject json;
	private String connectionID;
	private boolean encrpt = true;

	public Packet(String action, JSONObject json) {
		this.action = action;
		this.json = json;
	}

	public String getAction() {
		return action;
	}

	public JSONObject getJsonObject() {
		return json;
	}

	public String getConnectionID() {
		return connectionID;
	}

	public void setConnectionID(String connectionID) {
		this.connectionID = connectionID;
	}

	public boolean isEncrpt() {
		return encrpt;
	}

	public void setEncrpt(boolean encrpt) {
		this.encrpt = encrpt;
	}
}
