package cc.talletro.ihome.wan.core;

/** Receives every incoming packet that no waiting request took. */
public interface PacketListener {
	void processPacket(Packet packet);
}
