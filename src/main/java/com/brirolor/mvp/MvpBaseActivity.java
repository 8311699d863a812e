/*
 * Binds a presenter to the activity and runs a background one-second counter that tracks how long
 * the user has been idle. onCreate builds the presenter through the subclass's createPresenter,
 * attaches this activity as its view and starts the counter thread; onDestroy detaches the view
 * and stops the thread. Touches and fragment resumes reset the count and wake a paused thread,
 * while fragment pauses make it wait. The UI and the thread share the count, the pause and
 * destroyed flags, a lock and a ConditionVariable.
 */
package com.brirolor.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.util.Log;
import android.view.MotionEvent;

import com.brirolor.mvp.fragment.BaseFragmentManager;

public abstract class MvpBaseActivity<V extends MvpBaseInterface, P extends MvpBasePresenter<V>> extends BaseActivity {
	protected P mPresenter;
	
	private boolean mIsAutoFinished = true; // 是否自动结束
	private int mAutoFinishedTime = 30; // 自动结束的时间(单位：秒)
	private volatile int mAutoFinishedCount = 0; // 自动结束时的计时
	private final Object mCountLock = new Object();
	private AutoFinishedThread mAutoFinishedThread;
	
	private ConditionVariable mVariable = new ConditionVariable();
	private volatile boolean mIsPause = false;
	private volatile boolean mIsDestroyed = false;
	protected BaseFragmentManager mBaseFragmentManager;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        // The cast is unchecked, so a subclass must itself implement V or the presenter receives
        // an object of the wrong type.
        mPresenter.attachView((V)this);
        createAutoFinished();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        destroyAutoFinished();
    }
    
    @Override
    public BaseFragmentManager getBaseFragmentManager() {
        return mBaseFragmentManager;
    }
    
    @Override
    public void initBaseFragmentManager() {}
    @Override
    public void onFragmentResumed() {
        resumeAutoFinished();
    }
    @Override
    public void onFragmentPaused() {
        pauseAutoFinished();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restarts the idle count, so a touch at tick 29 of 30 gives another full 30
        // seconds.
        resumeAutoFinished();
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * 自动关闭事件
     * 
     * <P>可扩展该方法。
     */
    protected boolean onAutoFinishEvent() {
    	return mIsAutoFinished;
    }
    
    /**
     * 重置自动关闭事件的计数，恢复自动关闭事件的暂停状态。
     */
    public void resumeAutoFinished() {
    	if(onAutoFinishEvent()) {
    		mIsPause = false;
    		synchronized (mCountLock) {
    			mAutoFinishedCount = 0;
    		}
    		mVariable.open();
    	}
    }
    
    private void pauseAutoFinished() {
    	if (onAutoFinishEvent()) {
    		mIsPause = true;
    	}
    }
    
    /**
     * The intent extra, which defaults to true, is read first and then passed through
     * onAutoFinishEvent so an override can veto it; the thread starts only when the result is
     * true.
     */
    private void createAutoFinished() {
    	Intent intent = getIntent();
    	if (intent != null) {
    		mIsAutoFinished = intent.getBooleanExtra("extra_date", true);
    	}
    	mIsAutoFinished = onAutoFinishEvent();
    	if(mIsAutoFinished) {
    		mAutoFinishedThread = new AutoFinishedThread();
    		mAutoFinishedThread.start();
    	}
    }
    
    /**
     * mIsDestroyed is set before open() so a thread woken from block() sees it and breaks, while
     * interrupt() ends a sleep through the catch below.
     */
    private void destroyAutoFinished() {
    	if (onAutoFinishEvent()) {
    		mIsPause = false;
    		mIsDestroyed = true;
    		mAutoFinishedThread.interrupt();
    		mVariable.open();
    	}
    }
	
    class AutoFinishedThread extends Thread {
    	@Override
    	public void run() {
    		Log.d(getClass().getSimpleName(), "AutoFinished Thread id : " + Thread.currentThread().getId() + " is start !");
    		while(!interrupted()) {
    			try {
    				synchronized (mCountLock) {
    					mAutoFinishedCount++;
    				}
    				sleep(1000);
    				// close() before checking the flag so the thread waits for the next open()
    				// instead of passing through an earlier one, and an open() after the check is kept.
    				mVariable.close();
    				if (mIsPause) {
    					mVariable.block();
    					if (mIsDestroyed) {
    						break;
    					}
    				}
    				// After mAutoFinishedTime ticks without a reset the count starts again at 0
    				// and a timeout is logged.
    				if (mAutoFinishedCount == mAutoFinishedTime) {
    					mAutoFinishedCount = 0;
    					Log.d(getClass().getSimpleName(), "AutoFinished Thread : " + Thread.currentThread().getId() + " is timeout to finish!");
    				}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Restores the interrupt flag that the exception cleared, so the while
					// condition ends the loop.
					interrupt();
				}
    		}
    		Log.d(getClass().getSimpleName(), "AutoFinished Thread id : " + Thread.currentThread().getId() + " is exit !");
    	}
    }

    protected abstract P createPresenter();
}
