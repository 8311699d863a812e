package cc.talletro.ihome.wan.core;

import com.alibaba.fastjson.JSONObject;

/**
 * The settings of one gateway session (KEY_CONNECTION_ID, KEY_GATEWAY_ID, KEY_CUSTOM_IP ...) and
 * the kind of connection that carries it (one of ConnectionManager.CONNECTION_TYPE_*).
 */
public class Configuration extends JSONObject {
	private static final long serialVersionUID = 1L;

	public Configuration(String connectionType) {
		put("KEY_CONNECTION_TYPE", connectionType);
	}

	public String getConnectionType() {
		return getString("KEY_CONNECTION_TYPE");
	}
}
