/*
 * MQTT connection for the push channel. It connects with fixed session options built from
 * connectionInfo, treats login as a no-op, and passes each received payload, decoded as UTF-8, to
 * one callback.
 */
package cc.talletro.ihome.wan.core.mqpush;

import cc.talletro.ihome.wan.core.Configuration;
import cc.talletro.ihome.wan.core.mqtt.MQTTConnection;
import cc.talletro.ihome.wan.util.Logger;

import java.io.UnsupportedEncodingException;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQPushConnection extends MQTTConnection {

    /**
     * The host comes from the "server.host" system property if set, otherwise the default; it is
     * read once when the class loads.
     */
    private static String MQTT_PUSH_SERVER_ADDR_D = System.getProperty("server.host", "push-server.example");
    private static int MQTT_PUSH_SERVER_PORT_D = 52180;

    private IPushConnectCallBack mIPushConnectCallBack;

    public interface IPushConnectCallBack {
        void postExec(String byteResult);
    }

    public void setIPushConnectCallBack(IPushConnectCallBack mIPushConnectCallBack) {
        this.mIPushConnectCallBack = mIPushConnectCallBack;
    }

    public synchronized int connect() {
        return connect(MQTT_PUSH_SERVER_ADDR_D, MQTT_PUSH_SERVER_PORT_D);
    }

    @Override
    public synchronized int connect(String host, int port) {
        // If already connected, nothing changes and 0 is still returned.
        if (!isConnected()) {
            currentHost = host;
            currentPort = port;
            options = new MqttConnectOptions();
            // setConnectionInfo must be called first; note that host and port are already
            // overwritten before this check throws.
            if(connectionInfo==null)
                throw new UnsupportedOperationException("MQTTConnection info 必须的");
            options.setPassword(connectionInfo.passwd.toCharArray());
            options.setUserName(connectionInfo.user);
            // Keep-alive is 10 s and connect timeout 6 s. Clean session false asks the broker to
            // keep subscriptions and queued messages across reconnects.
            options.setKeepAliveInterval(10);
            options.setCleanSession(false);
            options.setConnectionTimeout(6);
			runConnect();
        }
        // Returns 0 on every path that does not throw.
        return 0;
    }

	@Override
	public int login(Configuration configuration) {
		return 0;
	}

    @Override
    public String getClientID() {
        if (clientID == null) {
            clientID = "push test";
        }
        return clientID;
    }


    @Override
    protected void processReceiveMessage(String topic, MqttMessage message) throws UnsupportedEncodingException {
        String json = new String(message.getPayload(), "utf-8");
        Logger.debug("----------->receive" + topic + ":" + json);
        // setIPushConnectCallBack must be called before the first message; otherwise this line
        // throws NullPointerException.
        this.mIPushConnectCallBack.postExec(json);
    }


}
