package cc.talletro.ihome.wan.core;

/**
 * One link to a gateway server (socket or MQTT) that can carry the sessions of several gateways,
 * each kept as a Configuration under its connection ID.
 */
public interface Connection {

	/** @return 0 when connected, -1 otherwise */
	int connect(String host, int port);

	/** Logs a gateway in over this link; the gateway's result code (0 = success). */
	int login(Configuration configuration);

	void close();

	boolean isConnected();

	String encode(String text);

	String decode(String text);

	String getAppID();

	void sendPacket(Packet packet);

	/** Sends and waits for the reply with the same cmd; null on timeout. */
	Packet sendPacketCallBack(Packet packet);

	void addConnectionListener(ConnectionListener connectionListener);

	void removeConnectionListener(ConnectionListener connectionListener);

	void addPacketListener(PacketListener packetListener);

	void removePacketListener(PacketListener packetListener);

	void fireConnected();

	void fireDisconnected(int errCode);

	void firePacketProcessed(Packet packet);

	/** @return true when a waiting request took the packet */
	boolean firePacketCollector(Packet packet);

	String getHost();

	void setHost(String host);

	int getPort();

	void setPort(int port);

	void putConfiguration(Configuration configuration);

	Configuration getConfiguration(String connectionID);

	void removeConfiguration(String connectionID);

	boolean containsConfiguration(String connectionID);

	int configurationSize();
}
