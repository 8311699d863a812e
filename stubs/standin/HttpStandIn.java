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
import java.util.Random;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * STAND-IN for the app's own HTTP server (the public cloud / O2O server behind GlobalTools) and for
 * the account server of the ihome SDK (AMServiceStub, paths /AMS/...), the private cloud, its U9 sub-system
 * and its :4004 door server (CustomerCloudApi) and the smart home SOAP web service
 * (/webservice/phoneapi.asmx), run in-process on loopback
 * by the tests and by the start. It holds accounts, their communities, doors and bulletins and the tokens it gave
 * out, keeps every request the app sends, and answers each call from what it holds.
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
        public Map<String, Map<String, Object>> devInfos = new ConcurrentHashMap<>();
        /** Door family of the community: 0/3 U9, 1/2 2K/3K. */
        public int eqSerial;
        /** Doors of the community: {id, name, talk name}. */
        public List<String[]> doors = new ArrayList<>();
        /** Bulletins of the community: {type, caption, text, time}. */
        public List<String[]> bulletins = new ArrayList<>();
        /** Third-party accounts by type: their account JSON. */
        public Map<String, String> thirdAccounts = new LinkedHashMap<>();
        /** The visitor password generated last. */
        public String visitPwd;
        /** The devices bound to the account on the account server, by device ID. */
        public final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    }

    /** An order as the app asked to pay it: amount in fen, each pay way asked for, the last prepay id given. */
    public static class Order {
        public String totalFee;
        public final List<String> payWays = new ArrayList<>();
        public String prepayId;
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
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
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

    /** A new token for the account, as a login gives one. */
    public String token(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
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
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (path.startsWith("/AMS/")) {
            Map<?, ?> json = text.isEmpty() ? Collections.emptyMap() : gson.fromJson(text, Map.class);
            for (Map.Entry<?, ?> e : json.entrySet()) {
                params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        } else {
            params.putAll(parseForm(text));
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(h.getValue().size() - 1));
        }
        received.add(new Request(path, headers, params));
        Object answer = path.startsWith("/AMS/") ? ams(headers.get("cmd"), headers.get("token"), params) : answer(path, params);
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
            case "/api/equipment/list":
            case "/api/equipment/update":
            case "/api/equipment/devallinfo":
            case "/api/equipment/controlsondev":
            case "/api/equipment/controlscene": {
                Account a = tokens.get(String.valueOf(p.get("token")));
                return a == null ? envelope("1", "登录已失效", null) : equipment(path, p, a);
            }
            case "/api/order/pay":
            case "/api/order/payagain":
                return pay(p);
            case "/GuestApi/PrivateCloud/GetSubSystems":
                return result(true, "成功", Collections.singletonList(map("SubSystem", 1, "SubSystemHost", url())));
            default:
                return privateCloud(path, p, tokens.get(String.valueOf(p.get("token"))));
        }
    }

    /** Plugin IDs of an EQ_* equipment and the plugin tag the app reads for each. */
    private static final Map<String, String> PLUGIN_TAGS = map2("000000-B", "UDP", "000000-A", "TCP", "32", "TC_H3", "99", "TC_F");

    /** The app server's equipment calls: list, add/edit (EQ_* JSON), and the devices of a control host. */
    private Object equipment(String path, Map<String, String> p, Account a) {
        switch (path) {
            case "/api/equipment/list":
                return envelope("0", "成功", a.equipments);
            case "/api/equipment/update": {
                Map<String, String> eq = gson.fromJson(p.get("json"), new TypeToken<Map<String, String>>() {}.getType());
                Map<String, String> e = new LinkedHashMap<>();
                e.put("equipmentID", "1".equals(p.get("operateType")) ? UUID.randomUUID().toString() : eq.get("EQ_AutoID"));
                e.put("equipmentTerminal", eq.get("EQ_Name"));
                e.put("equipmentIP", eq.get("EQ_DDNS"));
                e.put("equipmentPort", eq.get("EQ_Port1"));
                e.put("equipmentPort1", eq.get("EQ_Port2"));
                e.put("equipmentName", eq.get("EQ_Num"));
                e.put("equipmentPWD", eq.get("EQ_PWD"));
                e.put("equipmentTypeID", eq.get("EQ_Type"));
                e.put("equipmentIdentify", eq.get("EQ_DevPlugID"));
                e.put("equipmentPluginTag", PLUGIN_TAGS.getOrDefault(eq.get("EQ_DevPlugID"), ""));
                if (!"1".equals(p.get("operateType"))
                        && !a.equipments.removeIf(old -> Objects.equals(old.get("equipmentID"), e.get("equipmentID")))) {
                    return envelope("1", "设备不存在", null);
                }
                a.equipments.add(e);
                return envelope("0", "保存成功", null);
            }
            default:
                break;
        }
        Map<String, Object> device = a.devInfos.get(String.valueOf(p.get(path.endsWith("controlscene") ? "sceneDevId" : "devId")));
        if (device == null) {
            return envelope("1", "设备不存在", null);
        }
        List<Map<String, Object>> scenes = records(device, "CurListScene");
        List<Map<String, Object>> sons = records(device, "Cursondev");
        if (path.endsWith("devallinfo")) {
            List<Map<String, Object>> jsonScenes = new ArrayList<>();
            for (Map<String, Object> r : scenes) {
                jsonScenes.add(map("sceneID", r.get("SceneID"), "sceneDevID", r.get("SceneDevID"), "sceneName", r.get("SceneName")));
            }
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> r : records(device, "CurListRoom")) {
                rooms.add(map("rdID", r.get("RDID"), "rd_DevID", r.get("RD_DevID"), "seatid", r.get("seatid"), "seatname", r.get("seatname")));
            }
            return envelope("0", "成功", map("EQ_AutoID", p.get("devId"), "scens", jsonScenes, "rooms", rooms, "sons", sons));
        }
        boolean son = path.endsWith("controlsondev");
        for (Map<String, Object> r : son ? sons : scenes) {
            if (son && Objects.equals(r.get("operate_id"), p.get("operateId"))) {
                r.put("Status", p.get("status"));
                return envelope("0", "控制成功", null);
            }
            if (!son && Objects.equals(r.get("SceneID"), p.get("sceneId"))) {
                return envelope("0", "控制成功", null);
            }
        }
        return envelope("1", "设备不存在", null);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> records(Map<String, Object> device, String key) {
        Object list = device.get(key);
        return list == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) list;
    }

    private static Map<String, String> map2(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** The private cloud, U9 and :4004 door-server calls of a token's account. */
    private Object privateCloud(String path, Map<String, String> p, Account a) {
        if (a == null) {
            return path.startsWith("/MobileApi/") || path.startsWith("/Api/") || path.startsWith("/mobile/")
                    ? result(false, "登录已失效", null) : null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        switch (path) {
            case "/MobileApi/House/GetMyCommunity":
                list.add(map("ID", a.communityId, "EqSerial", a.eqSerial));
                return result(true, "成功", list);
            case "/MobileApi/House/GetMyThirdAccount":
                if (a.thirdAccounts.containsKey(p.get("thirdType"))) {
                    list.add(map("H_ID", a.houseId, "AccountID", a.mobile, "ThirdType", Integer.valueOf(p.get("thirdType")),
                            "AccountJson", a.thirdAccounts.get(p.get("thirdType"))));
                }
                return result(true, "成功", list);
            case "/MobileApi/Publisher/Publish":
                if (door(a, p.get("channel")) == null) {
                    return result(false, "门口机不存在", null);
                }
                return a.houseId.equals(gson.fromJson(p.get("message"), Map.class).get("formuid"))
                        ? result(true, "开门成功", null) : result(false, "无权开门", null);
            case "/Api/MobileApi/Index/SearchEquipment":
                for (String[] d : a.doors) {
                    list.add(map("EQ_AutoID", d[0], "EQ_Num", d[0], "EQ_Name", d[1], "EQ_TalkName", d[2], "EQ_CommunityID", a.communityId));
                }
                return result(true, "成功", list);
            case "/Api/MobileApi/Index/GenerationVisitPwd":
                a.visitPwd = String.format("%06d", new Random().nextInt(1000000));
                return result(true, "成功", a.visitPwd);
            case "/Api/MobileApi/Index/GetAfficheContent":
                for (String[] b : a.bulletins) {
                    list.add(map("Name", b[0], "Caption", b[1], "Context", b[2], "UpdateTime", b[3]));
                }
                return result(true, "成功", list);
            case "/mobile/GetEquipments":
                for (String[] d : a.communityId.equals(p.get("coid")) ? a.doors : new ArrayList<String[]>()) {
                    list.add(map("ID", d[0], "Name", d[1]));
                }
                return result(true, "成功", list);
            case "/mobile/UnLockEquipment": {
                String[] d = a.communityId.equals(p.get("coId")) ? door(a, p.get("eqId")) : null;
                return d == null ? null : result(true, "开门成功", d[1]);
            }
            default:
                return null;
        }
    }

    /** The account server: the header cmd says what to do; an unknown token answers 2000. */
    private Map<String, Object> ams(String cmd, String token, Map<String, String> p) {
        if ("userLogin".equals(cmd)) {
            Account a = accounts.get(String.valueOf(p.get("account")));
            if (a == null || !a.pwd.equals(p.get("password"))) {
                return amsAnswer("1", null);
            }
            token = UUID.randomUUID().toString();
            tokens.put(token, a);
            return amsAnswer("0", Collections.singletonMap("token", token));
        }
        Account a = tokens.get(String.valueOf(token));
        if (a == null) {
            return amsAnswer("2000", null);
        }
        String id = p.get("deviceId");
        switch (cmd) {
            case "getUserInfo":
                return amsAnswer("0", Collections.singletonMap("nickName", a.name));
            case "bindDevice":
                Map<String, Object> device = new LinkedHashMap<>();
                device.put("deviceId", id);
                device.put("deviceType", p.getOrDefault("deviceType", "GW"));
                device.put("deviceModel", p.get("deviceModel"));
                device.put("isAdmin", "1");
                a.devices.put(id, device);
                return amsAnswer("0", null);
            case "unbindDevice":
                return amsAnswer(a.devices.remove(id) == null ? "1" : "0", null);
            case "deviceUpdate":
                if (!a.devices.containsKey(id)) {
                    return amsAnswer("1", null);
                }
                a.devices.get(id).put("deviceAlias", p.get("deviceAlias"));
                return amsAnswer("0", null);
            case "getDeviceInfo":
                return a.devices.containsKey(id) ? amsAnswer("0", a.devices.get(id)) : amsAnswer("1", null);
            case "getDeviceByUser":
            case "getSimpleDeviceByUser":
                List<Object> devices = new ArrayList<>();
                for (Map<String, Object> d : a.devices.values()) {
                    if (id == null || id.equals(d.get("deviceId"))) {
                        devices.add(d);
                    }
                }
                return amsAnswer("0", Collections.singletonMap("devices", devices));
            default:
                return amsAnswer("1", null);
        }
    }

    private Map<String, Object> amsAnswer(String status, Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("header", Collections.singletonMap("status", status));
        m.put("body", body == null ? null : gson.toJson(body));
        return m;
    }

    private static String[] door(Account a, String id) {
        for (String[] d : a.doors) {
            if (d[0].equals(id)) {
                return d;
            }
        }
        return null;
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
        Map<String, Object> device = a.devInfos.get(String.valueOf(p.get("devID")));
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
        String token = token(a);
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

    /** Signs the order for the pay way asked: an Alipay order string and a WeChat prepay order. */
    private Object pay(Map<String, String> p) {
        if (tokens.get(String.valueOf(p.get("token"))) == null) {
            return envelope("1", "登录已失效", null);
        }
        String orderNo = p.get("orderNo");
        Order order = orders.computeIfAbsent(String.valueOf(orderNo), k -> new Order());
        order.totalFee = p.get("total_fee");
        order.payWays.add(p.get("payWayId"));
        order.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> callOrder = new LinkedHashMap<>();
        callOrder.put("appid", "wx-app");
        callOrder.put("partnerid", "partner-1");
        callOrder.put("prepayid", order.prepayId);
        callOrder.put("noncestr", UUID.randomUUID().toString());
        callOrder.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        callOrder.put("sign", Integer.toHexString(callOrder.hashCode()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sign", "out_trade_no=\"" + orderNo + "\"&total_fee=\"" + order.totalFee + "\"");
        data.put("callOrder", callOrder);
        return envelope("0", "成功", data);
    }

    private static Map<String, Object> state(boolean state, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("code", state ? 0 : 1);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    /** The private cloud's answer: State, Msg, Data. */
    private static Map<String, Object> result(boolean state, String msg, Object data) {
        return map("State", state, "Msg", msg, "Data", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> envelope(String resultCode, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", resultCode);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Map<String, String> parseForm(String form) throws IOException {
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

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
