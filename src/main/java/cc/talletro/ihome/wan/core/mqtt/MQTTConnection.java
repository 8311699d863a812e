/*
 * Connects to an MQTT broker with Paho's asynchronous client and turns its traffic into Packet
 * events. connect checks the registration and account details, fills the connect options and calls
 * runConnect. runConnect builds the client, waits for the broker, starts a WriterThread and fires
 * the connected event. Outgoing packets go through sendPacket into that writer's queue. Incoming
 * messages arrive on Paho's callback, are parsed as JSON and offered first to packet collectors,
 * then to general listeners. close tears down the client and writer and nulls both, which lets the
 * next connect or reconnect build fresh ones.
 */
package cc.talletro.ihome.wan.core.mqtt;

import cc.talletro.ihome.wan.core.Configuration;
import cc.talletro.ihome.wan.core.ConnectionListener;
import cc.talletro.ihome.wan.core.Packet;
import cc.talletro.ihome.wan.core.interal.AbstractConnection;
import cc.talletro.ihome.wan.core.interal.PacketCmdFilter;
import cc.talletro.ihome.wan.core.interal.PacketCollector;
import cc.talletro.ihome.wan.entity.MqttConnectionInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.MD5Util;
import cc.talletro.ihome.wan.util.StringUtil;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQTTConnection extends AbstractConnection {
	public static final String KEY_PARAMETER_TOPIC = "KEY_PARAMETER_TOPIC";
	/**
	 * Milliseconds for the broker connect wait in runConnect; also the limit handed to the
	 * collector poll in sendPacketResponse.
	 */
	public static final int REQUEST_TIMEOUT = 10000;
	public static final String PROTOCOL_TCP = "tcp://";
	/** Seconds, as Paho takes them. */
	public static final int KEEPALIVEINTERVAL_TIME = 10;
	/**
	 * Seconds, as Paho's setConnectionTimeout takes them.
	 */
	public static final int CONNECT_TIMEOUT = 6;
	private MqttAsyncClient client;
	private WriterThread writerThread;
	protected MqttConnectOptions options;
	/**
	 * Set only by setRegisterInfo and handed to the broker as the client ID in runConnect; with
	 * non-clean sessions it is the name the broker keeps session state under.
	 */
	protected String clientID = null;
	private RegisterInfo registerInfo;
	private String clientInfo;
	/**
	 * Starts as a default-constructed object; connect throws only if setConnectionInfo stored
	 * null, and connect calls toCharArray on passwd, so passwd must be set.
	 */
	protected MqttConnectionInfo connectionInfo = new MqttConnectionInfo();

	public MqttAsyncClient getClient() {
		return client;
	}

	public RegisterInfo getRegisterInfo() {
		return registerInfo;
	}

	public String getClientInfo() {
		return clientInfo;
	}

	public void setRegisterInfo(RegisterInfo registerInfo, String clientInfo) {
		this.registerInfo = registerInfo;
		this.clientInfo = clientInfo;
		// clientID is recomputed from appID concatenated with clientInfo, so both must be set
		// before connect.
		clientID = MD5Util.encrypt(this.registerInfo.getAppID() + this.clientInfo);// 对clientID加密
	}

	public void setRegisterInfo(RegisterInfo registerInfo) {
		this.registerInfo = registerInfo;
		// This form leaves clientInfo as it was and builds clientID from appID alone.
		clientID = MD5Util.encrypt(this.registerInfo.getAppID());// 对clientID加密
	}

	public void setConnectionInfo(MqttConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	@Override
	public synchronized int connect(String host, int port) {
		// A call while already connected changes nothing and returns 0; host and port are recorded
		// only on a real attempt.
		if (!isConnected()) {
			this.currentHost = host;
			this.currentPort = port;
			options = new MqttConnectOptions();
			if (null == connectionInfo)
				throw new UnsupportedOperationException("MQTTConnection info 必须的");
			if (null == registerInfo || StringUtil.isNullOrEmpty(registerInfo.getDeviceId())) {
				throw new UnsupportedOperationException("设备imei必须的");
			}
			options.setPassword(connectionInfo.passwd.toCharArray());
			options.setUserName(connectionInfo.user);
			options.setKeepAliveInterval(KEEPALIVEINTERVAL_TIME);
			// With a non-clean session the broker keeps this client's subscriptions and queued
			// messages between connections.
			options.setCleanSession(false);
			options.setConnectionTimeout(CONNECT_TIMEOUT);
			runConnect();
		}
		// The result is the client's live state after runConnect: 0 when the broker accepted, -1
		// otherwise, including when runConnect failed and already fired a disconnect.
		return isConnected() ? 0 : -1;
	}

	public String getClientID() {
		return clientID;
	}

	private String getProtocal() {
		if (!StringUtil.isNullOrEmpty(connectionInfo.protocol))
			return connectionInfo.protocol;
		else
			return PROTOCOL_TCP;
	}

	protected void runConnect() {
		try {
			if (client == null) {
				String url = getProtocal() + currentHost + ":" + currentPort;
				Logger.debug("connect:" + url + "/clientID=" + getClientID());
				client = new MqttAsyncClient(url, getClientID(), null);
				client.setCallback(new MqttCallback() {

					@Override
					public void messageArrived(String topic, MqttMessage message) throws Exception {
						try {
							processReceiveMessage(topic, message);
						} catch (Exception e) {
							Logger.error(e);
						}
					}

					@Override
					public void deliveryComplete(IMqttDeliveryToken token) {
					}

					@Override
					public void connectionLost(Throwable cause) {
						Logger.error("message send messagelosted");
						// close runs here and again inside fireDisconnected; the second call finds
						// client and writerThread null and does nothing but log.
						close();
						fireDisconnected(2);
					}
				});
				// 连接
				client.connect(options).waitForCompletion(REQUEST_TIMEOUT);
				// Reached only after connect(options) completed within REQUEST_TIMEOUT; a failure
				// or timeout throws into the catch below, so no writer thread or connected event
				// follows.
				writerThread = new WriterThread(this, client);
				writerThread.startup();
				fireConnected();
			}
		} catch (Exception e) {
			Logger.error(e);
			// fireDisconnected also calls close, which discards the half-built client so the next
			// attempt starts from scratch.
			fireDisconnected(-1);
		}
	}

	protected void processReceiveMessage(String topic, MqttMessage message) throws UnsupportedEncodingException {
		// Payload bytes are read as UTF-8 and must hold a JSON object; a parse failure propagates
		// to messageArrived, which only logs it.
		final String json = new String(message.getPayload(), "utf-8");
		Logger.debug("receive<--" + topic + ":" + json);
		Packet packet;
		packet = new Packet("ACTION_READ", json == null ? null : JSON.parseObject(json));
		// Collectors see the packet first; listeners reached by firePacketProcessed get it only if
		// no collector accepted it.
		boolean result = firePacketCollector(packet);
		if (!result) {
			firePacketProcessed(packet);
		}
	}

	/**
	 * Fires the connection disconnected event.
	 */
	public void fireDisconnected(int result) {
		// Closing before notifying means listeners already see isConnected() as false.
		close();// 发现网络异常，就主动断开连接
		super.fireDisconnected(result);
	}

	public synchronized void close() {
		try {
			Logger.debug("close client");
			if (null != client) {
				try {
					// disconnect and close have separate guards so a failing disconnect still lets
					// close run.
					client.disconnect();
				} catch (Exception e) {
					Logger.error(e);
				}
				try {
					client.close();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			if (null != writerThread) {
				writerThread.shutdown();
			}
		} catch (Exception e) {
			return;
		} finally {
			// Nulling both in finally makes isConnected false and lets runConnect build a new
			// client.
			client = null;
			writerThread = null;
		}
	}

	/**
	 * Returns true if the MQTT client exists and is connected.
	 * 
	 * @return true if the MQTT client exists and is connected.
	 */
	public boolean isConnected() {
		return client != null ? client.isConnected() : false;
	}

	/**
	 * Adds a connection listener to this connection that will be notified when
	 * the connection closes or fails.
	 * 
	 * @param connectionListener
	 *            a connection listener.
	 */
	public void addConnectionListener(ConnectionListener connectionListener) {
		connectionListeners.add(connectionListener);
	}

	/**
	 * Removes a connection listener from this connection.
	 * 
	 * @param connectionListener
	 *            a connection listener.
	 */
	public void removeConnectionListener(ConnectionListener connectionListener) {
		connectionListeners.remove(connectionListener);
	}

	public String getHost() {
		return currentHost;
	}

	public void setHost(String host) {
		this.currentHost = host;
	}

	public int getPort() {
		return currentPort;
	}

	public void setPort(int port) {
		this.currentPort = port;
	}

	@Override
	public void sendPacket(Packet packet) {
		// Requires a live writer thread: writerThread is null before the first successful connect
		// and after close.
		writerThread.addPacket(packet);
	}

	/**
	 * 发送消息，并等待与其cmd对应的响应，超时返回null
	 * 
	 * @param packet
	 * @return 响应消息
	 */
	public Packet sendPacketResponse(Packet packet) throws InterruptedException {
		PacketCollector collector = new PacketCollector(new PacketCmdFilter(packet.getJsonObject()));
		// The collector is registered before sending so a reply that arrives at once is not
		// missed, and removed in finally even when polling is interrupted.
		addPacketCollector(collector);
		try {
			sendPacket(packet);
			return collector.pollResult(REQUEST_TIMEOUT);
		} finally {
			removePacketCollector(collector);
		}
	}

	/**
	 * 对topic监听
	 * 
	 * @param topic 要订阅的主题
	 */
	public void subscribe(String topic) {
		try {
			Logger.debug("监听(" + topic + ")成功");
			// Uses the QoS from connectionInfo and waits with no time limit; any failure,
			// including a missing client, is only logged.
			IMqttToken token = client.subscribe(topic, connectionInfo.qos);
			token.waitForCompletion();
		} catch (Exception e) {
			Logger.error("sub error :" + e.getMessage());
		}
	}

	public void unsubscribe(String topic) throws MqttException {
		// Without a client this does nothing; with one, it does not wait for the broker to
		// confirm.
		if (null != client)
			client.unsubscribe(topic);

	}

	/**
	 * Adds a packet collector to this connection that will be notified of
	 * incoming packets. A packet filter determines which packets will be
	 * delivered to the collector.
	 * 
	 * @param packetCollector
	 *            a packet packetCollector.
	 */
	public void addPacketCollector(PacketCollector packetCollector) {
		packetCollectors.add(packetCollector);
	}

	/**
	 * Removes a packet collector of this connection.
	 * 
	 * @param packetCollector
	 *            a packet packetCollector.
	 */
	public void removePacketCollector(PacketCollector packetCollector) {
		packetCollectors.remove(packetCollector);
	}

	/**
	 * Notify all packet collector of the given packet.
	 * 
	 * @param packet
	 *            a packet.
	 */
	public boolean firePacketCollector(Packet packet) {
		boolean result = false;
		// Every collector is offered the packet even after one accepts it; true means at least one
		// did.
		for (PacketCollector packetCollector : packetCollectors) {
			if (packetCollector.processPacket(packet)) {
				result = true;
			}
		}
		return result;
	}

	public WriterThread getWriterThread() {
		return writerThread;
	}

	/**
	 * 重连
	 */
	public synchronized void reconnect() {
		// 主动关闭
		close();
		// 重新连接
		runConnect();
	}

	/*
	 * ***************解析******************
	 */

	@Override
	public String encode(String text) {
		// MQTT payloads pass through unchanged; WriterThread calls encode before publishing.
		return text;
	}

	@Override
	public String decode(String text) {
		return text;
	}

	public MqttConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	/** 订阅所有响应 */
	private String getSubscriberGatewayResponseTopic(Configuration configuration) {
		// Example: connection ID abc gives Device/abc/data here and Device/abc/request from the
		// publish topic below.
		return "Device" + "/" + configuration.getString("KEY_MQTT_TOPIC_CONNECTION_ID")+
				"/data";
	}

	/**
	 * 发布网关请求的主题
	 */
	public String getPublishGatewayRequestTopic(Configuration configuration) {
		return "Device" + "/" + configuration.getString("KEY_MQTT_TOPIC_CONNECTION_ID")+
				 "/" + "request";
	}

	@Override
	public int login(Configuration configuration) {
		// 订阅消息
		subscribe(getSubscriberGatewayResponseTopic(configuration));
		// Login only subscribes to the response topic and returns 0 even when subscribe logged a
		// failure.
		return 0;
	}

	@Override
	public String getAppID() {
		// Requires setRegisterInfo to have been called.
		return registerInfo.getAppID();
	}

}
