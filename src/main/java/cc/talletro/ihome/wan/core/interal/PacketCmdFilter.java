package cc.talletro.ihome.wan.core.interal;

import cc.talletro.ihome.wan.core.Packet;
import cc.talletro.ihome.wan.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

/** Accepts the replies to a request: packets with the request's "cmd". */
public class PacketCmdFilter implements PacketFilter {
	private final String cmd;

	public PacketCmdFilter(JSONObject request) {
		cmd = request.getString("cmd");
	}

	@Override
	public boolean accept(Packet packet) {
		JSONObject json = packet.getJsonObject();
		return json != null && StringUtil.equals(cmd, json.getString("cmd"));
	}
}
