/*
 * Copies one endpoint's fields out of a JSON object once, at construction, keeping every value as
 * a string; there are no setters, so nothing changes afterwards. A key absent from the JSON leaves
 * its field null, as fastjson's getString returns.
 */
package cc.talletro.ihome.wan.entity;

import com.alibaba.fastjson.JSONObject;

/** One endpoint (ep) of a device and its state (epData). */
public class DeviceEPInfo {
	private String ep;
	private String epType;
	private String epName;
	private String epData;
	private String epStatus;
	private String epMsg;
	private String time;
	private String interval;

	public DeviceEPInfo(JSONObject json) {
		ep = json.getString("ep");
		epType = json.getString("epType");
		epName = json.getString("epName");
		epData = json.getString("epData");
		epStatus = json.getString("epStatus");
		epMsg = json.getString("epMsg");
		time = json.getString("time");
		interval = json.getString("interval");
	}

	public String getEp() {
		return ep;
	}

	public String getEpType() {
		return epType;
	}

	public String getEpName() {
		return epName;
	}

	public String getEpData() {
		return epData;
	}

	public String getEpStatus() {
		return epStatus;
	}

	public String getEpMsg() {
		return epMsg;
	}

	public String getTime() {
		return time;
	}

	public String getInterval() {
		return interval;
	}

	@Override
	public String toString() {
		// Shows only ep, epType, epData and epStatus; name, message, time and interval are left
		// out.
		return "DeviceEPInfo{ep=" + ep + ", epType=" + epType + ", epData=" + epData + ", epStatus=" + epStatus + "}";
	}
}
