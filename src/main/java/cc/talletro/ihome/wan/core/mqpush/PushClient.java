/*
 * Lazily created singleton that manages one push connection. registerPushTopic derives an AppID
 * topic from registerInfo and closes any earlier connection. It then builds a fresh
 * MQPushConnection with fixed credentials, subscribes to the public topic and the app topic, and
 * schedules a check that reconnects when the link drops. Received messages go through the
 * connection callback to pushMessageReceiveListener. setRegisterInfo must be called before
 * registerPushTopic. closePushConnection stops the check and clears the singleton, so the next
 * getInstance builds a new client.
 */
package cc.talletro.ihome.wan.core.mqpush;

import cc.talletro.ihome.wan.entity.MqttConnectionInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.ihome.wan.util.TaskExecutor;

import java.util.concurrent.TimeUnit;

public class PushClient {
    private static volatile PushClient instance;
    /**
     * Static and shared; connectPushServer replaces it on every registration and sets it to null
     * when connecting fails.
     */
    private static MQPushConnection pushConnection = null;
    /**
     * Static and mutable: once test mode switches it, all later connects in the process use the
     * new value.
     */
    private static String MQTT_PUSH_SERVER_ADDR_D = System.getProperty("server.host", "push-server.example");
    private static int MQTT_PUSH_SERVER_PORT_D = 52180;
    private static final int TALLETRO_PUSH_QOS = 1;
    private static final String TALLETRO_PUSH_USER = "YOUR_PUSH_USER";
    private static final String TALLETRO_PUSH_PASSWORD = "YOUR_PUSH_PASSWORD";
    private RegisterInfo registerInfo;
    private PushMessageReceiveListener pushMessageReceiveListener;
    private String topic = null;
    /**
     * Check interval in seconds, default 30; it is read only when the check is scheduled.
     */
    private int peroid = 30;
    private boolean isTestnMode = false;

    private PushClient() {
        pushConnection = new MQPushConnection();
    }


    /**
     * 单例获取
     */
    public static PushClient getInstance() {
        // Double-checked locking: the volatile instance lets the fast path skip the lock once a
        // client exists.
        if (instance == null) {
            synchronized (PushClient.class) {
                if (instance == null) {
                    instance = new PushClient();
                }
            }
        }
        return instance;
    }

    Runnable runnable = new Runnable() {
        public void run() {
            // Reconnects only when a connection object exists but is down; each run logs the state
            // at error level.
            if (pushConnection != null && !pushConnection.isConnected()) {
                pushConnection.reconnect();
                Logger.error("===pushServerConnect===false");
            } else {
                Logger.error("===pushServerConnect===true");
            }
        }
    };

    /**
     * 注册订阅的topic
     */
    public void registerPushTopic() {
        String newtopic = generateTopic();
        // Returns without touching the current connection when there is no AppID, or when the
        // topic is unchanged. For example, AppID "abc" gives "WLPush/AppID/abc", and a second call
        // with the same AppID does nothing.
        if (StringUtil.isNullOrEmpty(newtopic)) {
            return;
        } else {
            if (newtopic.equals(topic))
                return;
        }
        // The old connection is closed and its scheduled check cancelled before the new connection
        // is built.
        closeCurrentPushTopicConnection();
        if (isTestnMode == true) {
            // In test mode the "server.host" property still takes priority; only the default host
            // changes.
            MQTT_PUSH_SERVER_ADDR_D = System.getProperty("server.host", "test-push-server.example");
            MQTT_PUSH_SERVER_PORT_D = 52180;
        }
        // The topic is recorded only after a successful connect, so a failed attempt is tried
        // again on the next call.
        if (connectPushServer(newtopic)) {
            topic = newtopic;
            pushConnection.subscribe(newtopic);
            Logger.error("===pushTopic===" + newtopic);
            // Initial delay 0, so the first check runs at once.
            TaskExecutor.getInstance().addScheduled(runnable, 0, peroid, TimeUnit.SECONDS);
        }
    }


    /**
     * 连接推送服务器
     */
    private boolean connectPushServer(String clientInfo) {
        boolean result = true;
        // A new connection object is created on each call; clientInfo, the topic, goes into its
        // register info.
        pushConnection = new MQPushConnection();
        MqttConnectionInfo connectionInfo = new MqttConnectionInfo();
        connectionInfo.user = TALLETRO_PUSH_USER;
        connectionInfo.passwd = TALLETRO_PUSH_PASSWORD;
        connectionInfo.qos = TALLETRO_PUSH_QOS;
        pushConnection.setConnectionInfo(connectionInfo);
        pushConnection.setRegisterInfo(registerInfo, clientInfo);
        int ret = pushConnection.connect(MQTT_PUSH_SERVER_ADDR_D, MQTT_PUSH_SERVER_PORT_D);
        // Any value other than 0 counts as failure.
        if (ret != 0) {
            Logger.error("===pushservice===Can't connect push server:" + MQTT_PUSH_SERVER_ADDR_D + ". Can't receive push message.");
            pushConnection = null;
            result = false;
        } else {
            pushConnection.setIPushConnectCallBack(new MQPushConnection.IPushConnectCallBack() {
                @Override
                public void postExec(String byteResult) {
                    // The listener field is read when each message arrives, so it must be set by
                    // then.
                    pushMessageReceiveListener.onPushMessageArrive(byteResult);
                }
            });
            // The public topic is subscribed here; the caller then subscribes the app topic.
            pushConnection.subscribe("WLPush/Public");
        }
        return result;
    }

    /**
     * 创建topic
     */
    private String generateTopic() {
        String result = null;
        // registerInfo must already be set, or this line throws NullPointerException.
        String appID = registerInfo.getAppID();
        if (appID != null && !appID.equals("")) {
            result = "WLPush/AppID/" + appID;
            Logger.info("===generateTopic===WLPush/AppID/" + appID);
        }
        return result;
    }

    /**
     * Push client登录的标示
     */
    public boolean isPushClientConnected() {
        // Also false after a failed connect, because pushConnection is then null.
        return pushConnection != null && pushConnection.isConnected();
    }

    /**
     * push重连
     */
    public void PushClientReconnect() {
        if (pushConnection != null) {
            pushConnection.reconnect();
        }
    }

    /**
     * 关闭当前topic的连接
     */
    private void closeCurrentPushTopicConnection() {

        if (pushConnection != null) {
            try {
                // Close errors are ignored, so the scheduled check is still removed.
                pushConnection.close();
            } catch (Exception e) {
            }
        }
        TaskExecutor.getInstance().removeScheduled(runnable);
    }

    /**
     * 关闭push连接
     */
    public void closePushConnection() {
        if (pushConnection != null) {
            try {
                pushConnection.close();
            } catch (Exception e) {
            }
        }
        TaskExecutor.getInstance().removeScheduled(runnable);
        // Clears the singleton; the static pushConnection still refers to the closed connection
        // until the next registration.
        instance = null;
    }


    /**
     * Takes effect only at the next registerPushTopic that actually reconnects.
     */
    public void setTestMode(boolean isTestnMode) {
        this.isTestnMode = isTestnMode;
    }

    public void setRegisterInfo(RegisterInfo registerInfo) {
        this.registerInfo = registerInfo;
    }

    public void setCheckPushServerPeroid(int peroid) {
        this.peroid = peroid;
    }


    public void setPushMessageReceiveListener(PushMessageReceiveListener pushMessageReceiveListener) {
        this.pushMessageReceiveListener = pushMessageReceiveListener;
    }


    // push message listener
    public interface PushMessageReceiveListener {
        public void onPushMessageArrive(String msg);
    }

}
