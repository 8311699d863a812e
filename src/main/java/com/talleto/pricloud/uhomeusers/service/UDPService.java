/*
 * Keeps one UDPSocket receive loop running on a cached thread pool and starts an
 * ExtensionRegisterThread for the remote IP stored in the "login" preferences. onCreate stores the
 * system services that the static acquireLock and releaseLock use, so those two need the service
 * to have been created first. acquireLock wakes the screen and disables the keyguard; releaseLock
 * or onDestroy undoes both. Bound clients get a binder that restarts the registration thread.
 */
package com.talleto.pricloud.uhomeusers.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.talleto.smarthome.ui.udp.until.ExtensionRegisterThread;
import com.talleto.pricloud.uhomeusers.videotalk.IServicesBinder;
import com.talleto.pricloud.uhomeusers.videotalk.UDPSocket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UDPService extends Service {

	private static final String TAG = "UDPService";
	
	private final UDPService ME = this;
	
	/**
	 * Static so that the static acquireLock can reach them; they stay null until onCreate runs, so
	 * an earlier acquireLock call throws a NullPointerException.
	 */
	private static PowerManager pManager = null;
	/**
	 * Null means no lock is held, which is the test both releaseLock and onDestroy make before
	 * releasing.
	 */
	private static PowerManager.WakeLock mWakeLock = null;
	
	private static KeyguardManager mKeyguardManager = null;
	private static KeyguardManager.KeyguardLock mKeyguardLock = null;
	
	private ExecutorService mExecutorService = null;
	
	/** One receive loop on UDPSocket's one socket, however often the service is created. */
	private static UDPSocket server = null;
	
	/**
	 * Points at the running service once onCreate has run, and is null before that.
	 */
	public static Context context = null;
	
	private final Binder binder = new MyBinder();
	
	private ExtensionRegisterThread extensionRegisterThread;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		
		pManager  = (PowerManager)getSystemService(POWER_SERVICE);
		mKeyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);	
		
		mExecutorService = Executors.newCachedThreadPool();
		// Only one UDPSocket in the process; onStart and onRebind make the same check, so a
		// repeated start or bind does not launch a second one.
		if(server == null){
			server = new UDPSocket();
			mExecutorService.execute(server);
		}
		
		// Registration is restarted on every create; with no stored remote IP no thread is
		// started.
		startExtensionRegisterThread();
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same binder, whose only call restarts the registration thread.
		return binder;
	}
	
	@Override
	public void onRebind(Intent intent) {
		if(server == null){
			server = new UDPSocket();
			mExecutorService.execute(server);
		}
	}
	
	private void startExtensionRegisterThread(){
		// A finished thread is simply replaced, and a live one is only interrupted, so the new
		// thread may start before the old one has exited.
		boolean needInterrupt = extensionRegisterThread != null
				&& extensionRegisterThread.getState() != Thread.State.TERMINATED;
				if (needInterrupt) {
					ME.extensionRegisterThread.interrupt();
				}
				SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
				String remotetIp = prefs.getString("remoteIp", null);
				// With no "remoteIp" stored, nothing is started and the field keeps the old,
				// possibly interrupted, thread.
				if (remotetIp != null) {
					extensionRegisterThread = new ExtensionRegisterThread(getApplicationContext(), remotetIp);
					extensionRegisterThread.start();
				}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(server == null){
			server = new UDPSocket();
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
		// Releases the same locks as releaseLock, so the screen and keyguard are restored when the
		// service ends.
		if (mWakeLock != null)
		{
			mWakeLock.release();
			mWakeLock = null;
		}
		if(mKeyguardLock != null){
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
	}
	
	public static void acquireLock()
	{
		Log.d(TAG, "acquireLock: wakeup");
		// Brightens the screen, wakes the device on acquire, and keeps the screen on briefly after
		// release; with no timeout it is held until released.
		mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | 
										 PowerManager.ACQUIRE_CAUSES_WAKEUP | 
										 PowerManager.ON_AFTER_RELEASE, "VideoPhoneTag");
		mWakeLock.acquire();
		
		// Disabling the keyguard lets the woken screen show without unlocking.
		mKeyguardLock = mKeyguardManager.newKeyguardLock("VideoPhoneTag");
		mKeyguardLock.disableKeyguard();
	}
	
	public static void releaseLock()
	{
		if (mWakeLock != null)
		{
			mWakeLock.release();
			mWakeLock = null;
		}
		if(mKeyguardLock != null){
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
	}
	
	private class MyBinder extends Binder implements IServicesBinder{
		@Override
		public boolean startExtensionRegisterThread() {
			// Runs the same restart as the service's own method; the result is false whether or
			// not a thread was started.
			ME.startExtensionRegisterThread();
			return false;
		}
	}
	
	public static Handler handler = null;
}
