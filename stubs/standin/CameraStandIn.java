/*
 * Serves every camera from one HttpServer context, sorting requests by path: the two stream paths
 * loop until the client goes away, ONVIF SOAP is matched by regular expressions on the raw body,
 * and the other CGI paths need Basic auth or user and pwd query values. No motor or sensor stands
 * behind it: each move is one step of pan or tilt, and the streams repeat the same fixed frames
 * instead of live pictures.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the network cameras the app watches, on an HTTP port of loopback: the Easyn "F"
 * MJPEG camera (videostream.cgi, decoder_control.cgi), the Hi3510 "H3" H.264 camera
 * (/livestream/12, ptzctrl.cgi, param.cgi, preset.cgi) and an ONVIF camera (SOAP on
 * /onvif/device_service: GetProfiles, ContinuousMove, Stop, SetPreset, GotoPreset, RemovePreset).
 * It holds a user and password (refused with 401 otherwise), its pan/tilt position, its presets,
 * its frame rate and the frames it streams; each command it takes is kept in {@link #commands}
 * ("up", "down", "left", "right", "stop", "set 1", "goto 1", "fps 4" ...).
 */
public class CameraStandIn {
    public final String user;
    public final String password;
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, int[]> presets = new ConcurrentHashMap<>();
    public volatile int pan;
    public volatile int tilt;
    public volatile int fps = 15;
    /** The H.264 parameter sets and frame the H3 stream sends, and the JPEG frame of the F stream. */
    public byte[] sps = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e}, pps = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80},
            sei = {0, 0, 0, 1, 0x06, 0x05, 0x01, (byte) 0x80}, h264Frame = frame(0x65, 2000), jpeg = frame(0xd8, 2000);

    private final HttpServer server;

    public CameraStandIn(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> q = HttpStandIn.parseForm(x.getRequestURI().getRawQuery());
        String auth = x.getRequestHeaders().getFirst("Authorization");
        boolean basic = ("Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8))).equals(auth);
        switch (path) {
            case "/onvif/device_service":
                onvif(x);
                return;
            case "/videostream.cgi":
                if (!(user.equals(q.get("user")) && password.equals(q.get("pwd")))) {
                    refuse(x);
                    return;
                }
                stream(x, false);
                return;
            case "/livestream/12":
                if (!(user + " " + password).equals(auth)) {
                    refuse(x);
                    return;
                }
                stream(x, true);
                return;
            default:
                break;
        }
        if (!basic && !(user.equals(q.get("user")) && password.equals(q.get("pwd")))) {
            refuse(x);
            return;
        }
        String answer = "ok";
        if (path.equals("/decoder_control.cgi")) {
            int command = Integer.parseInt(q.get("command"));
            if (command >= 30) {
                preset((command - 30) % 2 == 0 ? "set" : "goto", String.valueOf((command - 30) / 2 + 1));
            } else {
                move(new String[]{"up", "", "down", "", "left", "", "right"}[command]);
            }
        } else if (path.equals("/cgi-bin/hi3510/ptzctrl.cgi")) {
            move(q.get("-act"));
        } else if (path.equals("/web/cgi-bin/hi3510/preset.cgi")) {
            preset(q.get("-act"), q.get("-number"));
        } else if (path.equals("/cgi-bin/hi3510/param.cgi") && "getvencattr".equals(q.get("cmd"))) {
            answer = "var fps_2=\"" + fps + "\";\r\nvar bps_2=\"512\";\r\n";
        } else if (path.equals("/cgi-bin/hi3510/param.cgi") && "setvencattr".equals(q.get("cmd"))) {
            fps = Integer.parseInt(q.get("-fps"));
            commands.add("fps " + fps);
        } else {
            reply(x, 404, "text/plain", "not found");
            return;
        }
        reply(x, 200, "text/plain", answer);
    }

    private void move(String direction) {
        pan += "right".equals(direction) ? 1 : "left".equals(direction) ? -1 : 0;
        tilt += "up".equals(direction) ? 1 : "down".equals(direction) ? -1 : 0;
        commands.add(direction);
    }

    private void preset(String act, String number) {
        if ("set".equals(act)) {
            presets.put(number, new int[]{pan, tilt});
        } else if ("remove".equals(act)) {
            presets.remove(number);
        } else if (presets.containsKey(number)) {
            pan = presets.get(number)[0];
            tilt = presets.get(number)[1];
        }
        commands.add(act + " " + number);
    }

    /** ONVIF SOAP: the user name token must match; the Body's first element is the call. */
    private void onvif(HttpExchange x) throws IOException {
        String body = new String(HttpStandIn.readAll(x.getRequestBody()), StandardCharsets.UTF_8);
        // The credentials must appear as plain text anywhere in the body, so a WS-Security
        // password digest, which ONVIF devices accept, is refused here.
        if (!body.contains("<Username>" + user + "</Username>") || !body.contains("<Password>" + password + "</Password>")) {
            refuse(x);
            return;
        }
        Matcher call = Pattern.compile("<s:Body><(\\w+)").matcher(body);
        Matcher token = Pattern.compile("<PresetToken>([^<]*)</PresetToken>").matcher(body);
        String method = call.find() ? call.group(1) : "";
        String answer = "";
        switch (method) {
            case "GetProfiles":
                answer = "<trt:Profiles token=\"profile_1\" fixed=\"true\"><tt:Name>main</tt:Name></trt:Profiles>";
                break;
            case "ContinuousMove": {
                Matcher v = Pattern.compile("x=\"([-0-9.]+)\" y=\"([-0-9.]+)\"").matcher(body);
                v.find();
                double dx = Double.parseDouble(v.group(1));
                double dy = Double.parseDouble(v.group(2));
                // A ContinuousMove becomes one step in one direction, x checked before y, and its
                // speed is dropped; an ONVIF camera keeps moving at the given velocity until Stop.
                move(dx > 0 ? "right" : dx < 0 ? "left" : dy > 0 ? "up" : "down");
                break;
            }
            case "Stop":
                commands.add("stop");
                break;
            case "SetPreset":
            case "GotoPreset":
            case "RemovePreset":
                token.find();
                preset(method.substring(0, method.length() - 6).toLowerCase(), token.group(1));
                answer = method.equals("SetPreset") ? "<tptz:PresetToken>" + token.group(1) + "</tptz:PresetToken>" : "";
                break;
            default:
                // An unknown call gets HTTP 400 with plain text rather than the SOAP fault an
                // ONVIF device sends.
                reply(x, 400, "application/soap+xml", "unknown call " + method);
                return;
        }
        reply(x, 200, "application/soap+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:tt=\"http://www.onvif.org/ver10/schema\""
                + " xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\" xmlns:tptz=\"http://www.onvif.org/ver20/ptz/wsdl\">"
                + "<s:Body><" + method + "Response>" + answer + "</" + method + "Response></s:Body></s:Envelope>");
    }

    /**
     * The F stream: per frame a 54-byte part header up to "Content-Length: ", the length, a blank
     * line, the JPEG and CRLF. The H3 stream: a 151-byte preamble, then records of a 20-byte header
     * (big-endian int at 4 = payload + 12) and the payload: SPS, PPS, SEI, then frames. Frames come at the
     * camera's frame rate.
     */
    private void stream(HttpExchange x, boolean h264) throws IOException {
        x.getResponseHeaders().set("Content-Type", h264 ? "application/octet-stream" : "multipart/x-mixed-replace;boundary=ipcamera");
        x.sendResponseHeaders(200, 0);
        OutputStream out = x.getResponseBody();
        try {
            if (h264) {
                byte[] preamble = new byte[151];
                byte[] text = "HiIpcam stream 12 video H264".getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(text, 0, preamble, 0, text.length);
                out.write(preamble);
                out.write(record(sps));
                out.write(record(pps));
                out.write(record(sei));
            }
            while (true) {
                Thread.sleep(1000 / Math.max(fps, 1));
                out.write(h264 ? record(h264Frame)
                        : concat(("--ipcamera\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII), jpeg, "\r\n".getBytes(StandardCharsets.US_ASCII)));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the app closed the stream
        } finally {
            x.close();
        }
    }

    private static byte[] record(byte[] payload) {
        byte[] head = new byte[20];
        head[0] = '$';
        ByteBuffer.wrap(head).putInt(4, payload.length + 12);
        return concat(head, payload);
    }

    private static byte[] frame(int marker, int size) {
        byte[] b = new byte[size];
        b[0] = (byte) 0xff;
        b[1] = (byte) marker;
        for (int i = 2; i < size; i++) {
            b[i] = (byte) (i * 31);
        }
        return b;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            all.write(p, 0, p.length);
        }
        return all.toByteArray();
    }

    private static void refuse(HttpExchange x) throws IOException {
        x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
        reply(x, 401, "text/plain", "unauthorized");
    }

    private static void reply(HttpExchange x, int code, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }
}
