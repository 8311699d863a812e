/*
 * Keeps the cloud-call connection alive. ACTION_START schedules a repeating alarm that sends
 * ACTION_CHECK every minute, and ACTION_STOP cancels it. On each check, a dropped connection makes
 * the receiver release CloudCallService and reconnect with the last account saved in
 * SharedPreferences. The PendingIntent and AlarmManager are static, so scheduling and cancelling
 * use the same objects across broadcasts.
 */
package com.brirolor.call;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirolor.call.log.CustomLog;
import com.yzx.api.UCSService;

/**
 * 功能描述: 云呼保活广播
 */
public class CloudCallReceiver extends BroadcastReceiver {

    public static final String ACTION_START = "com.brirolor.cloudcall.receiver.start";
    public static final String ACTION_STOP = "com.brirolor.cloudcall.receiver.stop";
    private static final String ACTION_CHECK = "com.brirolor.cloudcall.receiver.check";

    /**
     * Created lazily with request code 666 and FLAG_UPDATE_CURRENT, then reused, so cancel() in
     * the stop branch matches the alarm set in the start branch.
     */
    private static PendingIntent mPendingIntent;
    /**
     * Non-null only between a start and a stop; a stop with no prior start does nothing.
     */
    private static AlarmManager mAlarmManager;

    private static final String TAG = "CloudCallReceiver";

    public static PendingIntent getPendingIntent(Context context) {
        if (mPendingIntent == null) {
            Intent intent = new Intent(ACTION_CHECK);
            mPendingIntent = PendingIntent.getBroadcast(context, 666, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mPendingIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // action.equals is called on the intent's action, so an intent with no action throws
        // NullPointerException here.
        if (action.equals(ACTION_START)) {
            CustomLog.i(TAG, "CloudCallReceiver start");
            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The first check fires immediately at the current time, then every 60,000 ms.
            // RTC_WAKEUP wakes the device for each check.
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    60 * 1000, getPendingIntent(context));
        } else if (action.equals(ACTION_STOP)) {
            CustomLog.i(TAG, "CloudCallReceiver stop");
            if (mAlarmManager != null) {
                mAlarmManager.cancel(getPendingIntent(context));
                mAlarmManager = null;
            }
        } else if (action.equals(ACTION_CHECK)) {
            // 判断是否处于连接状态
            if (UCSService.isConnected()) {
                CustomLog.d(TAG, "cloud call is connected");
            } else {
                CustomLog.d(TAG, "cloud call is connected lost");
                // 释放后台服务资源
                CloudCallService service = CloudCallService.get();
                if (service != null) {
                    // Service resources are released before reconnecting, so a new session does
                    // not start on top of the lost one.
                    service.uninit();
                }
                SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("spcommunity", Context.MODE_PRIVATE);
                String account = sharedPreferences.getString("yzx_account", "");
                // A missing key gives the default "", which counts as empty, so no reconnect is
                // tried.
                if (TextUtils.isEmpty(account)) {
                    CustomLog.d(TAG, "has not the last account, don't reconnection");
                } else {
                    CustomLog.d(TAG, "reconnection use the last account");
                    // initConfig must come first, because connect() throws TcException when
                    // CloudCallService.mAccount is null.
                    CloudCallService.initConfig(account);
                    CloudCall.connect();
                }
            }
        }
    }
}
