/*
 * Checks the smart home SOAP web service as the app calls it, against the shared HttpStandIn
 * server. setUp logs an account in through GlobalTools.OnGetLogin and reads its token from the
 * JSON reply; the alarm test uses that token as the session cookie and as the call's parameter.
 * The second test sends device-info and scene requests through the app's RequestQueue, where
 * Result takes both the response and the error. Both waits poll by idling the main looper and
 * sleeping until a value or an error appears.
 */
package com.talleto.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.talleto.pricloud.entity.LoginInfoAll;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.smarthome.analysis.ControlSenceReAnalysis;
import com.talleto.smarthome.analysis.SearchDevReAnalysis;
import com.talleto.smarthome.entity.AlarmRecord;
import com.talleto.smarthome.entity.EqCtrModel;
import com.talleto.smarthome.model.ResponseResult;
import com.talleto.smarthome.volly.RequestQueue;
import com.talleto.smarthome.volly.Response;
import com.talleto.smarthome.volly.VolleyException;
import com.talleto.smarthome.ws.WSConfig;
import com.talleto.smarthome.ws.WSHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.HttpStandIn;

/** The smart home web service (SOAP): the alarm log of SecurityAlarmActivity and the analysis requests. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeSoapTest {
    private HttpStandIn server;
    private HttpStandIn.Account account;
    /**
     * Session token from the login in setUp.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = HttpStandIn.shared();
        // App requests go to the shared server from here on.
        GlobalTools.URL = server.url();
        account = server.addAccount("13800000008", "secret");
        final AtomicReference<String> body = new AtomicReference<>();
        // Login needs the account just added; the listener only stores the raw JSON body for
        // parsing below.
        GlobalTools.OnGetLogin("13800000008", "secret", new HttpRequestListener<String>() {
            @Override
            public void onResponse(String result) {
                body.set(result);
            }
        });
        token = new Gson().fromJson(await(body), LoginInfoAll.class).getO2oInfo2().getData().getToken();
    }

    @Test
    public void alarmLogComesOverSoapWithTheSessionOfTheLogin() throws Exception {
        // One alarm whose picture lies under the server's URL.
        account.alarms.add(alarm("2024-05-06T07:08:09.123", server.url() + "/pic/1.jpg"));

        // The session id set here is what the cookie header of the recorded request carries below.
        WSHelper.setSessionId(token);
        SoapObject result = searchWarLog(token);
        assertEquals("true", result.getPropertyAsString("isOk"));
        // Records are the children of the tag property, the first one being the alarm added above.
        AlarmRecord record = new AlarmRecord((SoapObject) ((SoapObject) result.getProperty("tag")).getProperty(0));
        assertEquals("门磁", record.getLogDevName());
        // A timestamp with a T and milliseconds reads back space-separated without the fraction.
        assertEquals("2024-05-06 07:08:09", record.getLogDateTime());
        assertEquals(server.url() + "/pic/1.jpg", record.getLogPicturePath()[0]);
        // The alarm was stored with an empty video path, which reads back as null.
        assertNull(record.getLogVideoPath());
        // The server records requests by path plus action name; the last one is checked for its
        // SOAP action and cookie headers.
        HttpStandIn.Request sent = server.last(WSConfig.WS_PATH + "#SearchWarLog");
        assertEquals("\"http://ws.smarthome.example/SearchWarLog\"", sent.headers.get("soapaction"));
        assertEquals("ASP.NET_SessionId=" + token, sent.headers.get("cookie"));

        // A token the server does not know yields isOk false and a message instead of records.
        SoapObject refused = searchWarLog("not-a-token");
        assertFalse(Boolean.parseBoolean(refused.getPropertyAsString("isOk")));
        assertEquals("登录已失效", refused.getPropertyAsString("message"));
    }

    @Test
    public void deviceInfoAndSceneControlOverTheRequestQueue() throws Exception {
        // Maps keyed with the service's field names, in the shape the server hands back for dev-1.
        Map<String, Object> scene = new LinkedHashMap<>();
        scene.put("SceneDevID", "dev-1");
        scene.put("SceneID", "1");
        scene.put("SceneName", "回家");
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("RDID", "1");
        room.put("RD_DevID", "dev-1");
        room.put("seatid", "s1");
        room.put("seatname", "客厅");
        Map<String, Object> device = new HashMap<>();
        device.put("CurListScene", Collections.singletonList(scene));
        device.put("CurListRoom", Collections.singletonList(room));
        device.put("Cursondev", Collections.emptyList());
        account.devInfos.put("dev-1", device);
        RequestQueue queue = new RequestQueue();

        Result<List<EqCtrModel>> all = new Result<>();
        // The same Result serves as response and error listener.
        new SearchDevReAnalysis(account.houseId, "dev-1", all, all).execute(queue);
        EqCtrModel model = await(all).get(0);
        assertEquals("dev-1", model.getDevID());
        assertEquals("回家", model.getCurListScene().get(0).getSceneName());
        assertEquals("客厅", model.getCurListRoom().get(0).getSeatname());
        assertEquals("\"http://ws.smarthome.example/SearchDevAllInfo\"",
                server.last(WSConfig.WS_PATH + "#SearchDevAllInfo").headers.get("soapaction"));

        Result<ResponseResult> control = new Result<>();
        new ControlSenceReAnalysis(account.houseId, "1", "dev-1", control, control).execute(queue);
        assertTrue(await(control).isOk());
        control = new Result<>();
        // Scene 9 is not set up, so the call comes back with a message rather than success.
        new ControlSenceReAnalysis(account.houseId, "9", "dev-1", control, control).execute(queue);
        assertEquals("设备不存在", await(control).getMessage());

        Result<List<EqCtrModel>> missing = new Result<>();
        // An unknown device goes to the error listener; await stops once the error is recorded and
        // returns null.
        new SearchDevReAnalysis(account.houseId, "dev-9", missing, missing).execute(queue);
        await(missing);
        assertEquals("设备不存在", missing.error.getMessage());
        // The queue is stopped once all requests are done.
        queue.stop();
    }

    /** An alarm of the door sensor ("门磁", "门被打开") as the alarm log holds it. */
    static Map<String, Object> alarm(String dateTime, String picture) {
        // Every field starts as an empty string so each key exists, then four of them are given
        // values.
        Map<String, Object> alarm = new LinkedHashMap<>();
        for (String name : Arrays.asList("LogID", "LogHouseID", "LogDevID", "LogDevName", "LogRoomAddress",
                "LogDateTime", "LogPicturePath", "LogVideoPath", "LogMessage", "LogPhoneNo")) {
            alarm.put(name, "");
        }
        alarm.put("LogDevName", "门磁");
        alarm.put("LogDateTime", dateTime);
        alarm.put("LogPicturePath", Collections.singletonList(picture));
        alarm.put("LogMessage", "门被打开");
        return alarm;
    }

    private SoapObject searchWarLog(String token) throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put(WSConfig.WS_TOKEN, token);
        final AtomicReference<SoapObject> result = new AtomicReference<>();
        // The call answers through the callback; await returns null if no reply comes within its
        // limit.
        WSHelper.callWS(new WSHelper.WSParams(WSConfig.NAMESPACE, WSConfig.METHOD_NAME_SEARCHWARLOG,
                WSConfig.DEFAULT_DOMAIN + WSConfig.WS_PATH, params), new WSHelper.WSCallBack() {
            @Override
            public void callBack(Object obj) {
                result.set((SoapObject) obj);
            }
        });
        return await(result);
    }

    /**
     * Collects one reply from either listener; on error the value stays null and the exception is
     * kept in error.
     */
    static class Result<T> extends AtomicReference<T> implements Response.Listener<T>, Response.ErrorListener {
        VolleyException error;

        @Override
        public void onResponse(T response) {
            set(response);
        }

        @Override
        public void onErrorResponse(VolleyException e) {
            // error is assigned before set, so a waiting await sees it when the value turns out
            // null.
            error = e;
            set(null);
        }
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Up to 500 rounds of idling and a 20 ms sleep, ending early on a value or a recorded
        // error; null comes back on error or timeout.
        for (int i = 0; i < 500 && ref.get() == null && !(ref instanceof Result && ((Result<?>) ref).error != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ref.get();
    }
}
