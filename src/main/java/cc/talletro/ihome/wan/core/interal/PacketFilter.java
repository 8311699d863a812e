/*
 * Decides whether one incoming packet is wanted; true accepts it.
 */
package cc.talletro.ihome.wan.core.interal;

import cc.talletro.ihome.wan.core.Packet;

public interface PacketFilter {
	boolean accept(Packet packet);
}
