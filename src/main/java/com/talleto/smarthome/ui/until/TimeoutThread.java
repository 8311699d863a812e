package com.talleto.smarthome.ui.until;

/**
 * 超时线程: after the given time calls back (on this thread) unless interrupted or told that
 * the answer came (setTimeOut(false)).
 */
public class TimeoutThread extends Thread {

	public interface CallBack {
		void timeOutCall();
	}

	private final CallBack mCallBack;
	private final int mTimeout;
	private volatile boolean mTimeOut;

	public TimeoutThread(CallBack callBack, int timeout, boolean isTimeOut) {
		mCallBack = callBack;
		mTimeout = timeout;
		mTimeOut = isTimeOut;
	}

	public void setTimeOut(boolean isTimeOut) {
		mTimeOut = isTimeOut;
	}

	@Override
	public void run() {
		try {
			sleep(mTimeout);
		} catch (InterruptedException e) {
			return;
		}
		if (mTimeOut) {
			mCallBack.timeOutCall();
		}
	}
}
