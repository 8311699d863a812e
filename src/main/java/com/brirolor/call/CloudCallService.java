/*
 * Runs as an Android started service that owns the cloud-call SDK session. startSDK records the
 * preview flag and starts the service; onCreate registers a shutdown receiver and calls init,
 * which hooks this instance into UCSService and UCSCall before initializing them. The SDK then
 * reports connection and call events back here, and each handler fans them out, under a lock, to
 * the static list of CloudCallListener objects. The parsed config, the listener list and the
 * running instance are all static, so they outlive any one service object. onDestroy detaches from
 * the SDK, uninitializes it and empties the listener list.
 */
package com.brirolor.call;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;
import com.reason.UcsReason;
import com.brirolor.call.log.CustomLog;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;

import java.util.ArrayList;

public class CloudCallService extends Service implements ConnectionListener, CallStateListener {

    private static final String TAG = "CloudCallService";

    private static final String ACTION_SYSTEM_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";

    /**
     * Assigned only in onCreate and never cleared, so get() returns null until the service is
     * first created and keeps returning the last instance after it is destroyed.
     */
    private static CloudCallService mService;

    public static CloudCallService get() {
        return mService;
    }


    /**
     * The flag is stored in a static before the service starts so that init, run from onCreate,
     * can read it. If the service is already running, onCreate does not run again and the new flag
     * is not applied until the service is recreated.
     */
    public static void startSDK(Context context, boolean isOpenPreview) {
        CloudCallService.isOpenPreview = isOpenPreview;
        Intent startIntent = new Intent(context, CloudCallService.class);
        context.startService(startIntent);
    }

    /**
     * Stopping the service leads to onDestroy, which uninitializes the SDK and clears every
     * registered listener.
     */
    public static void stopSDK(Context context) {
        Intent stopIntent = new Intent(context, CloudCallService.class);
        context.stopService(stopIntent);
    }


    //回调

    private static ArrayList<CloudCallListener> mListeners = new ArrayList<>();

    /**
     * Returns the live list itself rather than a copy; the dispatch methods below iterate it while
     * holding its monitor.
     */
    protected static ArrayList<CloudCallListener> getCloudCallListeners() {
        return mListeners;
    }

    /**
     * The contains check runs under the same lock as the add, so each listener is stored at most
     * once and a repeated add of an equal object is ignored without logging.
     */
    public static void addCloudCallListener(CloudCallListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                boolean isSuccess = mListeners.add(listener);
                if (isSuccess) {
                    Log.v(TAG, "addCloudCallListener Successful, hashCode = " + listener.hashCode());
                } else {
                    Log.v(TAG, "addCloudCallListener Failure, hashCode = " + listener.hashCode());
                }
            }
        }
    }

    /**
     * Removing a listener that is not registered does nothing. The lock means a removal waits for
     * any dispatch loop in progress to finish.
     */
    public static void removeCloudCallListener(CloudCallListener listener) {
        synchronized (mListeners) {
            if (mListeners.contains(listener)) {
                boolean isSuccess = mListeners.remove(listener);
                if (isSuccess) {
                    Log.v(TAG, "removeCloudCallListener Successful, hashCode = " + listener.hashCode());
                } else {
                    Log.v(TAG, "removeCloudCallListener Failure, hashCode = " + listener.hashCode());
                }
            }
        }

    }


    //配置
    protected static Account mAccount;

    /**
     * Gson maps the JSON fields onto Account and replaces any previous config. If the JSON is
     * malformed, Gson throws before the assignment, so mAccount keeps its old value.
     */
    public static void initConfig(String json) {
        Gson gson = new Gson();
        mAccount = gson.fromJson(json, Account.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mService = this;

        // This thread policy only logs disk and network access on the calling thread, which is the
        // main thread for onCreate; penaltyLog does not crash the app.
        if (Build.VERSION.SDK_INT >= 14) {
            StrictMode.setThreadPolicy(
                    new StrictMode.ThreadPolicy.Builder()
                            .detectDiskReads()
                            .detectDiskWrites()
                            .detectNetwork()
                            .penaltyLog()
                            .build());
        }


        // The receiver is registered before init so that a shutdown during SDK startup is still
        // seen; onDestroy unregisters this same object.
        IntentFilter filter = new IntentFilter(ACTION_SYSTEM_SHUTDOWN);
        registerReceiver(mReceiver,filter);

        init();
    }
     private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On device shutdown, a non-empty current call id means a call is in progress, so
            // ringing is stopped and the call is hung up before the system goes down.
            if(ACTION_SYSTEM_SHUTDOWN.equals(intent.getAction())){
                if(UCSCall.getCurrentCallId().length()>0){
                    UCSCall.stopRinging();
                    UCSCall.hangUp("");
                }
            }

        }
    };


    //init
     private static boolean isOpenLogCat = true;
     private static boolean isSaveSDKLog = true;
     private static boolean isOpenPreview = true;


    /**
     * Registers this instance as the connection and call-state listener before UCSService.init, so
     * callbacks raised during init reach it. The preview, audio and log switches are also applied
     * first, so init starts with them. Returns mService, which is this instance once onCreate has
     * run.
     */
    public CloudCallService init() {
        CustomLog.d(TAG, "cloud call init");
        UCSService.addConnectionListener(this);
        UCSCall.addCallStateListener(this);

        //是否开启摄像头预览
        UCSCall.setCameraPreViewStatu(this,isOpenPreview);
        //不设置第三方音频接管回调,不接管音频数据
        UCSCall.setExtAudioTransEnable(this, false);

        //sdk日志保存开关
        UCSService.openSdkLog(this, isSaveSDKLog);
        UCSService.init(this,isOpenLogCat);


        return mService;
    }


    /**
     * Only shuts the SDK down; the SDK listeners added in init are removed separately in
     * onDestroy.
     */
    public CloudCallService uninit() {
        CustomLog.d(TAG, "cloud call uninit");
        UCSService.uninit();
        return mService;
    }


    @Override
    public void onDestroy() {
        // Teardown order: the receiver goes first, then a stop broadcast tells other components
        // the session is ending. SDK listeners are removed before uninit, so this object gets no
        // SDK events during shutdown. The static listener list is emptied last, so a later
        // startSDK begins with no listeners.
        unregisterReceiver(mReceiver); //反注册
        sendBroadcast(new Intent("com.brirolor.cloudcall.receiver.stop"));
        UCSService.removeConnectionListener(this);
        UCSCall.removeCallStateListener(this);
        uninit();
        mListeners.clear();
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null means bindService gets no
        // binder.
        return null;
    }


    // ConnectionListener
    @Override
    public void onConnectionSuccessful() {
        CustomLog.d(TAG, "onConnectionSuccessful: ");

        // The start broadcast goes out before any listener is called.
        sendBroadcast(new Intent("com.brirolor.cloudcall.receiver.start")); //广播

        // The size check runs without the lock, as a quick exit when nobody is registered. The
        // loop itself holds the list's monitor, so add and remove wait until every listener has
        // been called. Each event handler below follows this same pattern.
        if (mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    Log.v(TAG, "onConnectionSuccessful: hashCode = " + listener.hashCode());
                    listener.connectionSuccess();
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(UcsReason ucsReason) {
        CustomLog.d(TAG, "onConnectionFailed: ");
        //以下错误码视为被挤下线
        if (ucsReason.getReason() == 300207
                || ucsReason.getReason() == 300005
                || ucsReason.getReason() == 300006
                || ucsReason.getReason() == 300007
                || ucsReason.getReason() == 300009
                || ucsReason.getReason() == 300014
                || ucsReason.getReason() == 300015) {
            CustomLog.i(TAG, "被挤下线");
            sendBroadcast(new Intent("com.brirolor.cloudcall.receiver.stop"));
        }

        if (mListeners!=null && mListeners.size()>0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    Log.d(TAG, "onConnectionFailed: hashCode = " + listener.hashCode());
                    listener.connectionFialure(ucsReason);
                }
            }
        }

        // After the listeners are notified, hangUp is called with an empty call id on every
        // connection failure, whatever the reason code.
        UCSCall.hangUp("");

    }


    /*
    CallStateListener
    **/
    @Override
    public void onDialFailed(String callId, UcsReason ucsReason) {
        CustomLog.d(TAG, "onDialFailed: "+ucsReason.getReason());
        if(mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for(CloudCallListener listener : mListeners) {
                    Log.v(TAG, "onDialFailed "+listener.hashCode());
                    listener.onDialFailed(callId, ucsReason);
                }
            }
        }
    }

    @Override
    public void onIncomingCall(String callId, String callType, String caller, String nickName, String data) {
        CustomLog.d(TAG, "onIncomingCall: ");
        if(mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    listener.onIncomingCall(callId, callType, caller, nickName, data);
                }
            }
        }
    }

    @Override
    public void onHangUp(String callId, UcsReason ucsReason) {
        CustomLog.d(TAG, "onHangUp: ");
        if(mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for(CloudCallListener listener : mListeners) {
                    Log.v(TAG, "onHangUp "+listener.hashCode());
                    listener.onHangUp(callId, ucsReason);
                }
            }
        }
    }

    @Override
    public void onAlerting(String callId) {
      CustomLog.d(TAG, "onAlerting: ");
        if(mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for(CloudCallListener listener : mListeners) {
                    Log.v(TAG, "onAlerting "+listener.hashCode());
                    listener.onAlerting(callId);
                }
            }
        }
    }

    @Override
    public void onAnswer(String callId) {
        CustomLog.d(TAG, "onAnswer: ");
        if(mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for(CloudCallListener listener : mListeners) {
                    Log.v(TAG, "onAnswer "+listener.hashCode());
                    listener.onAnswer(callId);
                }
            }
        }
    }

    @Override
    public void onNetWorkState(int netState) {
        CustomLog.d(TAG, "onNetWorkState: "+netState);
        if(mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for(CloudCallListener listener : mListeners) {
                    Log.d(TAG, "onNetWorkState: "+netState);
                    listener.onNetWorkState(netState);
                }
            }
        }
    }

    @Override
    public void onDTMF(int dtmf) {
        CustomLog.d(TAG, "onDTMF: ");
        if(mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for(CloudCallListener listener : mListeners) {
                    listener.onDTMF(dtmf);
                }
            }
        }
    }

    @Override
    public void onCameraCapture(String path) {
        CustomLog.d(TAG, "onCameraCapture: ");
        if(mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for(CloudCallListener listener : mListeners) {
                    listener.onCameraCapture(path);
                }
            }
        }
    }

    @Override
    public void onRemoteCameraMode(UCSCameraType ucsCameraType) {
        CustomLog.d(TAG, "onRemoteCameraMode: "+ucsCameraType.name());
        if(mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for(CloudCallListener listener : mListeners) {
                    listener.onRemoteCameraMode(ucsCameraType);
                }
            }
        }
    }

    @Override
    public void onUserState(ArrayList arrayList) {
        CustomLog.d(TAG, "onUserState: ");
        if(mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for(CloudCallListener listener : mListeners) {
                    listener.onUserState(arrayList);
                }
            }
        }
    }

    /**
     * init turns off external audio takeover, so these four audio hooks only log, and the read and
     * write hooks report 0.
     */
    @Override
    public void initPlayout(int sampleRate, int bytesPerSample, int channels) {
        CustomLog.d(TAG, "initPlayout: ");

    }

    @Override
    public void initRecording(int sampleRate, int bytesPerSample, int channels) {
        CustomLog.d(TAG, "initRecording: ");

    }

    @Override
    public int writePlayoutData(byte[] bytes, int i) {
        CustomLog.d(TAG, "writePlayoutData: ");
        return 0;
    }

    @Override
    public int readRecordingData(byte[] bytes, int i) {
        CustomLog.d(TAG, "readRecordingData: ");
        return 0;
    }

}
