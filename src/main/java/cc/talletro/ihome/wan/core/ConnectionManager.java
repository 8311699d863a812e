/*
 * Keeps one shared registry of gateway connections and of the physical server links behind them,
 * held by an eagerly created singleton. connect tries each configured server address in turn,
 * reuses a link already open to the same host and port, logs in, and on success registers the link
 * under the configuration's connection ID. Every login outcome and every later disconnect ends in
 * fireLogin, which reports to MessageCallback.ConnectGateway. One physical link can carry several
 * configurations; it is closed and dropped only when its last configuration is removed. Sending
 * looks the link up by connection ID and does nothing when the link is absent or down.
 */
package cc.talletro.ihome.wan.core;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.core.mqtt.MQTTConnection;
import cc.talletro.ihome.wan.core.socket.SocketConnection;
import cc.talletro.ihome.wan.core.third.ThirdConnection;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.MqttConnectionInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.util.CollectionsUtil;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.StringUtil;

import com.alibaba.fastjson.JSONArray;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ConnectionManager {
	
	/**
	 * Connection type values read through Configuration.getConnectionType. Both socket types map
	 * to SocketConnection in makeConnection and are handled alike in fireLogin.
	 */
	public final static String CONNECTION_TYPE_SOCKET_TALLETRO = "CONNECTION_TYPE_SOCKET_TALLETRO";
	public final static String CONNECTION_TYPE_SOCKET_THIRD = "CONNECTION_TYPE_SOCKET_THIRD";
	public final static String CONNECTION_TYPE_MQTT_TALLETRO = "CONNECTION_TYPE_MQTT_TALLETRO";
	public final static String CONNECTION_TYPE_SOCKET_LAN = "CONNECTION_TYPE_SOCKET_LAN";

	private static ConnectionManager instance = new ConnectionManager();

	/**
	 * Logical connections keyed by connection ID; several IDs may point at the same Connection.
	 */
	private Map<String, Connection> conectionsMap;
	/**
	 * Physical links keyed by "host:port"; for example, host "a" on port 9000 gives "a:9000".
	 * checkConnection searches this map to reuse a link.
	 */
	private Map<String, Connection> serverConnectionMap;
	/**
	 * Per-ID connecting flags; an absent entry reads as not connecting.
	 */
	private Map<String, Boolean> isConnectingMap;

	private ConnectionManager() {
		conectionsMap = new HashMap<String, Connection>();
		serverConnectionMap = new HashMap<String, Connection>();
		isConnectingMap = new HashMap<String, Boolean>();
	}

	public static ConnectionManager getInstance() {
		return instance;
	}

	public boolean contains(String connectionID) {
		return conectionsMap.containsKey(connectionID);
	}

	public void putConnection(String connectionID, Connection connection) {
		conectionsMap.put(connectionID, connection);
	}

	public Connection getConnection(String connectionID) {
		return conectionsMap.get(connectionID);
	}

	/**
	 * Drops the ID mapping first, then detaches its configuration from the shared link, which
	 * closes the link if no configuration remains. An unknown ID does nothing.
	 */
	public void removeConnection(String connectionID) {
		Connection connection = getConnection(connectionID);
		if (connection != null) {
			conectionsMap.remove(connectionID);
			removeConnectionConfiguration(connection, connectionID);
		}
	}
	
	/**
	 * Closes each distinct physical link once, logging close failures instead of throwing so the
	 * remaining links still close, then empties all three maps.
	 */
	public void disconnectAllConnection(){
		for (Connection connect : getAllServerConnections()) {
			try {
				connect.close();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		conectionsMap.clear();
		serverConnectionMap.clear();
		isConnectingMap.clear();
	}
	
	private void removeConnectionConfiguration(Connection connection,String connectionID){
		connection.removeConfiguration(connectionID);
		if (connection.configurationSize() == 0) {
			Logger.debug("检查到该链接为空，断开");
			serverConnectionMap.remove(connection.getHost() + ":"+ connection.getPort());
			connection.close();
		}
	}

	public boolean isConnected(String connectionID) {
		Connection connection = conectionsMap.get(connectionID);
		return connection != null ? connection.isConnected() : false;
	}

	/**
	 * Packets for an unknown or disconnected ID are dropped silently, and the caller gets no
	 * error.
	 */
	public void sendPacket(String connectionID, Packet packet) {
		Connection connection = conectionsMap.get(connectionID);
		if (connection != null && connection.isConnected()) {
			connection.sendPacket(packet);
		}
	}

	/**
	 * Returns null when the ID has no live connection.
	 */
	public Packet sendPacketCallBack(String connectionID, Packet packet){
		Connection connection = conectionsMap.get(connectionID);
		if (connection != null && connection.isConnected()) {
			return connection.sendPacketCallBack(packet);
		}
		return null;
	}
	
	public void setConnecting(String connectionID, boolean isConnecting) {
		isConnectingMap.put(connectionID, isConnecting);
	}

	public boolean isConnecting(String connectionID) {
		Boolean b = isConnectingMap.get(connectionID);
		return b != null ? b : false;
	}

	public void removeConnecting(String connectionID) {
		isConnectingMap.remove(connectionID);
	}
	
	protected String[] getServerAddress(Configuration configuration) {
		JSONArray cutomIpArray = configuration.getJSONArray("KEY_CUSTOM_IP");
		return cutomIpArray.toArray(new String[0]);
	}

	/**
	 * Worked case with addresses [A, B]: A connects and login returns 11, so the configuration is
	 * detached and the loop goes on; B logs in with 0, the loop breaks, the link is registered and
	 * fireLogin reports 0. If no address connects at all, loginResult stays -1.
	 */
	public void connect(String gwID, Configuration configuration,PacketListener packetListener, MessageCallback messageCallback){
		Connection connection = null;
		int port = configuration.getIntValue("KEY_CUSTOM_PORT");
		String connectionID = configuration.getString("KEY_CONNECTION_ID");
		int loginResult = -1;
		for (String ip : getServerAddress(configuration)) {
			// checkConnection attaches this configuration to the link before connecting, so a
			// reused link serves this configuration as well. A failed connect skips login and
			// moves to the next address.
			connection = checkConnection(configuration, ip, port,packetListener,messageCallback);
			int result = connection.connect(ip, port);
			if (result == 0) {
				serverConnectionMap.put(ip + ":" + port, connection);
				loginResult = connection.login(configuration);
				if (loginResult != 0) {
					// Detaching may close the shared link when this was its only configuration.
					removeConnectionConfiguration(connection, connectionID);
				}
				// only -1 and 11 move on to the next server address
				if( loginResult != -1 && loginResult != 11){
					break;
				}
			}
		}
		
		// Result 14 triggers one extra attempt against KEY_OTHER_IP after the address list, using
		// the same connect, login and cleanup steps.
		if ( 14 == loginResult ) {
			String orherIP = configuration.getString("KEY_OTHER_IP");
			connection = checkConnection(configuration, orherIP, port,packetListener,messageCallback);
			int result = connection.connect(orherIP, port);
			if (result == 0) {
				serverConnectionMap.put(orherIP + ":" + port, connection);
				loginResult = connection.login(configuration);
				if (loginResult != 0) {
					removeConnectionConfiguration(connection, connectionID);
				}
			}
		}
		
		// Only a successful login exposes the link under the connection ID; connection holds the
		// link from the last attempt made.
		if ( 0 == loginResult) {
			conectionsMap.put(connectionID, connection);
		}

		// 11 is reported to the callback as -1, so callers see it as a plain failure.
		if (loginResult == 11) {
			loginResult = -1;
		}
		fireLogin(loginResult, configuration,messageCallback);
	}

	/**
	 * A new link is made only when no stored link matches "ip:port". The configuration is attached
	 * either way, so the caller gets a link that already carries it.
	 */
	public Connection checkConnection(Configuration configuration , String ip, int port , PacketListener packetListener, MessageCallback messageCallback) {
		Connection connection = null;
		Collection<Connection> connections = serverConnectionMap.values();
		for (Connection c : connections) {
			if ( StringUtil.equals( ip + ":" + port , c.getHost() + ":" + c.getPort() ))  {
				connection = c;
				break;
			}
		}
		if (connection == null) { 
			connection = makeConnection(configuration, packetListener, messageCallback);
		}
		connection.putConfiguration(configuration);
		return connection;
	}
	
	/**
	 * Builds the link class for the configuration's type and wires in the shared packet listener
	 * plus a disconnect listener. An unset or unknown type throws UnsupportedOperationException.
	 */
	private Connection makeConnection(Configuration configuration, PacketListener packetListener, MessageCallback messageCallback) {
		Connection connection = null;
		
		String connectionType = configuration.getConnectionType();
		if(CONNECTION_TYPE_MQTT_TALLETRO.equals(connectionType)){
			//mqtt支持
			MQTTConnection mqttConnect = new MQTTConnection();
			RegisterInfo registerInfo = configuration.getObject("KEY_GATEWAY_REGISTERINFO", RegisterInfo.class);
			MqttConnectionInfo mqttConnectionInfo = configuration.getObject("KEY_MQTT_CONNECTION_INFO", MqttConnectionInfo.class);
			String clientInfo = "WLPush/Gateway/"+registerInfo.getDeviceId();
			mqttConnect.setRegisterInfo(registerInfo,clientInfo);
			mqttConnect.setConnectionInfo(mqttConnectionInfo);
			connection = mqttConnect;
		} else if(CONNECTION_TYPE_SOCKET_TALLETRO.equals(connectionType) || CONNECTION_TYPE_SOCKET_LAN.equals(connectionType)){
			//Socket广域网
			//Socket局域网
			RegisterInfo registerInfo = configuration.getObject("KEY_GATEWAY_REGISTERINFO", RegisterInfo.class);
			SocketConnection socketConnect = new SocketConnection();
			socketConnect.setRegisterInfo(registerInfo);
			connection = socketConnect;
		} else if(CONNECTION_TYPE_SOCKET_THIRD.equals(connectionType)){
			//第三方接入
			RegisterInfo registerInfo = configuration.getObject("KEY_GATEWAY_REGISTERINFO", RegisterInfo.class);
			ThirdConnection socketConnect = new ThirdConnection();
			socketConnect.setRegisterInfo(registerInfo);
			connection = socketConnect;
		} else {
			throw new UnsupportedOperationException("unset connection type in configuration");
		}
		
		connection.addPacketListener(packetListener);
		connection.addConnectionListener(new ConnectionListener() {
			@Override
			public void disconnected(int result,List<Configuration> configs) {
				for(Configuration c : configs){
					String connectionID = c.getString("KEY_CONNECTION_ID");
					Connection currentConnection = conectionsMap.get(connectionID);
					if ( currentConnection != null ) {
						serverConnectionMap.remove(currentConnection.getHost()+":"+currentConnection.getPort());
					}
					fireLogin(result, c, messageCallback);
				}
			}

			@Override
			public void connected() {
				
			}
		});
		return connection;
	}
	
	/**
	 * Resolves gwID and GatewayInfo by connection type. For MQTT it builds a fresh GatewayInfo
	 * from configuration values, the current time and the default time zone, and stores it back
	 * under KEY_GATEWAYINFO; the socket types read the stored one. For any other type, both stay
	 * null.
	 */
	public void fireLogin(int result, Configuration configuration, MessageCallback messageCallback){
		String connectionType = configuration.getConnectionType();
		String gwID = null;
		GatewayInfo gatewayInfo = null;
		if(CONNECTION_TYPE_MQTT_TALLETRO.equals(connectionType)){
			gwID = configuration.getString("KEY_GATEWAY_ID");
			gatewayInfo = new GatewayInfo();
			gatewayInfo.setGwID(gwID);
			gatewayInfo.setGwSerIP(configuration.getObject("KEY_MQTT_CONNECTION_INFO", MqttConnectionInfo.class).host);
			gatewayInfo.setTime(""+System.currentTimeMillis());
			gatewayInfo.setZoneID(TimeZone.getDefault().getID());
			gatewayInfo.setGwPwd(configuration.getString("KEY_GATEWAY_PASSWORD"));
			configuration.put("KEY_GATEWAYINFO", gatewayInfo);
		} else if(CONNECTION_TYPE_SOCKET_TALLETRO.equals(connectionType) || CONNECTION_TYPE_SOCKET_LAN.equals(connectionType)){
			gatewayInfo = configuration.getObject("KEY_GATEWAYINFO", GatewayInfo.class);
			gwID = configuration.getString("KEY_GATEWAY_ID");
		} else if(CONNECTION_TYPE_SOCKET_THIRD.equals(connectionType)){
			gatewayInfo = configuration.getObject("KEY_GATEWAYINFO", GatewayInfo.class);
			gwID = configuration.getString("KEY_GATEWAY_ID");
		}
		
		// Results -1 and 2 clear the connecting flag and remove the connection registered under
		// gwID, which may close its link. Other results leave the state as it is.
		if(result == -1 || result == 2) {
			removeConnecting(gwID);
			removeConnection(gwID);
		}
		messageCallback.ConnectGateway(result, gwID, gatewayInfo);
	}
	
	public List<Connection> getAllServerConnections() {
		return CollectionsUtil.mapConvertToList(serverConnectionMap);
	}

}
