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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * STAND-IN for the app's own HTTP server (the public cloud / O2O server behind GlobalTools) and for
 * the account server of the ihome SDK (AMServiceStub, paths /AMS/...), the private cloud, its U9 sub-system
 * and its :4004 door server (CustomerCloudApi), the smart home SOAP web service
 * (/webservice/phoneapi.asmx), its parking cloud sub-system (CloudParkingAPi: lots,
 * cars, bookings, parking records and their orders, car cards) and the pay server behind it
 * (CloudParkingPayApi, paths /SID2016033100001/...), run in-process on loopback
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
        /** Tabs of the native home screen: {name, type[, url]}. */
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
        /** Parking cloud: the account's cars, bookings, parking records and car cards, newest last. */
        public final List<Map<String, Object>> cars = new ArrayList<>();
        public final List<Map<String, Object>> bookings = new ArrayList<>();
        public final List<Map<String, Object>> records = new ArrayList<>();
        public final List<Map<String, Object>> cards = new ArrayList<>();
        public boolean autoLock;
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

    /** Weather by city name: {feels like, temperature}. */
    public final Map<String, String[]> weather = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    /** The parking cloud's lots (see addLot) and orders by ID (F_ID: its booking, PR_ID: its record). */
    public final List<Map<String, Object>> lots = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    public final Map<String, Map<String, Object>> parkingOrders = new ConcurrentHashMap<>();
    /** The pay server's merchants and the pay ways each takes: {ID, PaymentType (1 Alipay, 2 WeChat)}. */
    public final Map<String, List<Map<String, Object>>> merchants = new ConcurrentHashMap<>();

    public HttpStandIn(int port) throws IOException {
        merchants.put("M16110300001", new ArrayList<>(Arrays.asList(map("ID", "pay-ali", "PaymentType", 1, "AnotherName", "支付宝"),
                map("ID", "pay-wx", "PaymentType", 2, "AnotherName", "微信支付"))));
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

    /** A parking lot at a position, with its temporary spaces, the free ones and its price (fen an hour). */
    public Map<String, Object> addLot(String name, double lat, double lng, int total, int free, int price) {
        Map<String, Object> lot = map("ID", UUID.randomUUID().toString(), "Name", name, "Address", name + "路1号", "Tel", "0755-1000",
                "Lat", String.valueOf(lat), "Lng", String.valueOf(lng), "TotalTemp", total, "TotalFixed", 0,
                "NowTotalTemp", free, "NowTotalFixed", 0, "Price", price);
        lots.add(lot);
        return lot;
    }

    /** A car of the account entering a lot at start ("yyyy-MM-dd HH:mm:ss"), and leaving at end ("" while inside); its order comes with it. */
    public Map<String, Object> park(Account a, String carNo, Map<String, Object> lot, String start, String end) {
        Map<String, Object> record = map("ID", UUID.randomUUID().toString(), "CarNo", carNo, "PL_ID", lot.get("ID"),
                "PL_Name", lot.get("Name"), "StartTime", start, "EndTime", end, "TotalFee", 0);
        a.records.add(record);
        order("PR_ID", record.get("ID"), lot, start, end.isEmpty() ? now() : end);
        return record;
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
        } else if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
            params.putAll(parseMultipart(text, exchange.getRequestHeaders().getFirst("Content-Type")));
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
            case "/api/weather": {
                String[] w = weather.get(String.valueOf(p.get("city")));
                return w == null ? envelope("1", "没有该城市的天气", null) : map("now", map("fl", w[0], "tmp", w[1]));
            }
            case "/h5/login":
                return h5Login(p.get("mobile"), p.get("pwd"));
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
                    if (tab.length > 2) {
                        t.put("url", tab[2]);
                    }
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
            case "/api/equipment/update": {
                Account a = tokens.get(String.valueOf(p.get("token")));
                if (a == null) {
                    return envelope("1", "登录已失效", null);
                }
                Map<String, String> sent = gson.fromJson(p.get("json"), new TypeToken<Map<String, String>>() {}.getType());
                Map<String, String> e = new LinkedHashMap<>();
                for (int i = 0; i < EQ_FIELDS.length; i += 2) {
                    if (sent.containsKey(EQ_FIELDS[i])) {
                        e.put(EQ_FIELDS[i + 1], sent.get(EQ_FIELDS[i]));
                    }
                }
                if (sent.containsKey("EQ_DevPlugID")) {
                    e.put("equipmentPluginTag", String.valueOf(PLUGIN_TAGS.getOrDefault(sent.get("EQ_DevPlugID"), "")));
                }
                if ("1".equals(p.get("operatetype"))) {
                    e.put("equipmentID", UUID.randomUUID().toString());
                    a.equipments.add(e);
                    return envelope("0", "添加成功", null);
                }
                for (Map<String, String> old : a.equipments) {
                    if (Objects.equals(old.get("equipmentID"), e.get("equipmentID"))) {
                        old.putAll(e);
                        return envelope("0", "修改成功", null);
                    }
                }
                return envelope("1", "设备不存在", null);
            }
            case "/api/equipment/list": {
                Account a = tokens.get(String.valueOf(p.get("token")));
                return a == null ? envelope("1", "登录已失效", null) : envelope("0", "成功", a.equipments);
            }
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
                return result(true, "成功", Arrays.asList(map("SubSystem", 1, "SubSystemHost", url()), map("SubSystem", 3, "SubSystemHost", url())));
            case "/SID2016033100001/Api/MerchantsPay/GetListByMid":
                return result(true, "成功", merchants.getOrDefault(String.valueOf(p.get("MerchantsID")), new ArrayList<>()));
            case "/SID2016033100001/Api/MerchantsPay/DoPayment":
                return doPayment(p);
            default:
                return privateCloud(path, p, tokens.get(String.valueOf(p.get("token"))));
        }
    }

    /** The devices of a control host: their rooms, scenes and appliances, and control of them. */
    private Object equipment(String path, Map<String, String> p, Account a) {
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
                return parking(path, p, a);
        }
    }

    /** The parking cloud's calls of a token's account. */
    private Object parking(String path, Map<String, String> p, Account a) {
        Map<String, Object> found;
        switch (path) {
            case "/MobileApi/ParkingLot/SearchByMap": {
                List<Map<String, Object>> near = new ArrayList<>();
                for (Map<String, Object> lot : lots) {
                    double d = distance(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")),
                            Double.parseDouble((String) lot.get("Lat")), Double.parseDouble((String) lot.get("Lng")));
                    if (d <= Integer.parseInt(p.get("distance")) && matches(p.get("keyword"), lot.get("Name"), lot.get("Address"))) {
                        Map<String, Object> view = new LinkedHashMap<>(lot);
                        view.put("Distance", d);
                        near.add(view);
                    }
                }
                near.sort((l, r) -> Double.compare((Double) l.get("Distance"), (Double) r.get("Distance")));
                return result(true, "成功", near);
            }
            case "/MobileApi/ParkingLot/Search":
                return result(true, "成功", page(select(lots, p.get("keyword"), "Name", "Address"), p));
            case "/MobileApi/ParkingLot/GetById":
                return byId(lots, p.get("id"));
            case "/MobileApi/HouseCar/GetMyCarList":
                return result(true, "成功", a.cars);
            case "/MobileApi/HouseCar/Add":
                if (String.valueOf(p.get("CarNo")).length() < 2 || byId(a.cars, "CarNo", p.get("CarNo")) != null) {
                    return result(false, "车牌无效或已添加", null);
                }
                found = map("ID", UUID.randomUUID().toString(), "CarNo", p.get("CarNo"), "H_ID", a.houseId,
                        "LockState", Boolean.parseBoolean(p.get("LockState")), "IsAudit", Boolean.parseBoolean(p.get("IsAudit")));
                a.cars.add(found);
                return result(true, "成功", found);
            case "/MobileApi/HouseCar/Update":
                found = byId(a.cars, "ID", p.get("ID"));
                if (found == null || String.valueOf(p.get("CarNo")).length() < 2) {
                    return result(false, "车辆不存在或车牌无效", null);
                }
                found.put("CarNo", p.get("CarNo"));
                return result(true, "成功", found);
            case "/MobileApi/HouseCar/UpdateLock":
                found = byId(a.cars, "ID", p.get("id"));
                if (found != null) {
                    found.put("LockState", !(Boolean) found.get("LockState"));
                }
                return result(found != null, found != null ? "成功" : "车辆不存在", null);
            case "/MobileApi/HouseCar/Delete":
                found = byId(a.cars, "ID", p.get("id"));
                return result(a.cars.remove(found), found != null ? "成功" : "车辆不存在", null);
            case "/MobileApi/HouseCarCard/Add":
            case "/MobileApi/HouseCarCard/Update":
                found = path.endsWith("Add") ? map("ID", UUID.randomUUID().toString()) : byId(a.cards, "ID", p.get("ID"));
                if (found == null || byId(a.cars, "ID", p.get("HC_ID")) == null || byId(lots, "ID", p.get("PL_ID")) == null) {
                    return result(false, "车辆、车场或卡不存在", null);
                }
                found.put("HC_ID", p.get("HC_ID"));
                found.put("PL_ID", p.get("PL_ID"));
                found.put("StartDate", p.get("StartDate"));
                found.put("EndDate", p.get("EndDate"));
                found.put("Type", Integer.parseInt(p.get("Type")));
                if (!a.cards.contains(found)) {
                    a.cards.add(found);
                }
                return result(true, "成功", found);
            case "/MobileApi/HouseCarCard/Search":
            case "/MobileApi/HouseCarCard/GetById": {
                List<Map<String, Object>> cards = new ArrayList<>();
                for (Map<String, Object> card : a.cards) {
                    Map<String, Object> view = new LinkedHashMap<>(card);
                    view.put("PL_Name", byId(lots, "ID", card.get("PL_ID")).get("Name"));
                    Map<String, Object> car = byId(a.cars, "ID", card.get("HC_ID"));
                    view.put("CarNo", car == null ? "" : car.get("CarNo"));
                    cards.add(view);
                }
                return path.endsWith("Search") ? result(true, "成功", page(select(cards, p.get("keyword"), "CarNo", "PL_Name"), p)) : byId(cards, p.get("id"));
            }
            case "/MobileApi/Forespeak/Add": {
                Map<String, Object> car = byId(a.cars, "ID", p.get("HC_ID"));
                Map<String, Object> lot = byId(lots, "ID", p.get("PL_ID"));
                Date start = date(p.get("StartTime"));
                Date end = date(p.get("EndTime"));
                if (car == null || lot == null || start == null || end == null || !end.after(start)) {
                    return result(false, "车辆、车场或时间无效", null);
                }
                if ((Integer) lot.get("NowTotalTemp") + (Integer) lot.get("NowTotalFixed") <= 0) {
                    return result(false, "车位已满", null);
                }
                found = map("ID", UUID.randomUUID().toString(), "HC_ID", car.get("ID"), "H_ID", a.houseId, "PL_ID", lot.get("ID"),
                        "CarNo", car.get("CarNo"), "PL_Name", lot.get("Name"), "StartTime", p.get("StartTime"), "EndTime", p.get("EndTime"),
                        "IsState", 1, "TotalFee", fee(lot, start, end));
                a.bookings.add(0, found);
                return result(true, "成功", found);
            }
            case "/MobileApi/Forespeak/Search":
                return result(true, "成功", page(select(a.bookings, p.get("keyWord"), "CarNo", "PL_Name"), p));
            case "/MobileApi/Forespeak/GetById":
                return byId(a.bookings, p.get("id"));
            case "/MobileApi/Forespeak/Cancel":
                found = byId(a.bookings, "ID", p.get("id"));
                if (found == null || !found.get("IsState").equals(1)) {
                    return result(false, "预约不可取消", null);
                }
                found.put("IsState", 0);
                return result(true, "成功", null);
            case "/MobileApi/Order/AddByForespeak":
                found = byId(a.bookings, "ID", p.get("F_Id"));
                if (found == null || !found.get("IsState").equals(1)) {
                    return result(false, "预约不可支付", null);
                }
                return result(true, "成功", plOrder(unpaid("F_ID", found.get("ID"), byId(lots, "ID", found.get("PL_ID")),
                        (String) found.get("StartTime"), (String) found.get("EndTime"))));
            case "/MobileApi/ParkingRecord/Search":
                return result(true, "成功", page(select(records(a), p.get("keyword"), "CarNo", "PL_Name"), p));
            case "/MobileApi/ParkingRecord/GetById":
                found = byId(records(a), "ID", p.get("id"));
                if (found == null) {
                    return result(false, "停车记录不存在", null);
                }
                return result(true, "成功", map("ParkingRecord", found, "OrderList", ordersOf("PR_ID", found.get("ID"))));
            case "/MobileApi/ParkingRecord/CheckPayOrder":
                found = byId(records(a), "ID", p.get("PR_ID"));
                if (found == null) {
                    return result(false, "停车记录不存在", null);
                }
                for (Map<String, Object> order : ordersOf("PR_ID", found.get("ID"))) {
                    if (order.get("State").equals(1)) {
                        return result(true, "成功", plOrder(order));
                    }
                }
                return result(false, "没有待支付的订单", null);
            case "/MobileApi/Order/Search":
            case "/MobileApi/Order/GetById": {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> order : parkingOrders.values()) {
                    if (byId(a.bookings, "ID", order.get("F_ID")) != null || byId(a.records, "ID", order.get("PR_ID")) != null) {
                        mine.add(plOrder(order));
                    }
                }
                return path.endsWith("Search") ? result(true, "成功", page(select(mine, p.get("keyword"), "No", "Title"), p)) : byId(mine, p.get("id"));
            }
            case "/MobileApi/House/GetByToken":
            case "/MobileApi/House/Update":
                if (path.endsWith("Update")) {
                    a.autoLock = Boolean.parseBoolean(p.get("IsAutoLock"));
                }
                return result(true, "成功", map("ID", a.houseId, "Name", a.name, "Account", a.mobile, "IsAutoLock", a.autoLock));
            default:
                return null;
        }
    }

    /** The account's records newest first; the orders of a car still inside grow with the time parked. */
    private List<Map<String, Object>> records(Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : a.records) {
            int total = 0;
            for (Map<String, Object> order : ordersOf("PR_ID", record.get("ID"))) {
                if ("".equals(record.get("EndTime")) && order.get("State").equals(1)) {
                    order.put("Total_Fee", fee(byId(lots, "ID", record.get("PL_ID")), date((String) record.get("StartTime")), new Date()));
                }
                total += (Integer) order.get("Total_Fee");
            }
            record.put("TotalFee", total);
            list.add(0, record);
        }
        return list;
    }

    private List<Map<String, Object>> ordersOf(String key, Object id) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> order : parkingOrders.values()) {
            if (id.equals(order.get(key))) {
                list.add(order);
            }
        }
        return list;
    }

    /** The unpaid order of a booking or record, made the first time it is asked for. */
    private Map<String, Object> unpaid(String key, Object id, Map<String, Object> lot, String start, String end) {
        for (Map<String, Object> order : ordersOf(key, id)) {
            if (order.get("State").equals(1)) {
                return order;
            }
        }
        return order(key, id, lot, start, end);
    }

    private Map<String, Object> order(String key, Object id, Map<String, Object> lot, String start, String end) {
        String orderId = UUID.randomUUID().toString();
        Map<String, Object> order = map("ID", orderId, "OR_ID", orderId, key, id, "No", "P" + System.nanoTime(),
                "Title", lot.get("Name") + "停车费", "Total_Fee", fee(lot, date(start), date(end)), "CreateTime", now(),
                "State", 1, "PaymentType", 0, "Time", "");
        parkingOrders.put(orderId, order);
        return order;
    }

    private static Map<String, Object> plOrder(Map<String, Object> order) {
        return map("ID", order.get("ID"), "No", order.get("No"), "Title", order.get("Title"), "TotalFee", order.get("Total_Fee"),
                "CreateTime", order.get("CreateTime"), "OrderState", order.get("State").equals(1) ? 0 : 1);
    }

    /** The lot's price for each hour begun, at least one. */
    private static int fee(Map<String, Object> lot, Date start, Date end) {
        long hours = Math.max(1, (end.getTime() - start.getTime() + 3599999) / 3600000);
        return (int) hours * (Integer) lot.get("Price");
    }

    /** The pay server signs an order it holds, at its amount, for a pay way the merchant takes. */
    private Object doPayment(Map<String, String> p) {
        Map<String, Object> order = parkingOrders.get(String.valueOf(p.get("ID")));
        Map<String, Object> way = byId(merchants.getOrDefault(String.valueOf(p.get("MerchantsID")), new ArrayList<>()), "ID", p.get("PaymentID"));
        if (order == null || !String.valueOf(order.get("Total_Fee")).equals(p.get("Fee")) || way == null
                || !String.valueOf(way.get("PaymentType")).equals(p.get("Type"))) {
            return result(false, "订单或支付方式无效", null);
        }
        if ("1".equals(p.get("Type"))) {
            return result(true, "成功", map("PayInfo", "out_trade_no=\"" + order.get("No") + "\"&total_fee=\"" + p.get("Fee") + "\""));
        }
        return result(true, "成功", map("appid", "wx-app", "partnerid", "partner-1", "prepayid", "wx" + order.get("No"),
                "noncestr", UUID.randomUUID().toString(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", Integer.toHexString(order.hashCode())));
    }

    /** The rows whose fields hold the keyword (all rows for none). */
    private static List<Map<String, Object>> select(List<Map<String, Object>> rows, String keyword, String... fields) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                values[i] = row.get(fields[i]);
            }
            if (matches(keyword, values)) {
                list.add(row);
            }
        }
        return list;
    }

    private static boolean matches(String keyword, Object... values) {
        for (Object value : values) {
            if (keyword == null || keyword.isEmpty() || String.valueOf(value).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** One page of the rows: Count (all of them) and List (pagesize rows from page pageIndex). */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p) {
        int size = Integer.parseInt(p.get("pagesize"));
        int from = Math.min(rows.size(), Integer.parseInt(p.get("pageIndex")) * size);
        return map("Count", rows.size(), "List", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    private static Map<String, Object> byId(List<Map<String, Object>> rows, String key, Object id) {
        synchronized (rows) {
            for (Map<String, Object> row : rows) {
                if (row.get(key) != null && row.get(key).equals(id)) {
                    return row;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> byId(List<Map<String, Object>> rows, String id) {
        Map<String, Object> row = byId(rows, "ID", id);
        return result(row != null, row != null ? "成功" : "不存在", row);
    }

    /** Metres between two points. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        return format;
    }

    public static String now() {
        return format().format(new Date());
    }

    /** A time as "yyyy-MM-dd HH:mm:ss", or null when it is not in that form. */
    private static Date date(String text) {
        try {
            return text != null && text.length() == 19 ? format().parse(text) : null;
        } catch (ParseException e) {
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

    /** The EQ_ fields GlobalTools.UpdateEquipment sends, each beside the equipment field it sets. */
    /** Plugin IDs of an EQ_* equipment and the plugin tag the app reads for each. */
    private static final Map<String, Object> PLUGIN_TAGS = map("000000-B", "UDP", "000000-A", "TCP", "32", "TC_H3", "99", "TC_F");

    private static final String[] EQ_FIELDS = {"EQ_AutoID", "equipmentID", "EQ_Name", "equipmentTerminal",
            "EQ_Num", "equipmentName", "EQ_DDNS", "equipmentIP", "EQ_Port1", "equipmentPort", "EQ_Port2",
            "equipmentPort1", "EQ_PWD", "equipmentPWD", "EQ_Type", "equipmentTypeID", "EQ_DevPlugID", "equipmentIdentify"};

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
        // The stub picks the SOAP method from the Body's first element and never reads the
        // SOAPAction header, unlike an ASP.NET .asmx service, which by default routes each call on
        // the SOAPAction header.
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
                // An unknown method gets HTTP 200 with isOk false in this stub, unlike an ASP.NET
                // .asmx service, which answers a method it does not recognise with a SOAP fault
                // and status 500.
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

    /**
     * What the H5 login page receives and hands to the bridge (callUserInfo2Method): the public-cloud
     * and O2O parts with capitalised keys, and the user info; the parts of a refusal carry State false.
     */
    private Map<String, Object> h5Login(String mobile, String pwd) {
        Map<String, Object> lower = login(mobile, pwd);
        Map<String, Object> o2o = (Map<String, Object>) lower.get("o2oInfo2");
        Map<String, Object> data = (Map<String, Object>) o2o.get("data");
        if (data == null) {
            return map("publicInfo", map("State", false, "Msg", o2o.get("msg")), "o2oInfo", map("State", false, "Msg", o2o.get("msg")));
        }
        Account a = accounts.get(mobile);
        Map<String, Object> house = map("ID", a.houseId, "Name", a.name, "Mobile", a.mobile, "Account", a.mobile,
                "Password", a.pwd, "IsAudited", a.audited, "DefaultRoomId", a.roomId);
        Map<String, Object> room = map("ID", a.roomId, "CO_ID", a.communityId, "Name", a.roomId, "RHIsAudited", a.audited);
        String token = (String) data.get("token");
        return map("publicInfo", map("State", true, "Msg", "登录成功", "Data", map("House", house, "privateHost", url())),
                "o2oInfo", map("State", true, "Msg", "登录成功", "Data", map("Token", token, "House", house, "PriRoomView", room)),
                "userinfo", map("resultCode", "0", "msg", "成功", "token", token, "idnName", a.mobile,
                        "data", map("mobile", a.mobile, "aname", a.name, "account", a.mobile)));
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
        // The sign here is the hex Java hash code of the other fields, unlike WeChat Pay, which
        // expects an MD5 or HMAC-SHA256 signature over the sorted fields and the merchant key and
        // rejects any other value.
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

    public static Map<String, Object> map(Object... keysAndValues) {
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

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, String> parseMultipart(String body, String contentType) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote("--" + contentType.substring(contentType.indexOf("boundary=") + 9)))) {
            int name = part.indexOf("name=\"");
            int value = part.indexOf("\r\n\r\n");
            if (name >= 0 && value > 0) {
                m.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(value + 4, part.length() - 2));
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
