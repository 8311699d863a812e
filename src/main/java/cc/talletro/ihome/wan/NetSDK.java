/*
 * Static helpers turn gateway commands into JSON objects and send them through the inherited
 * sendPacket. Each builder sets a "cmd" code and the gateway ID, adds the fields that command
 * needs, and wraps the object in an "ACTION_WRITE" Packet. For most commands the packet is also
 * tagged with the gateway ID as its connection ID before it is sent. The version and log-callback
 * members are static and hold no per-gateway state.
 */
package cc.talletro.ihome.wan;

import cc.talletro.ihome.wan.core.Connection;
import cc.talletro.ihome.wan.core.Packet;
import cc.talletro.ihome.wan.sdk.UserNetSDK;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.StringUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class NetSDK extends UserNetSDK {

	private static final String VER = "V5.2.9";


	public static String getVersion() {
		return VER;
	}
	
	/**
	 * Hands the callback to Logger's static setter, so it is not tied to any gateway.
	 */
	public static void setLogCallback(LogCallback callback){
		Logger.setCallback(callback);
	}
	
	
	
	/**
	 * 发送网关修改密码的JSON数据
	 * 
	 * @param gwID
	 * @param gwOldPwd
	 * @param gwNewPwd
	 */
	public static void sendChangeGwPwdMsg(String gwID, String gwOldPwd,String gwNewPwd) {
		// Command 05 puts the old password in gwPwd and the new one in data. If a put fails, the
		// error is only logged, and the packet is still sent with whatever fields were set.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "05");
			jsonObj.put("gwID", gwID);
			jsonObj.put("gwPwd", gwOldPwd);
			jsonObj.put("data", gwNewPwd);

		} catch (JSONException e) {
			Logger.error(e);
		}
		Packet p = new Packet("ACTION_WRITE", jsonObj);
		p.setConnectionID(gwID);
		sendPacket(gwID,p);
	}

	/**
	 * 刷新设备列表
	 * 
	 * @param gwID
	 *            网关ID
	 * @param devID
	 *            设备ID
	 */
	public static void sendRefreshDevListMsg(String gwID, String devID) {
		// The connection is looked up before the message is built and passed to sendPacket
		// explicitly. It is null when nothing is registered under gwID.
		Connection connection = connectionManager.getConnection(gwID);
		JSONObject jsonObj = new JSONObject();
		try {
			// appID is always sent as an empty string. devID is added only when it is non-empty,
			// so a null or empty devID leaves it out of the request.
			jsonObj.put("cmd", "11");
			jsonObj.put("gwID", gwID);
			jsonObj.put("appID", "");
			if (!StringUtil.isNullOrEmpty(devID)) {
				jsonObj.put("devID", devID);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		Packet p = new Packet("ACTION_WRITE", jsonObj);
		p.setConnectionID(gwID);
		sendPacket(gwID,p,connection);
	}

	/**
	 * 发送控制设备消息
	 * 
	 * @param gwID
	 *            网关ID
	 * @param devID
	 *            设备 ID
	 * @param ep
	 *            设备 EP
	 * @param epType
	 *            设备 Type
	 * @param data
	 *            命令内容
	 */
	public static void sendControlDevMsg(String gwID, String devID, String ep,String epType, String data) {
		JSONObject jsonObj = new JSONObject();
		try {
			// Command 12 carries the caller's control payload unchanged in epData.
			jsonObj.put("cmd", "12");
			jsonObj.put("gwID", gwID);
			jsonObj.put("devID", devID);
			jsonObj.put("ep", ep);
			jsonObj.put("epType", epType);
			jsonObj.put("epData", data);
		} catch (JSONException e) {
			Logger.error(e);
		}
		Packet p = new Packet("ACTION_WRITE", jsonObj);
		p.setConnectionID(gwID);
		sendPacket(gwID,p);
	}

	/**
	 * 发送周期内定时主动上报周期
	 * 
	 * @param gwID 
	 *            网关ID
	 * @param devID
	 * 			  设备ID
	 * @param ep
	 *            EP
	 * @param epType
	 *            Type
	 * @param period
	 *            周期
	 */
	public static void sendPeriodDevMsg(String gwID, String devID, String ep,String epType, int period) {
		JSONObject jsonObj = new JSONObject();
		try {
			// Command 18 sends the period as a decimal string in epData, so a period of 30 becomes
			// "30".
			jsonObj.put("cmd", "18");
			jsonObj.put("gwID", gwID);
			jsonObj.put("devID", devID);
			jsonObj.put("ep", ep);
			jsonObj.put("epType", epType);
			jsonObj.put("epData", String.valueOf(period));
		} catch (JSONException e) {
			Logger.error(e);
		}
		Packet p = new Packet("ACTION_WRITE", jsonObj);
		p.setConnectionID(gwID);
		sendPacket(gwID, p);
	}
	
	/**
	 * 发送命令接口
	 * 使用用户自主拼装json数据包，该接口可以组装所有协议中的cmd请求数据
	 * @param gwID	网关ID
	 */
	public static void sendDevMsg(String gwID,JSONObject jsonObj){
		// The caller's object is sent as it is, with no cmd or gwID added, so it must already hold
		// every field the command needs.
		Packet p = new Packet("ACTION_WRITE", jsonObj);
		p.setConnectionID(gwID);
		sendPacket(gwID,p);
	}
	
	/**
	 * 发送迷你网关WiFi设置命令
	 * @param gwID
	 * @param cmdindex
	 * @param cmdtype
	 * @param data
	 */
	public static void sendMiniGatewayWifiSettingMsg(String gwID, String cmdindex, String cmdtype, JSONArray data) {
		JSONObject jsonObj = new JSONObject();
		try {
			// Command 330 includes the data array only when it is non-null; otherwise the request
			// carries just cmdtype and cmdindex.
			jsonObj.put("cmd", "330");
			jsonObj.put("gwID", gwID);
			jsonObj.put("cmdtype", cmdtype);
			jsonObj.put("cmdindex", cmdindex);
			
			if(data != null){
				jsonObj.put("data", data);
			}

		} catch (JSONException e) {
			Logger.error(e);
		}
		Packet p = new Packet("ACTION_WRITE", jsonObj);
		sendPacket(gwID,p);
	}


	
}
