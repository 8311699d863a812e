package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * STAND-IN for the app's own HTTP server (the public cloud / O2O server behind GlobalTools) and the
 * smart home SOAP web service (/webservice/phoneapi.asmx), run in-process on loopback by the tests
 * and by the start. It holds accounts and the tokens it gave out, keeps every request the app
 * sends, and answers each call from what it holds.
 */
public class HttpStandIn {

    /** A user the server knows. */
    public static class Account {
        public String mobile;
        public String pwd;
        public String name = "住户";
        public String houseId = UUID.randomUUID().toString();
        public String roomId = "room-1";
        public String communityId = "co-1";
        public boolean audited = true;
        /** "0": native home screen; anything else: the H5 one. */
        public String appInType = "0";
        public List<String[]> tabs = new ArrayList<>();
        /** Equipments by the field names of smarthome.entity.Equipment (equipmentID, equipmentTypeID ...). */
        public List<Map<String, String>> equipments = new CopyOnWriteArrayList<>();
        /** Alarm log (SOAP SearchWarLog) by its element names; LogPicturePath is a list of URLs. */
        public List<Map<String, Object>> alarms = new CopyOnWriteArrayList<>();
        /** SOAP SearchDevAllInfo per device ID: CurListScene, CurListRoom, Cursondev (lists of records). */
        public Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>();
    }

    /** One request as the app sent it. */
    public static class Request {
        public final String path;
        public final Map<String, String> headers;
        public final Map<String, String> params;

        Request(String path, Map<String, String> headers, Map<String, String> params) {
            this.path = path;
            this.headers = headers;
            this.params = params;
        }
    }

    private static HttpStandIn shared;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    public HttpStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** One server for the whole run; server.url points the app at it. */
    public static synchronized HttpStandIn shared() throws IOException {
        if (shared == null) {
            shared = new HttpStandIn(0);
            System.setProperty("server.url", shared.url());
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Account addAccount(String mobile, String pwd) {
        Account account = new Account();
        account.mobile = mobile;
        account.pwd = pwd;
        accounts.put(mobile, account);
        return account;
    }

    /** The last request sent to the path, or null. */
    public Request last(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).path.equals(path)) {
                    return received.get(i);
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".asmx")) {
            soap(exchange, path);
            return;
        }
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(h.getValue().size() - 1));
        }
        received.add(new Request(path, headers, params));
        Object answer = answer(path, params);
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object answer(String path, Map<String, String> p) {
        switch (path) {
            case "/api/login":
                return login(p.get("mobile"), p.get("pwd"));
            case "/api/user/info": {
                Account a = tokens.get(String.valueOf(p.get("token")));
                if (a == null) {
                    return envelope("1", "登录已失效", null);
                }
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("mobile", a.mobile);
                user.put("aname", a.name);
                user.put("account", a.mobile);
                Map<String, Object> m = envelope("0", "成功", user);
                m.put("token", p.get("token"));
                m.put("idnName", a.mobile);
                return m;
            }
            case "/api/app/config": {
                Account a = tokens.get(String.valueOf(p.get("token")));
                return a == null ? envelope("1", "登录已失效", null)
                        : envelope("0", "成功", Collections.singletonMap("APPINTYPE", a.appInType));
            }
            case "/api/app/maintype": {
                Account a = tokens.get(String.valueOf(p.get("token")));
                if (a == null) {
                    return envelope("1", "登录已失效", null);
                }
                List<Map<String, String>> tabs = new ArrayList<>();
                for (String[] tab : a.tabs) {
                    Map<String, String> t = new LinkedHashMap<>();
                    t.put("name", tab[0]);
                    t.put("type", tab[1]);
                    tabs.add(t);
                }
                return envelope("0", "成功", tabs);
            }
            case "/api/equipment/delete": {
                Account a = tokens.get(String.valueOf(p.get("token")));
                if (a == null) {
                    return envelope("1", "登录已失效", null);
                }
                boolean removed = a.equipments.removeIf(e -> Objects.equals(e.get("equipmentID"), p.get("equipmentID")));
                return removed ? envelope("0", "删除成功", null) : envelope("1", "设备不存在", null);
            }
            default:
                return null;
        }
    }

    private static final String[] EQUIPMENT_FIELDS = {"equipmentID", "equipmentRoom", "equipmentHouseID",
            "equipmentTerminal", "equipmentCommunication", "equipmentIdentify", "equipmentName", "equipmentPWD",
            "equipmentPort", "equipmentPort1", "equipmentIP", "equipmentTypeID", "equipmentMeId", "equipmentConId",
            "equipmentPluginTag"};

    /** The SOAP web service (phoneapi.asmx): the method is the Body's first element, parameters its children. */
    private void soap(HttpExchange exchange, String path) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Element call;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(readAll(exchange.getRequestBody())));
            call = firstElement(doc.getElementsByTagNameNS("*", "Body").item(0));
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        String method = call.getLocalName();
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        received.add(new Request(path + "#" + method, headers, params));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                .append('<').append(method).append("Response xmlns=\"").append(call.getNamespaceURI()).append("\">");
        xml(xml, method + "Result", soapAnswer(method, params));
        xml.append("</").append(method).append("Response></soap:Body></soap:Envelope>");
        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Map<String, Object> soapAnswer(String method, Map<String, String> p) {
        if (method.equals("SearchWarLog")) {
            Account a = tokens.get(String.valueOf(p.get("token")));
            return a == null ? soapResult(false, "登录已失效", null) : soapResult(true, "成功", a.alarms);
        }
        Account a = null;
        for (Account account : accounts.values()) {
            if (account.houseId.equals(p.get("houseKey"))) {
                a = account;
            }
        }
        if (a == null) {
            return soapResult(false, "房屋不存在", null);
        }
        Map<String, Object> device = a.devices.get(String.valueOf(p.get("devID")));
        switch (method) {
            case "SearchEquipment": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, String> e : a.equipments) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (String field : EQUIPMENT_FIELDS) {
                        String v = e.get(field);
                        m.put(Character.toUpperCase(field.charAt(0)) + field.substring(1),
                                v != null ? v : field.equals("equipmentTypeID") ? "0" : field.endsWith("Id") ? "false" : "");
                    }
                    list.add(m);
                }
                return soapResult(true, "成功", list);
            }
            case "InsertEquipment":
            case "UpdateEquipment": {
                Map<String, String> e = gson.fromJson(p.get("eqJSON"), new TypeToken<Map<String, String>>() {}.getType());
                if (method.equals("InsertEquipment")) {
                    e.put("equipmentID", UUID.randomUUID().toString());
                } else if (!a.equipments.removeIf(old -> Objects.equals(old.get("equipmentID"), e.get("equipmentID")))) {
                    return soapResult(false, "设备不存在", null);
                }
                a.equipments.add(e);
                return soapResult(true, "保存成功", e.get("equipmentID"));
            }
            case "DeleteEquipment":
                return a.equipments.removeIf(e -> Objects.equals(e.get("equipmentID"), p.get("equipmentID")))
                        ? soapResult(true, "删除成功", null) : soapResult(false, "设备不存在", null);
            case "SearchDevAllInfo": {
                if (device == null) {
                    return soapResult(false, "设备不存在", null);
                }
                Map<String, Object> tag = new LinkedHashMap<>(device);
                tag.put("DevID", p.get("devID"));
                return soapResult(true, "成功", tag);
            }
            case "ControlSonDev":
            case "ControlSence": {
                boolean son = method.equals("ControlSonDev");
                if (device != null) {
                    for (Object o : (List<?>) device.get(son ? "Cursondev" : "CurListScene")) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> r = (Map<String, Object>) o;
                        if (son && Objects.equals(r.get("operate_id"), p.get("opid"))) {
                            r.put("Status", p.get("status"));
                            return soapResult(true, "控制成功", null);
                        }
                        if (!son && Objects.equals(r.get("SceneID"), p.get("senceID"))) {
                            return soapResult(true, "控制成功", null);
                        }
                    }
                }
                return soapResult(false, "设备不存在", null);
            }
            default:
                return soapResult(false, "未知方法 " + method, null);
        }
    }

    private static Map<String, Object> soapResult(boolean ok, String message, Object tag) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isOk", String.valueOf(ok));
        m.put("message", message);
        m.put("tag", tag);
        return m;
    }

    /** Text for a String, one child per entry for a Map, "item"/"string" children for a List. */
    private static void xml(StringBuilder sb, String name, Object value) {
        sb.append('<').append(name).append('>');
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                xml(sb, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                xml(sb, item instanceof Map ? "item" : "string", item);
            }
        } else if (value != null) {
            sb.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        sb.append("</").append(name).append('>');
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    private Map<String, Object> login(String mobile, String pwd) {
        Account a = mobile == null ? null : accounts.get(mobile);
        Map<String, Object> all = new LinkedHashMap<>();
        if (a == null || !a.pwd.equals(pwd)) {
            String msg = a == null ? "账号不存在" : "密码错误";
            all.put("o2oInfo1", state(false, msg, null));
            all.put("o2oInfo2", state(false, msg, null));
            return all;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        Map<String, Object> house = new LinkedHashMap<>();
        house.put("id", a.houseId);
        house.put("name", a.name);
        house.put("mobile", a.mobile);
        house.put("account", a.mobile);
        house.put("password", a.pwd);
        house.put("isAudited", a.audited);
        house.put("defaultRoomId", a.roomId);
        Map<String, Object> publicData = new LinkedHashMap<>();
        publicData.put("house", house);
        publicData.put("privateHost", url());
        publicData.put("token", token);
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("id", a.roomId);
        room.put("co_ID", a.communityId);
        room.put("name", a.roomId);
        room.put("rhisAudited", a.audited);
        Map<String, Object> o2oData = new LinkedHashMap<>();
        o2oData.put("token", token);
        o2oData.put("house", house);
        o2oData.put("priRoomView", room);
        o2oData.put("privateHost", url());
        all.put("o2oInfo1", state(true, "登录成功", publicData));
        all.put("o2oInfo2", state(true, "登录成功", o2oData));
        return all;
    }

    private static Map<String, Object> state(boolean state, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("code", state ? 0 : 1);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> envelope(String resultCode, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", resultCode);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return m;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
