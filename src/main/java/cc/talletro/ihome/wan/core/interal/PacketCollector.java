package cc.talletro.ihome.wan.core.interal;

import cc.talletro.ihome.wan.core.Packet;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Queues packets that pass its filter until a caller polls them, and is used for one request-reply
 * exchange.
 */
public class PacketCollector {

    private boolean cancelled = false;
    private PacketFilter packetFilter;
    private ArrayBlockingQueue<Packet> resultQueue;


    /**
     * Creates a new result collector.
     *
     * @param packetFilter the packet filter to use.
     * @param maxSize the capacity of the result queue.
     */
    protected PacketCollector(PacketFilter packetFilter, int maxSize) {
        // Create an array blocking queue with a capacity of maxSize
        this.resultQueue = new ArrayBlockingQueue<Packet>(maxSize);
        this.packetFilter = packetFilter;
    }

    public PacketCollector(PacketFilter packetFilter) {
        // Capacity 1: only the newest matching packet is kept.
        this(packetFilter, 1);
    }

    /**
     * Marks the PacketCollector as cancelled.
     */
    public void cancel() {
        if (!cancelled) {
            cancelled = true;
        }
    }

    /**
     * Returns the packet filter associated with this packet collector. The packet filter
     * is used to determine what packets are queued as results to this PacketCollector.
     *
     * @return the packet filter associated with this packet collector.
     */
    public PacketFilter getPacketFilter() {
        return packetFilter;
    }

    /**
     * Returns the next available packet from the collector without blocking.
     *
     * @return the next available packet, or null if there is none.
     */
    public Packet pollResult() {
        return resultQueue.poll();
    }

    /**
     * Returns the next available packet from the collector. If there are no messages available,
     * this method will block until a message is reported or the specified timeout passes.
     *
     * @param timeout the amount of time to wait for the next packet (in milleseconds).
     * @return the next available packet, or null if the timeout passes.
     */
    public Packet pollResult(long timeout) throws InterruptedException {
        return resultQueue.poll(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Processes a packet to see if it meets the criteria for this PacketCollector.
     * If so, the packet is added to the result queue.
     *
     * @param packet the packet to process.
     * @return true if the packet was queued.
     */
    public boolean processPacket(Packet packet) {
        if (packet == null) {
            return false;
        }
        // A null filter accepts every packet.
        if (packetFilter == null || packetFilter.accept(packet)) {
            // When the queue is full, the oldest entry is dropped until the new packet fits, so
            // the newest matches are kept.
            while (!resultQueue.offer(packet)) {
                // Since we know the queue is full, this poll should never actually block.
                resultQueue.poll();
            }
            return true;
        }
        return false;
    }

}
