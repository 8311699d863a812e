/*
 * Sends outgoing MQTT publishes one at a time on a single background thread. addPacket queues a
 * packet and releases a semaphore permit. run waits on the semaphore, then drains the whole queue,
 * publishing each write packet's JSON through the shared Paho client to its gateway's request
 * topic. shutdown interrupts the thread, which ends the loop the next time it waits or checks.
 */
package cc.talletro.ihome.wan.core.mqtt;

import cc.talletro.ihome.wan.core.Connection;
import cc.talletro.ihome.wan.core.Packet;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class WriterThread extends Thread {

	private LinkedBlockingQueue<Packet> queue;
	private MQTTConnection connection;
	private MqttAsyncClient client;

	private Semaphore semaphore;

	public WriterThread(MQTTConnection connection, MqttAsyncClient client) {
		queue = new LinkedBlockingQueue<Packet>();
		// One initial permit lets the first acquire pass at once; after that each addPacket adds a
		// permit, so the thread wakes at least once per queued packet.
		semaphore = new Semaphore(1);
		this.connection = connection;
		this.client = client;
	}

	public void initWriter(Connection connection) {
	}

	public void run() {
		try {
			while (!isInterrupted()) {
				semaphore.acquire();
				while (!queue.isEmpty()) {
					Packet packet = queue.poll();
					// Packets taken while disconnected, without JSON, or not marked ACTION_WRITE
					// are dropped, not requeued; the topic comes from the configuration for the
					// packet's connection ID.
					if (packet != null && packet.getJsonObject() != null && connection.isConnected()) {
						String topic = connection
								.getPublishGatewayRequestTopic(connection.getConfiguration(packet.getConnectionID()));
						String action = packet.getAction();
						JSONObject json = packet.getJsonObject();
						if (!StringUtil.isNullOrEmpty(topic) && "ACTION_WRITE".equals(action) && json != null) {
							publish(topic, json);
						}
					}
				}
			}
		} catch (Exception ie) {
			Logger.error(ie);
		} finally {
			Logger.debug("writethread: stop Thread");
		}
	}

	/**
	 * 将消息以mqtt协议发布到指定主题
	 * 
	 * @param topic
	 * @param json
	 */
	private void publish(String topic, JSONObject json) {
		try {
			MqttMessage message = new MqttMessage();
			String str = connection.encode(json.toString());
			message.setPayload(str.getBytes());
			// Uses the connection's QoS; publish does not wait for delivery, and errors are only
			// logged.
			message.setQos(connection.getConnectionInfo().qos);
			client.publish(topic, message);
			Logger.debug("publish->" + topic + ":" + json.toString());
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	// ************************************************
	// public function
	// ************************************************

	public void addPacket(Packet packet) {
		queue.offer(packet);
		semaphore.release();
	}

	public void startup() {
		this.start();
	}

	public void shutdown() {
		this.interrupt();
	}
}
