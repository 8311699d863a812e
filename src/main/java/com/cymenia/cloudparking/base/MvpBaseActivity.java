/*
 * Binds a presenter to the activity as its view on create and detaches it on destroy. It also runs
 * a background thread that counts seconds of inactivity. Touch events and fragment resume reset
 * the count and wake the thread, while fragment pause makes the thread park on a condition
 * variable until the next resume. When the count reaches the limit, the thread asks the fragment
 * manager to auto-finish and then counts again. On destroy the thread is interrupted and released
 * so it can exit.
 */
package com.cymenia.cloudparking.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.view.MotionEvent;

import com.cymenia.cloudparking.base.fragment.BaseFragmentManager;
import com.cymenia.cloudparking.base.utils.TCLog;

/**
 * @Description 绑定 Presenter，并在一段时间无操作后通过 BaseFragmentManager 自动结束当前页面。
 *              建议 若是有 Fragment 的Activity，采用此基类。
 */

public abstract class MvpBaseActivity<V extends MvpBaseInterface, P extends MvpBasePresenter<V>>
        extends BaseActivity {
    protected P mPresenter;
    protected BaseFragmentManager mBaseFragmentManager;

    /**
     * Starts true; an intent extra can turn it off, and a subclass can override onAutoFinishEvent
     * to decide instead.
     */
    private boolean mIsAutoFinished = true;
    /**
     * Seconds without interaction before the auto-finish fires, since the thread adds one to the
     * count per one-second sleep.
     */
    private int mAutoFinishedTime = 30;
    /**
     * Guarded by mAutoFinishedLock because the UI thread resets it while the timer thread
     * increments it.
     */
    private int mAutoFinishedCount = 0;
    /**
     * Closed to park the timer thread while paused, and opened by resume or destroy to release it.
     */
    private ConditionVariable mVariable = new ConditionVariable();
    private AutoFinishedThread mAutoFinishedThread;
    private volatile boolean mIsPause = false;
    private volatile boolean mIsDestroyed = false;
    private final Object mAutoFinishedLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = createPresenter();
        // The cast assumes the concrete subclass implements V.
        mPresenter.attachView((V)this);
        createAutoFinished();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPresenter.detachView();
        destroyAutoFinished();
    }

    public BaseFragmentManager getBaseFragmentManager() {
        return mBaseFragmentManager;
    }

    @Override
    public void initBaseFragmentManager() {
    }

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
        // Every touch counts as activity, so it restarts the countdown before normal dispatch.
        resumeAutoFinished();
        return super.dispatchTouchEvent(ev);
    }

    protected boolean onAutoFinishEvent() {
        return mIsAutoFinished;
    }
    protected abstract P createPresenter();

    /**
     * 重置自动结束计时，并唤醒暂停中的计时线程
     */
    public void resumeAutoFinished() {
        if(onAutoFinishEvent()) {
            // The pause flag is cleared and the variable opened under the same lock the timer
            // thread holds when closing it, so a resume cannot be lost between that thread's pause
            // check and its close.
            synchronized (mAutoFinishedLock) {
                mIsPause = false;
                mAutoFinishedCount = 0;
                mVariable.open();
            }
        }
    }

    private void pauseAutoFinished() {
        if(onAutoFinishEvent()) {
            mIsPause = true;
        }
    }

    /*
     * ----------------------------- AUTO FINISHED EVENT -----------------------------
     */

    private void createAutoFinished() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to true, so the timer runs unless the starter passes false.
            mIsAutoFinished = intent.getBooleanExtra("extra_date", true);
        }
        // Re-read through the overridable hook so that a subclass override wins over the intent
        // extra.
        mIsAutoFinished = onAutoFinishEvent();
        if(mIsAutoFinished) {
            //加入自定义消失事件
            mAutoFinishedThread = new AutoFinishedThread();
            mAutoFinishedThread.start();
        }
    }

    private void destroyAutoFinished() {
        if (onAutoFinishEvent()) {
            mIsDestroyed = true;
            // The interrupt wakes a sleep, and opening the variable wakes a blocked wait, after
            // which the thread sees mIsDestroyed and breaks.
            mAutoFinishedThread.interrupt();
            mVariable.open();
        }
    }

    class AutoFinishedThread extends Thread {
        @Override
        public void run() {
            TCLog.d(getClass().getSimpleName(), "AutoFinished Thread id : " + currentThread().getId() + " is start !");
            while (!interrupted()) {
                try {
                    synchronized (mAutoFinishedLock) {
                        mAutoFinishedCount++;
                    }
                    sleep(1000);

                    // Checked again under the lock because a resume may have cleared the flag
                    // after the first read.
                    if (mIsPause) {
                        synchronized (mAutoFinishedLock) {
                            if (mIsPause) {
                                mVariable.close();
                            }
                        }
                        mVariable.block();
                        if (mIsDestroyed) {
                            break;
                        }
                    }

                    // Example: with no touch, thirty loops take the count from 1 to 30, so
                    // auto-finish fires about thirty seconds after the last reset.
                    if (mAutoFinishedCount == mAutoFinishedTime) {
                        mAutoFinishedCount = 0;
                        TCLog.d(getClass().getSimpleName(), "AutoFinished Thread : " + currentThread().getId() + " is timeout to finish!");
                        getBaseFragmentManager().onFragmentAutoFinished();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Catching the exception clears the interrupt flag, so setting it again makes
                    // the loop condition end the thread.
                    interrupt();
                }
            }
            TCLog.d(getClass().getSimpleName(), "AutoFinished Thread id : " + currentThread().getId() + " is exit !");
        }
    }
}
