/*
 * Base connection that keeps listener lists, packet collectors, the current host and port, and a
 * map of configurations keyed by connection ID, while subclasses supply sendPacket and the
 * connection state. firePacketCollector stamps the receive time and offers each incoming packet to
 * every collector. sendPacketCallBack uses this to wait for a reply: it registers a collector,
 * sends the packet, then blocks until that collector accepts a packet. The listener and collector
 * lists are copy-on-write, so a fire loop can run while other threads add or remove entries.
 * fireDisconnected gives every listener the current configurations as a list.
 */
package cc.talletro.ihome.wan.core.interal;

import cc.talletro.ihome.wan.core.Configuration;
import cc.talletro.ihome.wan.core.Connection;
import cc.talletro.ihome.wan.core.ConnectionListener;
import cc.talletro.ihome.wan.core.Packet;
import cc.talletro.ihome.wan.core.PacketListener;
import cc.talletro.ihome.wan.util.CollectionsUtil;
import cc.talletro.ihome.wan.util.Logger;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractConnection implements Connection {


	protected String currentHost;
	protected int currentPort;
	/**
	 * Copy-on-write lists let the fire loops iterate a snapshot, so a listener or collector
	 * removed mid-loop causes no ConcurrentModificationException.
	 */
	protected List<PacketListener> packetListeners = new CopyOnWriteArrayList<PacketListener>();
	protected List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	protected CopyOnWriteArrayList<PacketCollector> packetCollectors = new CopyOnWriteArrayList<PacketCollector>();
	protected volatile boolean isFirstConnect = true;
	/**
	 * Epoch milliseconds of the last packet passed to firePacketCollector; it stays 0 until the
	 * first packet arrives.
	 */
	private long lastTimeStampWhenRevMsg = 0;

	@Override
	public void addConnectionListener(ConnectionListener connectionListener) {
		connectionListeners.add(connectionListener);
	}

	@Override
	public void removeConnectionListener(ConnectionListener connectionListener) {
		connectionListeners.remove(connectionListener);
	}

	@Override
	public abstract void sendPacket(Packet packet);

	@Override
	public void addPacketListener(PacketListener packetListener) {
		packetListeners.add(packetListener);
	}

	@Override
	public void removePacketListener(PacketListener packetListener) {
		packetListeners.remove(packetListener);
	}

	@Override
	public void fireConnected() {
		for (ConnectionListener connectionListener : connectionListeners) {
			connectionListener.connected();
		}
	}

	@Override
	public void fireDisconnected(int errCode) {
		for (ConnectionListener connectionListener : connectionListeners) {
			// The list is rebuilt from configurationMap for each listener, so each call sees the
			// map as it is at that moment.
			connectionListener.disconnected(errCode, CollectionsUtil.mapConvertToList(configurationMap));
		}
	}

	@Override
	public void firePacketProcessed(Packet packet) {
		for (PacketListener packetListener : packetListeners) {
			packetListener.processPacket(packet);
		}
	}

	public long getLastTimeStampWhenRevMsg() {
		return lastTimeStampWhenRevMsg;
	}

	@Override
	public boolean firePacketCollector(Packet packet) {
		// The time is stamped before the collectors run, so a packet that no collector takes still
		// counts as received.
		lastTimeStampWhenRevMsg = new Date().getTime();
		boolean doProcess = false;
		// Every collector sees every packet. The result is true if at least one collector queued
		// it; other packets go on to the packet listeners.
		for (PacketCollector c : packetCollectors) {
			if (c.processPacket(packet)) {
				doProcess = true;
			}
		}
		return doProcess;
	}


	@Override
	public Packet sendPacketCallBack(Packet mPacket) {
		Packet mCbPacket = null;
		// When not connected, nothing is sent, the packet is not checked, and null is returned.
		if (isConnected()) {
			JSONObject mJsonObject = mPacket.getJsonObject();
			// A reply can only be matched by command, so the packet needs a JSON body with a "cmd"
			// key; the filter is built from that whole object.
			if (mJsonObject == null || !mJsonObject.containsKey("cmd")) {
				throw new IllegalArgumentException("Packet 设置不正确");
			}
            PacketFilter cmdFilter;
            PacketCollector collector;
            cmdFilter = new PacketCmdFilter(mJsonObject);
            collector = new PacketCollector(cmdFilter);
            // The collector is registered before sending, so a reply that arrives before
            // pollResult starts is still queued.
            packetCollectors.add(collector);
            try {
                sendPacket(mPacket);
                // Waits at most 10 * 1000 = 10000 ms; the result is null if no matching packet
                // arrives in that time.
                mCbPacket = collector.pollResult(10 * 1000);
                return mCbPacket;
            } catch (InterruptedException e) {
                // interrupted while waiting for the reply; keeps the interrupt status and returns null
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // Other failures from sendPacket are logged, and the method then returns null.
                Logger.error(e);
            } finally {
                // The collector is removed on every path, so it cannot catch later packets after
                // its call has ended.
                packetCollectors.remove(collector);
            }
		}
		return mCbPacket;
	}


	@Override
	public String getHost() {
		return currentHost;
	}

	@Override
	public void setHost(String host) {
		currentHost = host;
	}

	@Override
	public int getPort() {
		return currentPort;
	}

	@Override
	public void setPort(int port) {
		currentPort = port;
	}


	protected Map<String, Configuration> configurationMap = new ConcurrentHashMap<String, Configuration>();

	@Override
	public void putConfiguration(Configuration configuration) {
		// Configurations are keyed by their "KEY_CONNECTION_ID" value, and a second one with the
		// same ID replaces the first. ConcurrentHashMap rejects a null key, so a configuration
		// without an ID throws NullPointerException.
		String connectionID = configuration.getString("KEY_CONNECTION_ID");
		configurationMap.put(connectionID, configuration);
	}

	@Override
	public Configuration getConfiguration(String connectionID) {
		return configurationMap.get(connectionID);
	}

	@Override
	public void removeConfiguration(String connectionID) {
		configurationMap.remove(connectionID);
	}

	@Override
	public boolean containsConfiguration(String connectionID) {
		return configurationMap.containsKey(connectionID);
	}

	@Override
	public int configurationSize() {
		return configurationMap.size();
	}

	public Map<String, Configuration> getConfigurationMap() {
		// Returns the live map, so changes made by callers affect this connection.
		return configurationMap;
	}

	public void setConfigurationMap(Map<String, Configuration> configurationMap) {
		// Replaces the map reference; later lookups and fireDisconnected use the new map.
		this.configurationMap = configurationMap;
	}


}
