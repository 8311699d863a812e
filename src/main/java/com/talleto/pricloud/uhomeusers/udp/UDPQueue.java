package com.talleto.pricloud.uhomeusers.udp;

import android.util.Log;

import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.udp.UDPPD;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reliable-ish UDP on its own socket (ephemeral or given local port, broadcast allowed).
 * <p>
 * Sending: each queued {@link UDPPD} is sent again on its own schedule ({@link UDPPD#isValid()},
 * 3 times 500 ms apart by default) until the peer acks it with a 4-byte datagram holding the same
 * packet ID (little-endian int at 0), or until {@link UDPPD#isTimeout()} drops it.
 * <p>
 * Receiving: a datagram of at least 12 bytes with an ID other than 0 is acked at once by sending its
 * first 4 bytes back to the sender; a repeat of the same ID from the same address within 3.2 s is
 * then ignored. Datagrams of at least 20 bytes (a header plus command, the least any reader parses)
 * go to the {@link Dispatcher}, on the receive thread.
 * <p>
 * Both loops run on daemon threads. When no socket can be opened the queue stays inert: tasks are
 * dropped, nothing is received, and nothing throws.
 */
public class UDPQueue {

	/**
	 * Gets every received datagram that is not an ack, a duplicate or too short.
	 */
	public interface Dispatcher {
		void disposeUdpData(ReceiveData recData);
	}

	private static final String TAG = "UDPQueue";
	private static final int RECEIVE_BUFFER_SIZE = 10240;
	/** Shortest datagram that is acked (header: id, size, type). */
	private static final int MIN_PACKET_LENGTH = 12;
	/** Shortest datagram handed to the dispatcher (readers read the int at 16 unchecked). */
	private static final int MIN_DISPATCH_LENGTH = 20;
	private static final int ACK_LENGTH = 4;
	/** Same ID from the same address within this time is a resend. */
	private static final long DUPLICATE_WINDOW = 3200;
	/** Pause of the send loop between two passes over the queue. */
	private static final long SEND_TICK = 50;

	private final Dispatcher mDispatcher;
	/** Packets waiting for an ack; guarded by itself. */
	private final List<UDPPD> mTasks = new ArrayList<UDPPD>();
	/** "address#id" of recently received packets, with the time they came. Receive thread only. */
	private final Map<String, Long> mReceived = new HashMap<String, Long>();
	private DatagramSocket mSocket;
	private volatile boolean mRunning;
	private Thread mSendThread;
	private Thread mReceiveThread;

	/**
	 * Binds the socket to localPort on every interface; 0 takes any free port.
	 */
	public UDPQueue(Dispatcher dispatcher, int localPort) {
		mDispatcher = dispatcher;
		try {
			mSocket = new DatagramSocket(localPort);
		} catch (SocketException e) {
			Log.w(TAG, "cannot open a UDP socket, packets will be dropped", e);
			return;
		}
		try {
			mSocket.setBroadcast(true);
		} catch (SocketException e) {
			Log.w(TAG, "broadcast not allowed on the UDP socket", e);
		}
		mRunning = true;
		mSendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				sendLoop();
			}
		}, "UDPQueue-send");
		mSendThread.setDaemon(true);
		mReceiveThread = new Thread(new Runnable() {
			@Override
			public void run() {
				receiveLoop();
			}
		}, "UDPQueue-receive");
		mReceiveThread.setDaemon(true);
		mSendThread.start();
		mReceiveThread.start();
	}

	/**
	 * Queues a packet; it is sent on the next pass of the send loop. Dropped when the queue has no
	 * socket or has been released.
	 */
	public void addTask(UDPPD task) {
		if (task == null) {
			return;
		}
		if (!mRunning) {
			Log.w(TAG, "queue not running, packet dropped");
			return;
		}
		synchronized (mTasks) {
			mTasks.add(task);
			mTasks.notifyAll();
		}
	}

	/**
	 * Stops both loops, closes the socket and forgets queued packets. The queue cannot be used
	 * afterwards.
	 */
	public void release() {
		mRunning = false;
		synchronized (mTasks) {
			mTasks.clear();
			mTasks.notifyAll();
		}
		if (mSocket != null) {
			mSocket.close();
		}
		if (mSendThread != null) {
			mSendThread.interrupt();
		}
		if (mReceiveThread != null) {
			mReceiveThread.interrupt();
		}
	}

	private void sendLoop() {
		List<UDPPD> due = new ArrayList<UDPPD>();
		try {
			while (mRunning) {
				due.clear();
				synchronized (mTasks) {
					while (mRunning && mTasks.isEmpty()) {
						mTasks.wait();
					}
					Iterator<UDPPD> it = mTasks.iterator();
					while (it.hasNext()) {
						UDPPD task = it.next();
						if (task.isTimeout()) {
							Log.v(TAG, "no ack for packet " + task.getDataId() + " to " + task.getHost() + ":"
									+ task.getPort() + ", dropped");
							it.remove();
						} else if (task.isValid()) {
							due.add(task);
						}
					}
				}
				for (UDPPD task : due) {
					send(task);
				}
				Thread.sleep(SEND_TICK);
			}
		} catch (InterruptedException e) {
			// released
		}
	}

	private void send(UDPPD task) {
		try {
			byte[] data = task.getArray();
			mSocket.send(new DatagramPacket(data, data.length, task.getAddress(), task.getPort()));
		} catch (IOException e) {
			Log.w(TAG, "send to " + task.getAddress() + ":" + task.getPort() + " failed: " + e);
		} catch (RuntimeException e) {
			Log.w(TAG, "send to " + task.getAddress() + ":" + task.getPort() + " failed", e);
		}
	}

	private void receiveLoop() {
		byte[] buffer = new byte[RECEIVE_BUFFER_SIZE];
		while (mRunning) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				mSocket.receive(packet);
			} catch (IOException e) {
				if (!mRunning || mSocket.isClosed()) {
					break;
				}
				Log.w(TAG, "receive failed: " + e);
				continue;
			}
			try {
				handle(packet);
			} catch (RuntimeException e) {
				// One bad packet or a failing dispatcher must not end the receive loop.
				Log.w(TAG, "handling a received packet failed", e);
			}
		}
	}

	private void handle(DatagramPacket packet) {
		int length = packet.getLength();
		byte[] data = new byte[length];
		System.arraycopy(packet.getData(), packet.getOffset(), data, 0, length);
		InetAddress address = packet.getAddress();
		int port = packet.getPort();

		if (length == ACK_LENGTH) {
			acked(ByteConvert.getInt(data));
			return;
		}
		if (length < MIN_PACKET_LENGTH) {
			return;
		}
		int id = ByteConvert.getInt(data);
		if (id != 0) {
			sendAck(data, address, port);
			if (isDuplicate(address, id)) {
				return;
			}
		}
		if (length < MIN_DISPATCH_LENGTH) {
			return;
		}
		mDispatcher.disposeUdpData(new ReceiveData(address, port, data));
	}

	/**
	 * Removes the queued packets with this ID and runs their callbacks.
	 */
	private void acked(int id) {
		List<UDPPD> done = new ArrayList<UDPPD>();
		synchronized (mTasks) {
			Iterator<UDPPD> it = mTasks.iterator();
			while (it.hasNext()) {
				UDPPD task = it.next();
				if (task.getDataId() == id) {
					it.remove();
					done.add(task);
				}
			}
		}
		for (UDPPD task : done) {
			task.call();
		}
	}

	private void sendAck(byte[] data, InetAddress address, int port) {
		try {
			mSocket.send(new DatagramPacket(data, ACK_LENGTH, address, port));
		} catch (IOException e) {
			Log.w(TAG, "ack to " + address + ":" + port + " failed: " + e);
		}
	}

	/**
	 * Records the packet and tells whether the same ID came from the same address within
	 * DUPLICATE_WINDOW. Entries older than the window are forgotten.
	 */
	private boolean isDuplicate(InetAddress address, int id) {
		long now = System.currentTimeMillis();
		Iterator<Long> it = mReceived.values().iterator();
		while (it.hasNext()) {
			if (now - it.next() >= DUPLICATE_WINDOW) {
				it.remove();
			}
		}
		String key = address.getHostAddress() + "#" + id;
		if (mReceived.containsKey(key)) {
			return true;
		}
		mReceived.put(key, now);
		return false;
	}
}
