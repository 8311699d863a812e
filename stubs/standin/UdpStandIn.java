package standin;

import com.talleto.pricloud.uhomeusers.util.ByteConvert;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN base of the smart home's UDP devices (home gateway, relay server): one socket on a
 * loopback address. Every datagram of 12 bytes or more with an ID is acked with its first 4
 * bytes; a resend (same sender and ID) is acked again but handled once; 4-byte acks are dropped.
 */
abstract class UdpStandIn {
    static final Charset GBK = Charset.forName("GBK");

    protected final DatagramSocket socket;
    private final Set<String> seen = ConcurrentHashMap.newKeySet();
    /** Shared by all stand-ins, so a new one never repeats an ID the app has just seen. */
    private static final AtomicInteger ids = new AtomicInteger(1000);

    UdpStandIn(String host, int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(host, port));
        Thread thread = new Thread(this::loop, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    public String host() {
        return socket.getLocalAddress().getHostAddress();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    /** A request (12 bytes or more) from sender. */
    protected abstract void handle(byte[] data, InetSocketAddress from);

    private void loop() {
        byte[] buffer = new byte[10240];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                continue;
            }
            byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            InetSocketAddress from = (InetSocketAddress) packet.getSocketAddress();
            if (data.length < 12) {
                continue;
            }
            int id = ByteConvert.getInt(data);
            if (id != 0) {
                send(Arrays.copyOf(data, 4), from);
                if (!seen.add(from + "#" + id)) {
                    continue;
                }
            }
            try {
                handle(data, from);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** A packet of size bytes with a fresh ID, its size and its type. */
    protected byte[] packet(int size, int type) {
        byte[] b = new byte[size];
        putInt(b, 0, ids.incrementAndGet());
        putInt(b, 4, size);
        putInt(b, 8, type);
        return b;
    }

    protected void send(byte[] data, InetSocketAddress to) {
        try {
            socket.send(new DatagramPacket(data, data.length, to));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void putInt(byte[] b, int offset, int value) {
        System.arraycopy(ByteConvert.intTobyte(value), 0, b, offset, 4);
    }

    static void putShort(byte[] b, int offset, int value) {
        System.arraycopy(ByteConvert.intTobyte(value), 0, b, offset, 2);
    }

    /** A fixed GBK field, NUL padded. */
    static void putString(byte[] b, int offset, String s, int length) {
        byte[] bytes = s.getBytes(GBK);
        System.arraycopy(bytes, 0, b, offset, Math.min(bytes.length, length - 1));
    }

    static String getString(byte[] b, int offset, int length) {
        return new String(b, offset, length, GBK).trim();
    }
}
