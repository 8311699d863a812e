/*
 * Reads newline-terminated text from a socket as UTF-8 on its own thread, passing each line
 * through the connection's decode and parsing it as a JSON object. Each result becomes an
 * ACTION_READ packet offered to packet collectors first and to general listeners only if none
 * accepts it. End of stream fires disconnect code -1; read timeouts and other I/O or runtime
 * failures fire code 2.
 */
package cc.talletro.ihome.wan.core.socket;

import cc.talletro.ihome.wan.core.Connection;
import cc.talletro.ihome.wan.core.Packet;
import cc.talletro.ihome.wan.util.Logger;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ReaderThread extends Thread {
	private Connection connection;
	private BufferedReader reader;

	public ReaderThread(Socket socket, Connection connection) throws UnsupportedEncodingException, IOException {
		initReader(socket, connection);
	}

	public void initReader(Socket socket, Connection connection) throws UnsupportedEncodingException, IOException {
		this.connection = connection;
		this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
	}

	public void run() {
		Logger.debug("readthread:start Read Thread");
		try {
			readDataFromSocket();
		} catch (SocketTimeoutException te) {
			Logger.error(te);
			Logger.debug("read thread execpetion");
			connection.fireDisconnected(2);
		} catch (SocketException se) {
			// A message starting with "socket closed" in any case is what a read on a locally
			// closed socket raises, so it ends the thread without a disconnect event.
			if (!se.getMessage().toLowerCase().startsWith("Socket Closed".toLowerCase())) {
				Logger.error(se);
				Logger.debug("read thread execpetion");
				connection.fireDisconnected(2);
			}
		} catch (IOException e) {
			Logger.error(e);
			connection.fireDisconnected(2);
		} catch (RuntimeException e) {
			Logger.error(e);
			connection.fireDisconnected(2);
		} finally {
			Logger.debug("readthread:over Read Thread");
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void readDataFromSocket() throws IOException {
		Packet packet;
		String data;
		while (!isInterrupted() && reader != null) {
			data = reader.readLine();
			// readLine returns null only when the peer has closed its side of the stream.
			if (null == data) {
				Logger.error("Read a null line, the socket is closed.");
				connection.fireDisconnected(-1);
				break;
			}
			data = connection.decode(data);
			Logger.debug("read<--" + data);
			packet = new Packet("ACTION_READ", JSON.parseObject(data));
			if (!connection.firePacketCollector(packet)) {
				connection.firePacketProcessed(packet);
			}
		}
	}

	public void startup() {
		this.start();
	}

	/**
	 * The interrupt is seen only between lines; a readLine blocked on the socket returns when data
	 * arrives, the stream ends or the socket is closed, as SocketConnection.close does right after
	 * this.
	 */
	public void shutdown() {
		try {
			this.interrupt();
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
