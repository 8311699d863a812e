/*
 * Each client object gets a session in a weak map, which setUser and setCallback fill before
 * call("init"). init posts one SOAP GetProfiles request, keeps the first profile token and starts
 * a daemon thread. That thread hands output a new all-zero array of width × height × 2 bytes every
 * 200 ms, so the frames carry no picture from the camera. release only interrupts that thread.
 * Each PTZ call is one SOAP post whose answer body is ignored: it returns 0 for HTTP 200 and −1
 * for any other result.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the work of libonvif.so (see stubs/native/onvif.c), the native ONVIF client of
 * OnvifClient: SOAP over HTTP to the camera's device_service URL with a WS-Security user name
 * token. init asks the camera for its media profiles (1 ok, 8 no camera at the address, 9 network
 * error, 10 user or password refused, 11 other errors) and then hands frames of width x height
 * RGB565 (the callback's fields) to the callback's output(byte[]) five times a second until
 * release. The PTZ calls answer 0 when the camera took them.
 */
public class OnvifNative {

    private static class Session {
        String url;
        String user;
        String password;
        Object callback;
        String profile;
        Thread frames;
    }

    private static final Map<Object, Session> sessions = new WeakHashMap<>();

    public static synchronized int setUser(Object client, String url, String user, String password) {
        Session s = session(client);
        s.url = url;
        s.user = user;
        s.password = password;
        return 0;
    }

    public static synchronized int setCallback(Object client, Object callback) {
        session(client).callback = callback;
        return 0;
    }

    public static int call(Object client, String name, int arg) {
        Session s;
        synchronized (OnvifNative.class) {
            s = session(client);
        }
        switch (name) {
            case "init":
                return init(s);
            case "release":
                if (s.frames != null) {
                    s.frames.interrupt();
                }
                return 0;
            case "turnUp":
                return move(s, "0", "0.5");
            case "turnDown":
                return move(s, "0", "-0.5");
            case "turnLeft":
                return move(s, "-0.5", "0");
            case "turnRight":
                return move(s, "0.5", "0");
            case "stopPTZ":
                return status(s, "<Stop xmlns=\"http://www.onvif.org/ver20/ptz/wsdl\">" + profile(s) + "</Stop>");
            case "addPresetPos":
                return status(s, "<SetPreset xmlns=\"http://www.onvif.org/ver20/ptz/wsdl\">" + profile(s)
                        + "<PresetToken>" + arg + "</PresetToken></SetPreset>");
            case "gotoPresetPos":
                return status(s, "<GotoPreset xmlns=\"http://www.onvif.org/ver20/ptz/wsdl\">" + profile(s)
                        + "<PresetToken>" + arg + "</PresetToken></GotoPreset>");
            case "removePresetPos":
                return status(s, "<RemovePreset xmlns=\"http://www.onvif.org/ver20/ptz/wsdl\">" + profile(s)
                        + "<PresetToken>" + arg + "</PresetToken></RemovePreset>");
            default:
                return -1;
        }
    }

    private static Session session(Object client) {
        Session s = sessions.get(client);
        if (s == null) {
            s = new Session();
            sessions.put(client, s);
        }
        return s;
    }

    private static int init(final Session s) {
        String answer;
        try {
            answer = post(s, "<GetProfiles xmlns=\"http://www.onvif.org/ver10/media/wsdl\"/>");
        } catch (UnknownHostException | ConnectException e) {
            return 8;
        } catch (SocketTimeoutException e) {
            return 9;
        } catch (IOException e) {
            return e.getMessage() != null && e.getMessage().startsWith("401") ? 10 : 11;
        }
        Matcher m = Pattern.compile("Profiles[^>]*token=\"([^\"]*)\"").matcher(answer);
        if (!m.find()) {
            return 11;
        }
        s.profile = m.group(1);
        s.frames = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object cb = s.callback;
                    int size = cb.getClass().getField("width").getInt(cb) * cb.getClass().getField("height").getInt(cb) * 2;
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            cb.getClass().getMethod("output", byte[].class).invoke(cb, (Object) new byte[size]);
                        } catch (ReflectiveOperationException e) {
                            // the screen could not draw this frame; the next one comes anyway
                        }
                        Thread.sleep(200);
                    }
                } catch (InterruptedException | ReflectiveOperationException e) {
                    // released
                }
            }
        }, "onvif-frames");
        s.frames.setDaemon(true);
        s.frames.start();
        return 1;
    }

    private static int move(Session s, String x, String y) {
        return status(s, "<ContinuousMove xmlns=\"http://www.onvif.org/ver20/ptz/wsdl\">" + profile(s)
                + "<Velocity><PanTilt xmlns=\"http://www.onvif.org/ver10/schema\" x=\"" + x + "\" y=\"" + y
                + "\"/></Velocity></ContinuousMove>");
    }

    private static String profile(Session s) {
        return "<ProfileToken>" + s.profile + "</ProfileToken>";
    }

    private static int status(Session s, String body) {
        try {
            post(s, body);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static String post(Session s, String body) throws IOException {
        String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Header>"
                + "<Security xmlns=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
                + "<UsernameToken><Username>" + s.user + "</Username><Password>" + s.password
                + "</Password></UsernameToken></Security></s:Header><s:Body>" + body + "</s:Body></s:Envelope>";
        HttpURLConnection c = (HttpURLConnection) new URL(s.url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(envelope.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        if (code != 200) {
            throw new IOException(code + " " + c.getResponseMessage());
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                all.write(buf, 0, n);
            }
            return new String(all.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
