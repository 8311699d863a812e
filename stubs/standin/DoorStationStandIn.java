package standin;

import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.pricloud.utils.MD5;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the U9 door station / indoor unit of the video intercom, on UDP (control, 7800 in
 * the start) and TCP (monitor video) of a loopback address (127.0.0.2: the app binds 7800 and 8800
 * itself). It learns the phone's address from the packets the phone sends (the extension register
 * first), can ring it as the indoor unit passing on a call from its door camera
 * ({@link #ring()}) and hang up ({@link #hangUp()}), and while a call is answered it streams its
 * frames and ADPCM audio to the phone's media port 8800. It answers a monitor request (direct, or
 * through the relay) that carries the MD5 of its password with "monitor ok" (codec MPEG-4), or
 * "verify failed" / "busy", and then serves its video on its TCP port as length-prefixed frames.
 * Every command it takes is kept in {@link #events}: "register", "permitted", "denied", "talk",
 * "transtalk", "over", "transover", "unlock", "monitor", "monitor over", "viewer", "keepalive".
 */
public class DoorStationStandIn extends UdpStandIn {
    public static final int MEDIA_PORT = 8800;

    public final String id;
    public final String password;
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** The frame it streams and shows when monitored, and the ADPCM audio of its microphone. */
    public byte[] videoFrame = pattern(1200), audio = pattern(256);
    public volatile InetSocketAddress phone;
    /** false: a door camera that sends nothing during a call. */
    public volatile boolean streaming = true;

    private final ServerSocket video;
    private volatile boolean inCall;
    private Thread media;

    public DoorStationStandIn(String host, int port, int videoPort, String id, String password) throws IOException {
        super(host, port);
        this.id = id;
        this.password = password;
        video = new ServerSocket(videoPort, 5, InetAddress.getByName(host));
        Thread t = new Thread(this::serveVideo, "door-video");
        t.setDaemon(true);
        t.start();
    }

    public int videoPort() {
        return video.getLocalPort();
    }

    @Override
    public void stop() {
        inCall = false;
        super.stop();
        try {
            video.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The indoor unit passes a call from its door camera (this address) to the phone. */
    public void ring() {
        byte[] p = packet(96, 0);
        putInt(p, 12, 0x0107);
        p[64] = 1;
        p[68] = 1;
        byte[] ip = host().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(ip, 0, p, 76, ip.length);
        send(p, phone);
    }

    /** The caller hangs up. */
    public void hangUp() {
        inCall = false;
        byte[] p = packet(76, 0);
        putInt(p, 12, 3);
        send(p, phone);
    }

    @Override
    protected void handle(byte[] d, InetSocketAddress from) {
        int type = ByteConvert.getInt(d, 8);
        if (type == 0x8008) {
            phone = from;
            events.add("register");
        } else if (type == 18 && d.length >= 44) {
            String md5 = new String(d, 12, 32, StandardCharsets.US_ASCII);
            int answer = inCall ? 259 : md5.equalsIgnoreCase(MD5.getMd5(password)) ? 258 : 260;
            events.add("monitor");
            byte[] r = packet(76, 0);
            putInt(r, 12, answer);
            putInt(r, 64, 1);
            putInt(r, 68, 1);
            putShort(r, 72, 320);
            putShort(r, 74, 240);
            send(r, from);
        } else if (type == 19) {
            events.add("monitor over");
        } else if (type == 0 && d.length >= 16) {
            int cmd = ByteConvert.getInt(d, 12);
            String event = cmd == 0x0110 ? "permitted" : cmd == 0x0111 ? "denied" : cmd == 2 ? "talk"
                    : cmd == 0x0109 ? "transtalk" : cmd == 3 ? "over" : cmd == 0x0108 ? "transover" : cmd == 4 ? "unlock" : null;
            if (event == null) {
                return;
            }
            phone = from;
            events.add(event);
            if (event.equals("permitted")) {
                startMedia();
            } else if (event.equals("over") || event.equals("transover")) {
                inCall = false;
            }
        }
    }

    /** Frames of (video + audio) in 512-byte packets behind the 28-byte media header, ten a second. */
    private synchronized void startMedia() {
        inCall = true;
        if (media != null && media.isAlive()) {
            return;
        }
        media = new Thread(() -> {
            InetSocketAddress to = new InetSocketAddress(phone.getAddress(), MEDIA_PORT);
            for (int seq = 1; inCall && streaming && !socket.isClosed(); seq++) {
                byte[] all = new byte[videoFrame.length + audio.length];
                System.arraycopy(videoFrame, 0, all, 0, videoFrame.length);
                System.arraycopy(audio, 0, all, videoFrame.length, audio.length);
                int count = (all.length + 511) / 512;
                for (int i = 0; i < count; i++) {
                    int len = Math.min(512, all.length - i * 512);
                    byte[] p = new byte[28 + len];
                    putInt(p, 0, count);
                    putShort(p, 4, 512);
                    putShort(p, 6, i);
                    putShort(p, 8, audio.length);
                    putShort(p, 12, len + 28);
                    putInt(p, 16, seq);
                    putShort(p, 20, videoFrame.length);
                    putShort(p, 22, seq);
                    System.arraycopy(all, i * 512, p, 28, len);
                    try {
                        socket.send(new DatagramPacket(p, p.length, to));
                    } catch (IOException e) {
                        return;
                    }
                }
                sleep(100);
            }
        }, "door-media");
        media.setDaemon(true);
        media.start();
    }

    /** Each viewer gets [u16 LE length incl. these 2 bytes][frame] ten times a second; it sends "abcd" to stay. */
    private void serveVideo() {
        while (!video.isClosed()) {
            try {
                final Socket s = video.accept();
                events.add("viewer");
                Thread keepAlive = new Thread(() -> {
                    byte[] b = new byte[4];
                    try (InputStream in = s.getInputStream()) {
                        while (in.read(b) == 4 && Arrays.equals(b, "abcd".getBytes(StandardCharsets.US_ASCII))) {
                            events.add("keepalive");
                        }
                    } catch (IOException e) {
                        // the viewer left
                    }
                });
                keepAlive.setDaemon(true);
                keepAlive.start();
                Thread frames = new Thread(() -> {
                    try (OutputStream out = s.getOutputStream()) {
                        while (!s.isClosed()) {
                            byte[] f = new byte[videoFrame.length + 2];
                            putShort(f, 0, f.length);
                            System.arraycopy(videoFrame, 0, f, 2, videoFrame.length);
                            out.write(f);
                            sleep(100);
                        }
                    } catch (IOException e) {
                        // the viewer left
                    }
                });
                frames.setDaemon(true);
                frames.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] pattern(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 7 + 1);
        }
        return b;
    }
}
