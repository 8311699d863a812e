package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.core.Configuration;
import cc.talletro.ihome.wan.core.Connection;
import cc.talletro.ihome.wan.core.ConnectionManager;
import cc.talletro.ihome.wan.core.Packet;
import cc.talletro.ihome.wan.core.PacketListener;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Gateway sessions through the gateway cloud server and the commands the app sends over them.
 * Answers and reports come back to the MessageCallback given to init, on the connection's thread:
 * "11" device up, "12" device data, "13" device down, "14" device set, "15" join permitted,
 * "16" rooms, "17" scenes.
 */
public class UserNetSDK {
	/** The gateway cloud server; the property server.host points it elsewhere. */
	public static final String SERVER_HOST = "gw-cloud.example";
	public static final int SERVER_PORT = 52181;
	/** Gateways on the LAN answer a search broadcast on this UDP port. */
	public static final int SEARCH_PORT = 52182;

	protected static ConnectionManager connectionManager = ConnectionManager.getInstance();
	private static volatile MessageCallback callback;

	/** Turns what the gateways send into calls of the current MessageCallback. */
	public static final PacketListener packetListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			MessageCallback cb = callback;
			try {
				dispatch(packet.getJsonObject(), cb);
			} catch (Exception e) {
				cb.HandleException(e);
			}
		}
	};

	/** Sets where gateway events go; each call replaces the last. */
	public static void init(MessageCallback cb) {
		callback = cb;
	}

	/** Broadcasts a search on the LAN and collects the gateways that answer within a second. */
	public static List<JSONObject> search() {
		List<JSONObject> gateways = new ArrayList<JSONObject>();
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			socket.setSoTimeout(1000);
			byte[] request = "{\"cmd\":\"search\"}".getBytes(StandardCharsets.UTF_8);
			InetAddress to = InetAddress.getByName(System.getProperty("server.host", "255.255.255.255"));
			socket.send(new DatagramPacket(request, request.length, to, SEARCH_PORT));
			byte[] buf = new byte[2048];
			while (true) {
				DatagramPacket answer = new DatagramPacket(buf, buf.length);
				socket.receive(answer);
				gateways.add(JSON.parseObject(new String(buf, 0, answer.getLength(), StandardCharsets.UTF_8)));
			}
		} catch (SocketTimeoutException e) {
			// no more answers
		} catch (IOException e) {
			Logger.error(e);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return gateways;
	}

	/**
	 * Logs the gateway in through the cloud server; blocks until done. The result arrives as
	 * ConnectGateway (0 success, 13 wrong password, 11 offline reported as -1 ...).
	 */
	public static void connect(String gwID, String gwPwd, RegisterInfo registerInfo) {
		connectionManager.setConnecting(gwID, true);
		try {
			Configuration configuration = new Configuration(ConnectionManager.CONNECTION_TYPE_SOCKET_TALLETRO);
			configuration.put("KEY_CONNECTION_ID", gwID);
			configuration.put("KEY_GATEWAY_ID", gwID);
			configuration.put("KEY_GATEWAY_PASSWORD", gwPwd);
			configuration.put("KEY_GATEWAY_REGISTERINFO", registerInfo);
			JSONArray hosts = new JSONArray();
			hosts.add(System.getProperty("server.host", SERVER_HOST));
			configuration.put("KEY_CUSTOM_IP", hosts);
			configuration.put("KEY_CUSTOM_PORT", SERVER_PORT);
			connectionManager.connect(gwID, configuration, packetListener, callback);
		} finally {
			connectionManager.setConnecting(gwID, false);
		}
	}

	public static boolean isConnecting(String gwID) {
		return connectionManager.isConnecting(gwID);
	}

	public static boolean isConnected(String gwID) {
		return connectionManager.isConnected(gwID);
	}

	public static void disconnectAll() {
		connectionManager.disconnectAllConnection();
	}

	public static void sendGetRoomMsg(String gwID) {
		send(gwID, request("16", gwID));
	}

	/** Lets new devices join the gateway for data seconds. */
	public static void sendPermitDevJoinMsg(String gwID, String devID, String data) {
		JSONObject json = request("15", gwID);
		json.put("devID", devID);
		json.put("data", data);
		send(gwID, json);
	}

	/** mode "2" changes the device's fields that are not null, "3" deletes the device. */
	public static void sendSetDevMsg(String gwID, String mode, String devID, String type, String name,
			String category, String roomID, String ep, String epType, String epName, String epData,
			String interval, String data) {
		JSONObject json = request("14", gwID);
		json.put("mode", mode);
		json.put("devID", devID);
		json.put("type", type);
		json.put("name", name);
		json.put("category", category);
		json.put("roomID", roomID);
		json.put("ep", ep);
		json.put("epType", epType);
		json.put("epName", epName);
		json.put("epData", epData);
		json.put("interval", interval);
		json.put("data", data);
		send(gwID, json);
	}

	/** Makes the device blink for data seconds so the user can find it. */
	public static void sendMakeDevBlinkMsg(String gwID, String devID, String data) {
		JSONObject json = request("19", gwID);
		json.put("devID", devID);
		json.put("data", data);
		send(gwID, json);
	}

	protected static void sendPacket(String gwID, Packet packet) {
		connectionManager.sendPacket(gwID, packet);
	}

	/** Sends on the given connection, or on the gateway's when it is null or down. */
	protected static void sendPacket(String gwID, Packet packet, Connection connection) {
		if (connection != null && connection.isConnected()) {
			connection.sendPacket(packet);
		} else {
			sendPacket(gwID, packet);
		}
	}

	private static JSONObject request(String cmd, String gwID) {
		JSONObject json = new JSONObject();
		json.put("cmd", cmd);
		json.put("gwID", gwID);
		return json;
	}

	private static void send(String gwID, JSONObject json) {
		Packet p = new Packet("ACTION_WRITE", json);
		p.setConnectionID(gwID);
		sendPacket(gwID, p);
	}

	private static void dispatch(JSONObject json, MessageCallback cb) {
		String gwID = json.getString("gwID");
		switch (json.getString("cmd")) {
		case "11": {
			Set<DeviceEPInfo> eps = new LinkedHashSet<DeviceEPInfo>();
			for (JSONObject ep : json.getJSONArray("data").toJavaList(JSONObject.class)) {
				eps.add(new DeviceEPInfo(ep));
			}
			cb.DeviceUp(new DeviceInfo(json), eps, json.getBooleanValue("isNew"));
			break;
		}
		case "12":
			cb.DeviceData(gwID, json.getString("devID"), json.getString("type"), new DeviceEPInfo(json));
			break;
		case "13":
			cb.DeviceDown(gwID, json.getString("devID"), json.getString("type"));
			break;
		case "14":
			cb.SetDeviceInfo(json.getString("mode"), new DeviceInfo(json), new DeviceEPInfo(json));
			break;
		case "15":
			cb.PermitDevJoin(gwID, json.getString("devType"), json.getString("data"));
			break;
		case "16": {
			Set<RoomInfo> rooms = new LinkedHashSet<RoomInfo>();
			for (JSONObject room : json.getJSONArray("data").toJavaList(JSONObject.class)) {
				rooms.add(new RoomInfo(gwID, room));
			}
			cb.GetRoomInfo(gwID, rooms);
			break;
		}
		case "17": {
			Set<SceneInfo> scenes = new LinkedHashSet<SceneInfo>();
			for (JSONObject scene : json.getJSONArray("data").toJavaList(JSONObject.class)) {
				scenes.add(new SceneInfo(gwID, scene));
			}
			cb.GetSceneInfo(gwID, scenes);
			break;
		}
		default:
			Logger.debug("not handled: " + json);
		}
	}
}
