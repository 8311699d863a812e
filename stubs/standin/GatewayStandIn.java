package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * STAND-IN for the gateway cloud server of the ihome SDK and the home gateways behind it, run
 * in-process on loopback. The cloud listens for apps on TCP (one JSON object a line, DES keyed by
 * the MD5 of the phone's imei once it registered), on each of its hosts; a gateway held by
 * another host is redirected there (14). The gateways hold devices, rooms and scenes, answer each
 * command from what they hold and change it, answer LAN searches on UDP, and take the same
 * commands over an MQTT broker (Device/&lt;gwID&gt;/request, answers on Device/&lt;gwID&gt;/data).
 */
public class GatewayStandIn {

    /** A device behind a gateway; its endpoints ("14", "15" ...) and their states. */
    public static class Device {
        public final String devID;
        public final String type;
        public String name;
        public final Map<String, String> eps = new LinkedHashMap<>();
        /** The door lock's password. */
        public String pwd = "123456";
        /** Seconds of the last blink asked for. */
        public String blink;

        public Device(String devID, String type, String name, String... epData) {
            this.devID = devID;
            this.type = type;
            this.name = name;
            for (int i = 0; i < epData.length; i++) {
                eps.put(String.valueOf(14 + i), epData[i]);
            }
        }

        /** Switches toggle on "3"; ep "0" sets every endpoint, a digit each; the arm takes 2/3. */
        List<String> control(String ep, String data) {
            if ("0".equals(ep)) {
                int i = 0;
                for (String e : eps.keySet()) {
                    eps.put(e, data.substring(i, ++i));
                }
                return new ArrayList<>(eps.keySet());
            }
            String now = eps.get(ep);
            if ("25".equals(type)) {
                eps.put(ep, "0" + data);
            } else if ("70".equals(type)) {
                // "9" + length + password is checked (144 right, 145 wrong); "11" then opens.
                eps.put(ep, data.startsWith("9") ? (data.equals("9" + pwd.length() + pwd) ? "144" : "145")
                        : "11".equals(data) && "144".equals(now) ? "1" : now);
            } else {
                eps.put(ep, "3".equals(data) ? ("1".equals(now) ? "0" : "1") : data);
            }
            return Collections.singletonList(ep);
        }
    }

    public static class Gateway {
        public final String gwID;
        public final String pwd;
        public boolean online = true;
        /** The cloud host the gateway is connected to. */
        public String host = "127.0.0.1";
        public final Map<String, Device> devices = new LinkedHashMap<>();
        /** Devices waiting to join until joining is permitted. */
        public final List<Device> joining = new ArrayList<>();
        public final Map<String, String> rooms = new LinkedHashMap<>();
        public final Map<String, String> scenes = new LinkedHashMap<>();

        public Gateway(String gwID, String pwd) {
            this.gwID = gwID;
            this.pwd = pwd;
        }

        public Device add(Device device) {
            devices.put(device.devID, device);
            return device;
        }
    }

    private static GatewayStandIn shared;

    public final Map<String, Gateway> gateways = new ConcurrentHashMap<>();
    /** Every request that reached the cloud or a gateway, decrypted. */
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Milliseconds the gateways take to answer a heartbeat. */
    public volatile long heartbeatDelay;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r));
    private MqttClient mqtt;

    /** The cloud on every host at port, the LAN search on the first host at searchPort. */
    public GatewayStandIn(int port, int searchPort, String... hosts) throws IOException {
        for (String host : hosts) {
            ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
            daemon(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        daemon(() -> serve(socket, host)).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
        }
        DatagramSocket udp = new DatagramSocket(new InetSocketAddress(hosts[0], searchPort));
        daemon(() -> search(udp)).start();
    }

    /** One for the whole run (the ports are fixed); server.host points the app at it. */
    public static synchronized GatewayStandIn shared(int port, int searchPort) throws IOException {
        if (shared == null) {
            shared = new GatewayStandIn(port, searchPort, "127.0.0.1", "127.0.0.2");
        }
        System.setProperty("server.host", "127.0.0.1");
        return shared;
    }

    /** Forgets every gateway and request. */
    public GatewayStandIn reset() {
        gateways.clear();
        received.clear();
        heartbeatDelay = 0;
        return this;
    }

    public Gateway addGateway(String gwID, String pwd) {
        Gateway g = new Gateway(gwID, pwd);
        gateways.put(gwID, g);
        return g;
    }

    /** How many requests with this cmd arrived. */
    public int count(String cmd) {
        synchronized (received) {
            return (int) received.stream().filter(r -> cmd.equals(r.getString("cmd"))).count();
        }
    }

    /** The last request with this cmd, or null. */
    public JSONObject last(String cmd) {
        synchronized (received) {
            return received.stream().filter(r -> cmd.equals(r.getString("cmd"))).reduce((a, b) -> b).orElse(null);
        }
    }

    /** Lets the gateways take commands over the MQTT broker at url (tcp://host:port). */
    public synchronized void connectBroker(String url) throws MqttException {
        if (mqtt != null) {
            return;
        }
        mqtt = new MqttClient(url, "gateway-stand-in", new MemoryPersistence());
        mqtt.connect();
        mqtt.subscribe("Device/+/request", 1, (topic, message) -> {
            JSONObject request = JSON.parseObject(new String(message.getPayload(), StandardCharsets.UTF_8));
            received.add(request);
            Gateway g = gateways.get(topic.split("/")[1]);
            for (JSONObject answer : answer(g, request)) {
                timer.execute(() -> {
                    try {
                        mqtt.publish("Device/" + g.gwID + "/data", answer.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "GatewayStandIn");
        t.setDaemon(true);
        return t;
    }

    /** One app on the cloud: its line key and the gateway it logged in. */
    private void serve(Socket socket, String host) {
        String[] key = {null};
        Gateway gateway = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = socket.getOutputStream();
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject request = JSON.parseObject(line.startsWith("{") ? line : des(Cipher.DECRYPT_MODE, key[0], line));
                received.add(request);
                String cmd = request.getString("cmd");
                if ("01".equals(cmd)) {
                    key[0] = md5(request.getString("imeiId")).substring(0, 8);
                    send(out, key[0], message("01", null));
                } else if ("00".equals(cmd)) {
                    timer.schedule(() -> send(out, key[0], message("00", null)), heartbeatDelay, TimeUnit.MILLISECONDS);
                } else if ("03".equals(cmd)) {
                    gateway = login(request.getJSONArray("data").getJSONObject(0), host, out, key[0]);
                } else if (gateway != null) {
                    for (JSONObject answer : answer(gateway, request)) {
                        send(out, key[0], answer);
                    }
                }
            }
        } catch (Exception e) {
            // the app went away
        }
    }

    private Gateway login(JSONObject data, String host, OutputStream out, String key) {
        Gateway g = gateways.get(data.getString("gwID"));
        String code = g == null ? "12" : !g.host.equals(host) ? "14" : !g.online ? "11"
                : !md5(g.pwd).equals(data.getString("gwPwd")) ? "13" : "0";
        JSONObject reply = message("03", null);
        reply.put("gwID", data.getString("gwID"));
        reply.put("data", code);
        if ("14".equals(code)) {
            reply.put("gwSerIP", g.host);
        }
        send(out, key, reply);
        return "0".equals(code) ? g : null;
    }

    /** What the gateway sends back for a command, after carrying it out. */
    private static List<JSONObject> answer(Gateway g, JSONObject request) {
        List<JSONObject> out = new ArrayList<>();
        String devID = request.getString("devID");
        Device d = devID == null ? null : g.devices.get(devID);
        switch (request.getString("cmd")) {
            case "11":
                for (Device x : g.devices.values()) {
                    if (devID == null || x == d) {
                        out.add(up(g, x, false));
                    }
                }
                break;
            case "12":
                for (String ep : d.control(request.getString("ep"), request.getString("epData"))) {
                    JSONObject data = device("12", g, d);
                    data.put("ep", ep);
                    data.put("epType", d.type);
                    data.put("epData", d.eps.get(ep));
                    out.add(data);
                }
                break;
            case "14": {
                if ("3".equals(request.getString("mode"))) {
                    g.devices.remove(devID);
                } else if (request.getString("name") != null) {
                    d.name = request.getString("name");
                }
                JSONObject set = device("14", g, d);
                set.put("mode", request.getString("mode"));
                set.put("ep", request.getString("ep"));
                set.put("epType", d.type);
                set.put("epData", d.eps.get(request.getString("ep")));
                out.add(set);
                if (!g.devices.containsKey(devID)) {
                    out.add(device("13", g, d));
                }
                break;
            }
            case "15": {
                JSONObject permit = message("15", g);
                permit.put("data", request.getString("data"));
                out.add(permit);
                for (Device joined : g.joining) {
                    out.add(up(g, g.add(joined), true));
                }
                g.joining.clear();
                break;
            }
            case "16":
                out.add(list("16", g, g.rooms, "roomID"));
                out.add(list("17", g, g.scenes, "sceneID"));
                break;
            case "19":
                d.blink = request.getString("data");
                break;
            default:
                break;
        }
        return out;
    }

    private static JSONObject message(String cmd, Gateway g) {
        JSONObject json = new JSONObject();
        json.put("cmd", cmd);
        if (g != null) {
            json.put("gwID", g.gwID);
        }
        return json;
    }

    private static JSONObject device(String cmd, Gateway g, Device d) {
        JSONObject json = message(cmd, g);
        json.put("devID", d.devID);
        json.put("type", d.type);
        json.put("name", d.name);
        return json;
    }

    private static JSONObject up(Gateway g, Device d, boolean isNew) {
        JSONObject json = device("11", g, d);
        json.put("isOnline", "1");
        json.put("isNew", isNew);
        JSONArray eps = new JSONArray();
        for (Map.Entry<String, String> e : d.eps.entrySet()) {
            JSONObject ep = new JSONObject();
            ep.put("ep", e.getKey());
            ep.put("epType", d.type);
            ep.put("epData", e.getValue());
            eps.add(ep);
        }
        json.put("data", eps);
        return json;
    }

    private static JSONObject list(String cmd, Gateway g, Map<String, String> names, String idKey) {
        JSONArray items = new JSONArray();
        for (Map.Entry<String, String> e : names.entrySet()) {
            JSONObject item = new JSONObject();
            item.put(idKey, e.getKey());
            item.put("name", e.getValue());
            items.add(item);
        }
        JSONObject json = message(cmd, g);
        json.put("data", items);
        return json;
    }

    private void search(DatagramSocket udp) {
        byte[] buf = new byte[2048];
        while (true) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                received.add(JSON.parseObject(new String(buf, 0, p.getLength(), StandardCharsets.UTF_8)));
                for (Gateway g : gateways.values()) {
                    if (g.online) {
                        JSONObject found = message("search", g);
                        found.put("gwIP", g.host);
                        byte[] b = found.toJSONString().getBytes(StandardCharsets.UTF_8);
                        udp.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
                    }
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private static synchronized void send(OutputStream out, String key, JSONObject json) {
        try {
            out.write((des(Cipher.ENCRYPT_MODE, key, json.toJSONString()) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // the app went away
        }
    }

    private static String des(int mode, String key, String text) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return mode == Cipher.ENCRYPT_MODE
                    ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                    : new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
