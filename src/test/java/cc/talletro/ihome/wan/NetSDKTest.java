/*
 * Tests the gateway SDK against the cloud of GatewayTestBase in three cases: one command and its
 * answer over MQTT, a broker port with nothing listening, and a socket connection whose "00"
 * messages keep coming while a report still arrives. listen() gives NetSDK a MessageCallback proxy
 * that logs each callback by name and arguments into events. arrived searches that log, and await
 * polls conditions built on it.
 */
package cc.talletro.ihome.wan;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cc.talletro.ihome.wan.core.Configuration;
import cc.talletro.ihome.wan.core.ConnectionManager;
import cc.talletro.ihome.wan.core.socket.SocketConnection;
import cc.talletro.ihome.wan.entity.MqttConnectionInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.sdk.UserNetSDK;
import cc.talletro.ihome.wan.util.MD5Util;

import com.alibaba.fastjson.JSONArray;
import com.talleto.pricloud.family.GatewayTestBase;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetSDKTest extends GatewayTestBase {
    /** Every event the SDK delivered, as "name[arguments]". */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private MessageCallback callback;

    @Before
    public void listen() {
        // A dynamic proxy records every MessageCallback method without implementing each one; its
        // null return fits void callbacks.
        callback = (MessageCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MessageCallback.class}, (proxy, method, args) -> {
                    events.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        NetSDK.init(callback);
    }

    private boolean arrived(String event, String data) {
        // Matches by prefix and by substring, so "ConnectGateway[0, GW01" pins the first two
        // arguments and an empty data string accepts any rest.
        return events.stream().anyMatch(e -> e.startsWith(event) && e.contains(data));
    }

    /** The gateway GW01 reached through the MQTT broker on the port. */
    private void connectMqtt(int port) {
        // Every key goes on one Configuration of the MQTT type; the broker address comes from
        // KEY_CUSTOM_IP and KEY_CUSTOM_PORT, here loopback and the given port.
        Configuration c = new Configuration(ConnectionManager.CONNECTION_TYPE_MQTT_TALLETRO);
        c.put("KEY_CONNECTION_ID", "GW01");
        c.put("KEY_GATEWAY_ID", "GW01");
        c.put("KEY_MQTT_TOPIC_CONNECTION_ID", "GW01");
        c.put("KEY_GATEWAY_REGISTERINFO", new RegisterInfo("phone-1"));
        MqttConnectionInfo broker = new MqttConnectionInfo();
        broker.user = "app";
        broker.passwd = "secret";
        broker.qos = 1;
        c.put("KEY_MQTT_CONNECTION_INFO", broker);
        c.put("KEY_CUSTOM_IP", new JSONArray(Collections.<Object>singletonList("127.0.0.1")));
        c.put("KEY_CUSTOM_PORT", port);
        // The same callback proxy is passed here too, so connect results land in events.
        ConnectionManager.getInstance().connect("GW01", c, UserNetSDK.packetListener, callback);
    }

    @Test
    public void mqttCarriesACommandAndItsAnswer() throws Exception {
        cloud.connectBroker("tcp://127.0.0.1:1883");
        connectMqtt(1883);
        // Checked at once, without await, so for the assert to hold the connect result must
        // already be delivered when connect returns.
        assertTrue(arrived("ConnectGateway[0, GW01", ""));
        NetSDK.sendControlDevMsg("GW01", "D61", "14", "61", "3");
        // Sends control of D61 endpoint 61, then waits for a DeviceData report for D61 that
        // carries epData=1.
        await(() -> arrived("DeviceData[GW01, D61, 61", "epData=1"));
    }

    @Test
    public void aBrokerThatCannotBeReachedIsReportedAsAFailedLogin() throws Exception {
        int port;
        // Opening a server socket on port 0 and closing it gives a port that was free a moment ago
        // and now has nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        connectMqtt(port);
        assertTrue(arrived("ConnectGateway[-1, GW01", ""));
        // A failed connect leaves no connection registered under GW01.
        assertNull(ConnectionManager.getInstance().getConnection("GW01"));
    }

    @Test
    public void theHeartbeatKeepsTheConnectionAndReportsDuringItStillArrive() throws Exception {
        // HEAT_HEART_TIME is a static shared by every SocketConnection; it is lowered to 300 here,
        // and the finally block resets it to 60000 so later tests get that value back.
        SocketConnection.HEAT_HEART_TIME = 300;
        cloud.heartbeatDelay = 1000;
        try {
            NetSDK.connect("GW01", MD5Util.encrypt("1234"), new RegisterInfo("phone-1"));
            // Waits for one "00" message counted by cloud, then for a command's report, then for
            // at least three "00" messages in all, and finally checks that the connection is still
            // up.
            await(() -> cloud.count("00") >= 1);
            NetSDK.sendControlDevMsg("GW01", "D16", "14", "16", "1");
            await(() -> arrived("DeviceData[GW01, D16, 16", "epData=1"));
            await(() -> cloud.count("00") >= 3);
            assertTrue(NetSDK.isConnected("GW01"));
        } finally {
            SocketConnection.HEAT_HEART_TIME = 60000;
        }
    }
}
