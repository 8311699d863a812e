/*
 * Runs as a started Android service that keeps the cloud call SDK alive: onCreate registers this
 * object as a call listener, starts the SDK and broadcasts a start action, and onDestroy cancels
 * pending checks and stops the SDK. Intents carrying KEY_START_ACTION turn a foreground
 * notification on or off. Connection failures with listed reason codes tear the SDK down,
 * broadcast the reason and stop the service; other failures schedule a reconnect check on the
 * handler ten seconds later. Incoming calls open an audio or video call screen chosen by the call
 * type.
 */
package com.brirolor.global;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.reason.UcsReason;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallReceiver;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.log.CustomLog;
import com.yzx.api.UCSCameraType;
import com.yzx.tcp.packet.UcsStatus;

import java.util.ArrayList;

public class TcService extends Service implements CloudCallListener {
    private static final String TAG = "TcService";

    public TcService() {
        CustomLog.d(TAG, "tc service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CustomLog.d(TAG, "onCreate: ");
        CloudCallService.addCloudCallListener(this);
        CloudCallService.startSDK(this, true);
        // the watchdog connects with the saved account now and checks the connection every minute
        sendBroadcast(new Intent(CloudCallReceiver.ACTION_START));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CustomLog.i(TAG, "onStartCommand: " + flags + " / " + startId);
        // A sticky restart delivers a null intent, so the action is read only when an intent is
        // present.
        if (intent != null) {
            // processing keep run relevant actions
            int action = intent.getIntExtra(KEY_START_ACTION, 0);
            switch (action) {
                // start keep run
                case ACTION_KEEP_RUN_START:
                    // isKeepRun is static, so the flag is shared with any code reading
                    // TcService.isKeepRun and lasts only as long as the process.
                    isKeepRun = true;
                    startKeepRun();
                    break;

                // stop keep run
                case ACTION_KEEP_RUN_STOP:
                    CustomLog.d(TAG, "stopKeepRun: ");
                    isKeepRun = false;
                    // Passing true also removes the notification posted by startKeepRun.
                    stopForeground(true);
                    break;
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        CustomLog.d(TAG, "onDestroy: ");
        // Pending reconnect checks are cancelled before the SDK stops, so the handler does not
        // call CloudCall.connect after shutdown.
        mHandler.removeMessages(CHECK_CALL_CONNECTED);
        CloudCallService.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only as a started service.
        return null;
    }

    /**
     * 用于保持app 不被系统杀死
     */
    public static boolean isKeepRun = false;
    /**
     * Request code for the notification's PendingIntent.
     */
    private static final int NOTIFY_CODE = 777;
    /**
     * 用于专门注册的前台ID
     */
    private static final int FOREGROUND_ID = 1000;
    public static final String KEY_START_ACTION = "start_action";
    public static final int ACTION_KEEP_RUN_START = 13;
    public static final int ACTION_KEEP_RUN_STOP = 12;
    public static final String KEY_IS_APP_START = "is_app_start";
    public static final String KEY_CALL_CLIENT = "call_client";
    public static final String KEY_IS_CALL_OUT = "is_call_out";
    /**
     * Builds a notification whose tap opens an activity named by an intent action string, then
     * promotes the service to the foreground under FOREGROUND_ID.
     */
    private void startKeepRun() {
        CustomLog.d(TAG, "startKeepRun: ");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker(getString(R.string.app_name));
        builder.setContentTitle(getString(R.string.app_name) + getString(R.string.is_running));
        builder.setContentText(getString(R.string.click_to_unlock));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        Intent intent = null;
        Log.d(TAG, "startKeepRun: Intent: com.brirolor.smartentry.activity.AccessDoorActivity");
        intent = new Intent("com.brirolor.smartentry.activity.AccessDoorActivity");

        // With flags 0, an existing PendingIntent that has the same request code and intent is
        // reused as is.
        PendingIntent pIntent = PendingIntent.getActivity(this, NOTIFY_CODE, intent, 0);
        builder.setContentIntent(pIntent);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // Assignment replaces any flags the builder set, leaving FLAG_NO_CLEAR so clear-all does
        // not remove the notification.
        notification.flags = Notification.FLAG_NO_CLEAR;

        startForeground(FOREGROUND_ID, notification);
    }

    @Override
    public void connectionSuccess() {
        CustomLog.d(TAG, "connectionSuccess: ");
    }

    /**
     * Message code for the delayed reconnect check, posted by connectionFialure and removed in
     * onDestroy and on fatal failures.
     */
    public static final int CHECK_CALL_CONNECTED = 11;
    public static final String ACTION_UCSCONNECT_ONCONNECTIONFAILED =
            "com.brirolor.ucsassistlib.action_ucsconnect_onconnectionfailed";
    /**
     * Extra keys of the failure broadcast: REASON holds the integer code, REASON_MSG its message
     * text.
     */
    public static final String REASON = "reason";
    public static final String REASON_MSG = "reason_msg";
    @Override
    public void connectionFialure(UcsReason reason) {
        CustomLog.d(TAG, "connectionFialure: " +
                reason.getReason() + " / " + reason.getMsg());
        // these failure codes stop the SDK and notify via broadcast instead of reconnecting
        if (reason.getReason() == 300207 || reason.getReason() == 300005
                || reason.getReason() == 300006 || reason.getReason() == 300007
                || reason.getReason() == 300009 || reason.getReason() == 300014
                || reason.getReason() == 300015) {
            // Drops any queued check so the handler cannot reconnect after uninit.
            mHandler.removeMessages(CHECK_CALL_CONNECTED);
            CloudCall.uninit();
            Intent intent = new Intent(ACTION_UCSCONNECT_ONCONNECTIONFAILED);
            intent.putExtra(REASON, reason.getReason());
            intent.putExtra(REASON_MSG, reason.getMsg());
            sendBroadcast(intent);

            // Stopping the service also leads to onDestroy, which stops the SDK.
            stopSelf();
        } else {
            // 10s 后检查是否真正连上，未连上则重连
            CustomLog.d(TAG, "connectionFialure: delayed 10s to check cloud call connect state");
            // Each such failure posts another delayed message, so several failures within ten
            // seconds queue several checks, and each one reconnects only if the SDK is still
            // disconnected.
            mHandler.sendEmptyMessageDelayed(CHECK_CALL_CONNECTED, 10 * 1000);
        }
    }

    @Override
    public void onAlerting(String callId) {}

    @Override
    public void onAnswer(String callId) {}

    @Override
    public void onHangUp(String callId, UcsReason reason) {}

    @Override
    public void onNetWorkState(int quality) {}

    @Override
    public void onDialFailed(String callId, UcsReason reason) {}

    @Override
    public void onIncomingCall(String callId, String audioOrVideo, String from, String nickname,
            String transData) {
        CustomLog.d(TAG, "onIncomingCall: type=" + audioOrVideo + " / from=" + from
                + " / transData=" + transData);
        // The intent names only an action and no component, so the target activity is resolved
        // through intent filters.
        Intent intent = new Intent();
        intent.putExtra(KEY_IS_CALL_OUT, false);
        intent.putExtra(KEY_CALL_CLIENT, from);

        // Type "0" selects the audio screen and "1" the video screen.
        if ("0".equals(audioOrVideo)) {
            Log.d(TAG, "onIncomingCall: CallAudioActivity");
            intent.setAction("com.talleto.pricloud.activity.CallAudioActivity");
        } else if ("1".equals(audioOrVideo)) {
            Log.d(TAG, "onIncomingCall: CallVideoActivity");
            intent.setAction("com.talleto.pricloud.activity.CallVideoActivity");
        }
        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    @Override
    public void onDTMF(int key) {}

    @Override
    public void onCameraCapture(String path) {}

    @Override
    public void onUserState(ArrayList<UcsStatus> arrayList) {}

    @Override
    public void onRemoteCameraMode(UCSCameraType type) {}

    @Override
    public void singlePass(int i) {}

    public static final int SHOW_MSG = 10;
    /**
     * Built when the service is constructed on the main thread, so messages are handled on the
     * main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SHOW_MSG:
                    // arg1 is read as a string resource ID, not a number to display.
                    Toast.makeText(TcService.this, msg.arg1, Toast.LENGTH_LONG).show();
                    break;

                case CHECK_CALL_CONNECTED:
                    // A check that arrives after the connection has recovered finds it connected
                    // and does nothing.
                    if (!CloudCall.isConnected()) {
                        try {
                            CustomLog.d(TAG,
                                    "dispatchMessage: Disconnect and try to reconnection");
                            CloudCall.connect();
                        } catch (Exception e) {
                            CustomLog.w(TAG,
                                    "dispatchMessage: Disconnect and reconnection failed", e);
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

}
