/*
 * Uncaught-exception handler that treats a crash as handled only when its message contains the
 * configured keywords. It records whichever default handler was installed when it was built and
 * passes unhandled crashes to that handler. A handled crash, or any crash when no default handler
 * exists, clears activities through AppManager and, if an action was given, schedules a relaunch
 * by alarm. In both of those cases the process is then killed.
 */
package com.velravan.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * UEHandler 程序错误处理 Handler
 *
 **/
public class UEHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "UEHandler";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mComtext;
    private String mKeyWords;
    private String mAtyAction;

    public UEHandler(Context context, String keyWords, String atyAction) {
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.mComtext = context;
        this.mKeyWords = keyWords;
        this.mAtyAction = atyAction;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The else branch runs both for handled crashes and for unhandled ones when no previous
        // handler was captured.
        if (!handleException(ex) && mDefaultHandler != null) {
            Log.w(TAG, "uncaughtException: 用户没有处理则让系统默认的异常处理器来处理");
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // 处理完异常处理动作后重启该程序
            AppManager.getInstance().popAllBottomAty();
			// Without an action, no relaunch is scheduled and the process is killed at once.
			if (!TextUtils.isEmpty(mAtyAction)) {
				try {
					Log.w(TAG, "uncaughtException: sleep 2s to reboot");
					// The pause gives the toast thread started in handleException time to show
					// before the process is killed.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(mAtyAction);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent restartIntent = PendingIntent.getActivity(mComtext.getApplicationContext(), 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager mgr = (AlarmManager) mComtext.getSystemService(Context.ALARM_SERVICE);
				// The RTC alarm fires about 100 ms later and starts the activity once this process
				// has died.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
				Log.w(TAG, "uncaughtException: 退出程序，稍后重启应用");
			}

			// 这里结束本应用程序
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private boolean handleException(Throwable ex) {
		boolean result = false;
        if (ex == null) {
        	Log.i(TAG, "handleException: ex is null");
        } else {
        	ex.printStackTrace();
        	// A null message counts as no match, so such crashes are left to the default handler.
        	if (ex.getMessage() == null || !ex.getMessage().contains(mKeyWords)) {
				Log.i(TAG, "handleException: " + ex.getMessage());
			} else {
				Log.w(TAG, "handleException: " + mKeyWords + " / " + ex.getMessage());
				//使用Toast来显示异常信息
				new Thread() {
					@Override
					public void run() {
						// The worker thread needs its own Looper for Toast to work, and loop()
						// keeps that thread alive until the process is killed.
						Looper.prepare();
						Toast.makeText(mComtext.getApplicationContext(),
								"程序出现异常，即将自动重启",
								Toast.LENGTH_LONG).show();
						Looper.loop();
					}
				}.start();
				result = true;
			}
		}
        return result;
    }
}
