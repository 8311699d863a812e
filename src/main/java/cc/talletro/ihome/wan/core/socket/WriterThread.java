/*
 * Moves packets from a queue to the socket on one daemon thread, so callers of addPacket never
 * wait on the network. Each packet becomes its JSON text, passed through the owning connection's
 * encode when isEncrpt is true, plus a newline, written as UTF-8 and flushed at once. shutdown
 * interrupts the blocked take, which ends the loop; an IOException is logged and also ends it.
 */
package cc.talletro.ihome.wan.core.socket;

import cc.talletro.ihome.wan.core.Packet;
import cc.talletro.ihome.wan.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

/** Writes queued packets to the socket in order, one (encrypted) JSON text a line. */
public class WriterThread extends Thread {
	private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();
	private final OutputStream out;
	private final SocketConnection connection;

	public WriterThread(Socket socket, SocketConnection connection) throws IOException {
		this.out = socket.getOutputStream();
		this.connection = connection;
	}

	public void run() {
		try {
			while (!isInterrupted()) {
				Packet packet = queue.take();
				String json = packet.getJsonObject().toJSONString();
				Logger.debug("write-->" + json);
				String line = (packet.isEncrpt() ? connection.encode(json) : json) + "\n";
				out.write(line.getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (InterruptedException e) {
			// shut down
		} catch (IOException e) {
			Logger.error(e);
		}
	}

	public void addPacket(Packet packet) {
		queue.offer(packet);
	}

	public void startup() {
		setDaemon(true);
		start();
	}

	public void shutdown() {
		interrupt();
	}
}
