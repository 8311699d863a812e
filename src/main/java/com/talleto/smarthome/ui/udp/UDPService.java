/*
 * Runs as an Android Service that starts a UDPSocket listener on a cached thread pool and, when a
 * remote IP is saved, an ExtensionRegisterThread. The static acquireLock wakes the screen and
 * lifts the keyguard, and releaseLock restores both. These methods use managers that onCreate
 * stores in static fields, so acquireLock needs the service to have been created first. Bound
 * clients restart the register thread through the binder. onDestroy interrupts that thread and
 * releases any held locks.
 */
package com.talleto.smarthome.ui.udp;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.talleto.smarthome.ui.udp.until.ExtensionRegisterThread;
import com.talleto.smarthome.ui.udp.until.IServicesBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 运行UDP监听并管理屏幕唤醒锁和锁屏锁的服务
 */
public class UDPService extends Service {
    private static final String TAG = "UDPService";
    private final UDPService ME = this;
    private ExtensionRegisterThread extensionRegisterThread;
    /**
     * Static so the static lock methods can reach them; they are set in onCreate.
     */
    private static PowerManager pManager = null;
    private static PowerManager.WakeLock mWakeLock = null;
    private static KeyguardManager mKeyguardManager = null;
    private static KeyguardManager.KeyguardLock mKeyguardLock = null;
    private ExecutorService mExecutorService = null;
    public static Context context = null;
    public static Handler handler = null;
    private UDPSocket server = null;
    private final Binder binder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mExecutorService = Executors.newCachedThreadPool();
        // server stays set once started, so onStart and onRebind, which repeat this check, do not
        // start a second listener in the same service instance.
        if (server == null) {
            server = new UDPSocket();
            //开启UDP服务
            mExecutorService.execute(server);
        }
        startExtensionRegisterThread();
        System.out.println("<UDPSevice>可视对讲服务启动");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        if (server == null) {
            server = new UDPSocket();
            //开启UDP服务
            mExecutorService.execute(server);
        }
    }

    /**
     * 启动设备注册至远程设备线程
     */
    private void startExtensionRegisterThread() {
        // A register thread that is still running is interrupted before any replacement is
        // created.
        if (extensionRegisterThread != null
                && extensionRegisterThread.getState() != Thread.State.TERMINATED) {
            this.ME.extensionRegisterThread.interrupt();
        }
        String remotetIp = getSharedPreferences("login", MODE_PRIVATE).getString("remoteIp", null);
        // When no remoteIp is saved in the login preferences, no new thread starts, even if an old
        // one was just interrupted.
        if (remotetIp != null) {
            extensionRegisterThread = new ExtensionRegisterThread(getApplicationContext(), remotetIp);
            extensionRegisterThread.start();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (server == null) {
            server = new UDPSocket();
            //开启UDP服务
            mExecutorService.execute(server);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (extensionRegisterThread != null) {
            extensionRegisterThread.interrupt();
            extensionRegisterThread = null;
        }
        // Releasing here covers locks taken by acquireLock that releaseLock never freed.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
    }

    @SuppressWarnings("deprecation")
    public static void acquireLock() {
        Log.d(TAG, "acquireLock: " + "wakeup");
        // 唤醒屏幕
        mWakeLock = pManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "VideoPhoneTag");
        mWakeLock.acquire();

        // disableKeyguard lifts the lock screen until releaseLock or onDestroy calls
        // reenableKeyguard.
        mKeyguardLock = mKeyguardManager.newKeyguardLock("VideoPhoneTag");
        // 解锁屏锁
        mKeyguardLock.disableKeyguard();
    }

    @SuppressWarnings("deprecation")
    public static void releaseLock() {
        // The null checks make releaseLock do nothing when it is called twice or before any
        // acquireLock.
        if (mWakeLock != null) {
            System.out.println("<UDPService>释放唤醒锁");
            mWakeLock.release();
            mWakeLock = null;
        }
        if (mKeyguardLock != null) {
            System.out.println("<UDPSevice>释放锁屏锁");
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
    }

    /**
     * 服务与外部的绑定类
     */
    private class MyBinder extends Binder implements IServicesBinder {
        @Override
        public boolean startExtensionRegisterThread() {
            ME.startExtensionRegisterThread();
            // Always reports false, whether or not a thread was started.
            return false;
        }
    }
}
