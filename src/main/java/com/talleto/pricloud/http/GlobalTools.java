package com.talleto.pricloud.http;

import com.loopj.android.http.RequestParams;
import com.talleto.pricloud.entity.WxPrePay;

/**
 * The app server's calls. Every answer reaches the listener as the raw body text.
 * URL is the server; the Java system property server.url (scheme, host and port) points it at
 * another one.
 */
public class GlobalTools extends HttpApi
{
    public static String URL = System.getProperty("server.url", "https://203.0.113.20");
    /** Base of the H5 pages; their paths start with "/view/". */
    public static String h5url = URL + "/h5";

    /** Logs in to the public cloud and the O2O server at once; answers a LoginInfoAll. */
    public static void OnGetLogin(String mobile, String pwd, HttpRequestListener listener)
    {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("pwd", pwd);
        onHttpPost(URL + "/api/login", params, listener);
    }

    /** Answers a LoginData. */
    public static void OngetUserInfo(String token, HttpRequestListener listener)
    {
        onHttpPost(URL + "/api/user/info", tokenParams(token), listener);
    }

    /** Answers an AppIntypeInfo. */
    public static void OngetAppConfig(String token, HttpRequestListener listener)
    {
        onHttpPost(URL + "/api/app/config", tokenParams(token), listener);
    }

    /** Answers a NavigationBar. */
    public static void GetMainType(String token, HttpRequestListener listener)
    {
        onHttpPost(URL + "/api/app/maintype", tokenParams(token), listener);
    }

    /** Asks the server to sign an order for a pay way ("2" Alipay, "3" WeChat); answers a CallPay. */
    public static void CallPay(String token, String orderNo, String payWayId, WxPrePay prePay, HttpRequestListener listener)
    {
        onHttpPost(URL + "/api/order/pay", payParams(token, orderNo, payWayId, prePay), listener);
    }

    /** The same for an order paid once more (pay again); answers a CallPay. */
    public static void CallPayAgain(String token, String orderNo, String payWayId, WxPrePay prePay, HttpRequestListener listener)
    {
        onHttpPost(URL + "/api/order/payagain", payParams(token, orderNo, payWayId, prePay), listener);
    }

    private static RequestParams payParams(String token, String orderNo, String payWayId, WxPrePay prePay)
    {
        RequestParams params = tokenParams(token);
        params.put("orderNo", orderNo);
        params.put("payWayId", payWayId);
        params.put("ip", prePay.getIp());
        params.put("total_fee", prePay.getTotal_fee());
        params.put("trade_type", prePay.getTrade_type());
        params.put("app", prePay.getApp());
        return params;
    }

    /** Removes one of the user's equipments; answers a UhomeDeafultInfo. */
    public static void DeleteEquipment(String token, String equipmentID, HttpRequestListener listener)
    {
        RequestParams params = tokenParams(token);
        params.put("equipmentID", equipmentID);
        onHttpPost(URL + "/api/equipment/delete", params, listener);
    }

    /** The weather of a city (null: where the server places the user); answers {"now":{"fl":..,"tmp":..}}. */
    public static void OnGetWeather(String city, HttpRequestListener listener)
    {
        RequestParams params = new RequestParams();
        params.put("city", city);
        onHttpGet(URL + "/api/weather", params, listener);
    }

    /**
     * Adds (operatetype 1) or changes (0, the json names EQ_AutoID) one of the user's equipments; the
     * json holds its EQ_ fields. Answers a UhomeDeafultInfo.
     */
    public static void UpdateEquipment(String token, String json, int operatetype, HttpRequestListener listener)
    {
        RequestParams params = tokenParams(token);
        params.put("json", json);
        params.put("operatetype", operatetype);
        onHttpPost(URL + "/api/equipment/update", params, listener);
    }

    /** The user's equipments; answers an EquipmentList. */
    public static void GetEquimentList(String token, HttpRequestListener listener)
    {
        onHttpPost(URL + "/api/equipment/list", tokenParams(token), listener);
    }

    /** Scenes, rooms and appliances of one control host; answers an EquipmentControlInfo. */
    public static void SearchDevAllInfo(String token, String devId, HttpRequestListener listener)
    {
        RequestParams params = tokenParams(token);
        params.put("devId", devId);
        onHttpPost(URL + "/api/equipment/devallinfo", params, listener);
    }

    /** Sets one appliance's status (0 off, 100 on); answers a SonDevInfo. */
    public static void ControlSonDev(String token, String devId, String operateId, int status, HttpRequestListener listener)
    {
        RequestParams params = tokenParams(token);
        params.put("devId", devId);
        params.put("operateId", operateId);
        params.put("status", String.valueOf(status));
        onHttpPost(URL + "/api/equipment/controlsondev", params, listener);
    }

    /** Starts a scene of a control host; answers a UhomeDeafultInfo. */
    public static void UhomeControlSence(String token, String sceneId, String sceneDevId, HttpRequestListener listener)
    {
        RequestParams params = tokenParams(token);
        params.put("sceneId", sceneId);
        params.put("sceneDevId", sceneDevId);
        onHttpPost(URL + "/api/equipment/controlscene", params, listener);
    }

    private static RequestParams tokenParams(String token)
    {
        RequestParams params = new RequestParams();
        params.put("token", token);
        return params;
    }
}
